package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * Stand-in for DBFlow 4's {@code SQLite} query entry, as far as the app uses it:
 * {@code selectCountOf().from(table).where(conditions).hasData(wrapper)}.
 */
public class SQLite {

    public static Select selectCountOf() {
        return new Select();
    }

    public static class Select {
        public <T> From<T> from(Class<T> table) {
            return new From<>(table);
        }
    }

    public static class From<T> {
        private final Class<T> table;

        From(Class<T> table) {
            this.table = table;
        }

        public Where<T> where(SQLOperator... conditions) {
            return new Where<>(table, conditions);
        }
    }

    public static class Where<T> {
        private final Class<T> table;
        private final SQLOperator[] conditions;

        Where(Class<T> table, SQLOperator[] conditions) {
            this.table = table;
            this.conditions = conditions;
        }

        /** True when the count of matching rows is above 0. */
        public boolean hasData(DatabaseWrapper wrapper) {
            QueryBuilder query = new QueryBuilder("SELECT COUNT(*) FROM ")
                    .append(FlowManager.getModelAdapter(table).getTableName());
            for (int i = 0; i < conditions.length; i++) {
                query.append(i == 0 ? " WHERE " : " AND ");
                conditions[i].appendConditionToQuery(query);
            }
            FlowCursor cursor = wrapper.rawQuery(query.getQuery(), query.getArgs());
            try {
                return cursor.moveToFirst() && cursor.getLong(0) > 0;
            } finally {
                cursor.close();
            }
        }
    }
}
