package com.raizlabs.android.dbflow.annotation;

/**
 * Stand-in for DBFlow 4's {@code ConflictAction}: the SQLite conflict clause a model adapter asks for.
 */
public enum ConflictAction {
    NONE, ROLLBACK, ABORT, FAIL, IGNORE, REPLACE
}
