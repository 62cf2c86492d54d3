package com.syvonia.call.bean;

/**
 * A contact from the call log: number, name, how often it called, and its avatar colour.
 */
public class ContactInfo {
    private String number;
    private String name;
    private int count;
    private int color;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
