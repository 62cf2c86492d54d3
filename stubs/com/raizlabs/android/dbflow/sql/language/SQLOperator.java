package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.QueryBuilder;

/**
 * Stand-in for DBFlow 4's {@code SQLOperator}: a condition that writes itself into a query.
 */
public interface SQLOperator {
    void appendConditionToQuery(QueryBuilder queryBuilder);
}
