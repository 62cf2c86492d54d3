package com.raizlabs.android.dbflow.config;

import com.mirovex.stats.db.StatisticsDeliverModelTable;

/**
 * Stand-in for the holder DBFlow's annotation processor generates: it registers the statistics
 * database with its one table, {@code StatisticsDeliverModel} (the log SDK's delivery queue).
 */
public final class GeneratedDatabaseHolder extends DatabaseHolder {

    public GeneratedDatabaseHolder() {
        new StatisticsDatabase(this);
    }

    static final class StatisticsDatabase extends DatabaseDefinition {

        StatisticsDatabase(DatabaseHolder holder) {
            addModelAdapter(new StatisticsDeliverModelTable(this), holder);
        }

        @Override
        public String getDatabaseName() {
            return "Statistics";
        }

        @Override
        public int getDatabaseVersion() {
            return 1;
        }
    }
}
