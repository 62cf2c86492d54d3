package com.raizlabs.android.dbflow.sql.language.property;

/**
 * Stand-in for DBFlow 4's {@code IProperty}: a column of a table.
 */
public interface IProperty {
    String getCursorKey();
}
