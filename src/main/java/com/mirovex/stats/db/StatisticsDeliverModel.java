package com.mirovex.stats.db;

/**
 * One queued log record: the JSON text of an event and its kind; {@code _id} is assigned by SQLite.
 */
public class StatisticsDeliverModel {

    private int id;

    private String data;

    private int type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
