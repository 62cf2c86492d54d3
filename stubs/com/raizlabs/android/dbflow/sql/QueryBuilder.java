package com.raizlabs.android.dbflow.sql;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for DBFlow 4's {@code QueryBuilder}: builds SQL text; values go in as {@code ?}
 * parameters collected in {@link #getArgs()}.
 */
public class QueryBuilder {

    private final StringBuilder query = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    public QueryBuilder() {
    }

    public QueryBuilder(Object object) {
        append(object);
    }

    public QueryBuilder append(Object object) {
        query.append(object);
        return this;
    }

    public QueryBuilder appendArg(Object value) {
        query.append('?');
        args.add(value == null ? null : String.valueOf(value));
        return this;
    }

    public String[] getArgs() {
        return args.toArray(new String[0]);
    }

    public String getQuery() {
        return query.toString();
    }

    @Override
    public String toString() {
        return getQuery();
    }

    /**
     * Wraps a column name in back quotes unless it already has them.
     */
    public static String quoteIfNeeded(String name) {
        if (name != null && !(name.startsWith("`") && name.endsWith("`"))) {
            return "`" + name.replace(".", "`.`") + "`";
        }
        return name;
    }
}
