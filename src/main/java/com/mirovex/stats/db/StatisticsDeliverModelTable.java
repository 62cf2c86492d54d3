/*
 * Maps StatisticsDeliverModel objects to a SQLite table for DBFlow. The table has an
 * auto-increment _id, a text data column and an integer type column. DBFlow calls the bind methods
 * to fill the placeholders of the matching SQL strings and calls loadFromCursor to read rows back.
 * It uses the auto-increment hooks to write the id that SQLite assigns back into the model.
 * Inserts and updates both use REPLACE on conflict, so a clash on _id overwrites the existing row
 * instead of failing.
 */
package com.mirovex.stats.db;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * DBFlow model adapter for the `StatisticsDeliverModel` table.
 */
public final class StatisticsDeliverModelTable extends ModelAdapter<StatisticsDeliverModel> {

    /**
     * These are typed column handles for building queries. ALL_COLUMN_PROPERTIES lists them in the
     * column order of the creation and compiled insert statements.
     */
    public static final Property<Integer> _id = new Property<>(StatisticsDeliverModel.class, "_id");

    public static final Property<String> data = new Property<>(StatisticsDeliverModel.class, "data");

    public static final Property<Integer> type = new Property<>(StatisticsDeliverModel.class, "type");

    public static final IProperty[] ALL_COLUMN_PROPERTIES = {_id, data, type};


    public StatisticsDeliverModelTable(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<StatisticsDeliverModel> getModelClass() {
        return StatisticsDeliverModel.class;
    }

    @Override
    public final String getTableName() {
        // Backticks quote the name wherever DBFlow places it in generated SQL.
        return "`StatisticsDeliverModel`";
    }

    @Override
    public final StatisticsDeliverModel newInstance() {
        return new StatisticsDeliverModel();
    }

    /**
     * If the SET _id of an update collides with another row's key, SQLite removes that other row
     * instead of raising a constraint error.
     */
    @Override
    public final ConflictAction getUpdateOnConflictAction() {
        return ConflictAction.REPLACE;
    }

    @Override
    public final ConflictAction getInsertOnConflictAction() {
        return ConflictAction.REPLACE;
    }

    @Override
    public final Property getProperty(String columnName) {
        // Only `_id`, `data` and `type`, as produced by QueryBuilder.quoteIfNeeded, match; any other column name
        // throws.
        switch(QueryBuilder.quoteIfNeeded(columnName)) {
            case "`_id`": {
                return _id;
            }
            case "`data`": {
                return data;
            }
            case "`type`": {
                return type;
            }
            default: {
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
            }
        }
    }

    /**
     * DBFlow passes the new row id here after an insert. intValue narrows it to the model's int
     * id.
     */
    @Override
    public final void updateAutoIncrement(StatisticsDeliverModel model, Number number) {
        model.setId(number.intValue());
    }

    @Override
    public final Number getAutoIncrementingId(StatisticsDeliverModel model) {
        return model.getId();
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        // This name is unquoted, unlike the keys that bindToContentValues writes.
        return "_id";
    }


    /**
     * This is DBFlow's saver for tables with an auto-increment key. It ties together
     * getAutoIncrementingId, updateAutoIncrement and the two insert statements.
     */
    @Override
    public final ModelSaver<StatisticsDeliverModel> createSingleModelSaver() {
        return new AutoIncrementModelSaver<>();
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, StatisticsDeliverModel model) {
        // The keys carry backticks so they match the quoted column names used in the SQL strings.
        contentValues.put("`data`", model.getData());
        contentValues.put("`type`", model.getType());
    }

    /**
     * Full value set including _id; bindToInsertValues leaves _id out so SQLite can assign one.
     */
    @Override
    public final void bindToContentValues(ContentValues contentValues, StatisticsDeliverModel model) {
        contentValues.put("`_id`", model.getId());
        bindToInsertValues(contentValues, model);
    }

    /**
     * data and type go to startIndex+1 and startIndex+2. A startIndex of 0 fills both placeholders
     * of getInsertStatementQuery(); 1 fills positions 2 and 3 of getCompiledStatementQuery() after _id at 1.
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement db, StatisticsDeliverModel model, int startIndex) {
        // bindStringOrNull writes SQL NULL when getData() returns null, so a model without data
        // still saves.
        db.bindStringOrNull(startIndex + 1, model.getData());
        db.bindLong(startIndex + 2, model.getType());
    }

    @Override
    public final void bindToStatement(DatabaseStatement db, StatisticsDeliverModel model) {
        // This path inserts with the model's own id. With OR REPLACE, an existing row that has the
        // same id is overwritten instead of duplicated.
        db.bindLong(1, model.getId());
        bindToInsertStatement(db, model, 1);
    }

    /**
     * Four bindings for getUpdateStatementQuery(): three SET values, then the WHERE id. That id equals the SET id, so
     * the row keeps its key.
     */
    @Override
    public final void bindToUpdateStatement(DatabaseStatement db, StatisticsDeliverModel model) {
        db.bindLong(1, model.getId());
        db.bindStringOrNull(2, model.getData());
        db.bindLong(3, model.getType());
        db.bindLong(4, model.getId());
    }

    /**
     * A single binding, for the WHERE placeholder in getDeleteStatementQuery().
     */
    @Override
    public final void bindToDeleteStatement(DatabaseStatement db, StatisticsDeliverModel model) {
        db.bindLong(1, model.getId());
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT OR REPLACE INTO `StatisticsDeliverModel`(`data`,`type`) VALUES (?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT OR REPLACE INTO `StatisticsDeliverModel`(`_id`,`data`,`type`) VALUES (?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE OR REPLACE `StatisticsDeliverModel` SET `_id`=?,`data`=?,`type`=? WHERE `_id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `StatisticsDeliverModel` WHERE `_id`=?";
    }

    @Override
    public final String getCreationQuery() {
        // AUTOINCREMENT stops SQLite from handing out the ids of deleted rows again. data and type
        // have no NOT NULL constraint.
        return "CREATE TABLE IF NOT EXISTS `StatisticsDeliverModel`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `data` TEXT, `type` INTEGER)";
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, StatisticsDeliverModel model) {
        // The OrDefault getters yield 0 or null when a column is absent from the cursor or holds
        // NULL. A query that selects only some columns therefore sets the other fields to those
        // defaults.
        model.setId(cursor.getIntOrDefault("_id"));
        model.setData(cursor.getStringOrDefault("data"));
        model.setType(cursor.getIntOrDefault("type"));
    }

    /**
     * An id of 0 or less counts as unsaved without touching the database; otherwise the check uses
     * the primary-key clause from getPrimaryConditionClause(model).
     */
    @Override
    public final boolean exists(StatisticsDeliverModel model, DatabaseWrapper wrapper) {
        return model.getId() > 0
                && SQLite.selectCountOf().from(StatisticsDeliverModel.class).where(new SQLOperator[]{getPrimaryConditionClause(model)}).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(StatisticsDeliverModel model) {
        // The clause is just `_id` equal to the model id, and exists relies on it. An unsaved
        // model with id 0 would produce `_id`=0.
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(_id.eq(model.getId()));
        return clause;
    }


}
