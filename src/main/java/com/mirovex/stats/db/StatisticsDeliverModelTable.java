package com.mirovex.stats.db;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.a.f;
import com.raizlabs.android.dbflow.f.a.a.c_2;
import com.raizlabs.android.dbflow.f.a.v;
import com.raizlabs.android.dbflow.f.a.x;
import com.raizlabs.android.dbflow.f.a.y;
import com.raizlabs.android.dbflow.f.d.d_2;
import com.raizlabs.android.dbflow.g.b.g;
import com.raizlabs.android.dbflow.g.b.j;
import com.raizlabs.android.dbflow.g.i;

/**
 * DBFlow model adapter for the `StatisticsDeliverModel` table.
 */
public final class StatisticsDeliverModelTable extends i<StatisticsDeliverModel> {

    public static final c_2<Integer> _id = new c_2<>(StatisticsDeliverModel.class, "_id");

    public static final c_2<String> data = new c_2<>(StatisticsDeliverModel.class, "data");

    public static final c_2<Integer> type = new c_2<>(StatisticsDeliverModel.class, "type");

    /**
     * Order matches the table's columns: _id, data, type.
     */
    public static final com.raizlabs.android.dbflow.f.a.a.a_2[] ALL_COLUMN_PROPERTIES = {_id, data, type};


    public StatisticsDeliverModelTable(com.raizlabs.android.dbflow.b.b_2 databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<StatisticsDeliverModel> a() {
        return StatisticsDeliverModel.class;
    }

    @Override
    public final String b() {
        return "`StatisticsDeliverModel`";
    }

    @Override
    public final StatisticsDeliverModel n() {
        return new StatisticsDeliverModel();
    }

    @Override
    public final f d() {
        return f.REPLACE;
    }

    @Override
    public final f e() {
        return f.REPLACE;
    }

    @Override
    public final c_2 a(String columnName) {
        // Only `_id`, `data` and `type`, as produced by c_2.f, match; any other column name
        // throws.
        switch(com.raizlabs.android.dbflow.f.c_2.f(columnName)) {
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

    @Override
    public final void a(StatisticsDeliverModel model, Number number) {
        // intValue narrows the key, so ids beyond int range would wrap.
        model.setId(number.intValue());
    }

    @Override
    public final Number a_(StatisticsDeliverModel model) {
        return model.getId();
    }

    @Override
    public final String f() {
        return "_id";
    }


    @Override
    public final d_2<StatisticsDeliverModel> g() {
        return new com.raizlabs.android.dbflow.f.d.a_2<>();
    }

    @Override
    public final com.raizlabs.android.dbflow.f.a.a.a_2[] h() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final void b(ContentValues contentValues, StatisticsDeliverModel model) {
        contentValues.put("`data`", model.getData());
        contentValues.put("`type`", model.getType());
    }

    /**
     * Full value set including _id; b() leaves _id out so SQLite can assign one.
     */
    @Override
    public final void a(ContentValues contentValues, StatisticsDeliverModel model) {
        contentValues.put("`_id`", model.getId());
        b(contentValues, model);
    }

    /**
     * data and type go to startIndex+1 and startIndex+2. A startIndex of 0 fills both placeholders
     * of i(); 1 fills positions 2 and 3 of j() after _id at 1.
     */
    @Override
    public final void a(g db, StatisticsDeliverModel model, int startIndex) {
        db.b(startIndex + 1, model.getData());
        db.a(startIndex + 2, model.getType());
    }

    @Override
    public final void a(g db, StatisticsDeliverModel model) {
        db.a(1, model.getId());
        a(db, model, 1);
    }

    /**
     * Four bindings for k(): three SET values, then the WHERE id. That id equals the SET id, so
     * the row keeps its key.
     */
    @Override
    public final void c(g db, StatisticsDeliverModel model) {
        db.a(1, model.getId());
        db.b(2, model.getData());
        db.a(3, model.getType());
        db.a(4, model.getId());
    }

    /**
     * A single binding, for the WHERE placeholder in l().
     */
    @Override
    public final void b(g db, StatisticsDeliverModel model) {
        db.a(1, model.getId());
    }

    @Override
    public final String i() {
        // _id is left out so AUTOINCREMENT assigns it.
        return "INSERT OR REPLACE INTO `StatisticsDeliverModel`(`data`,`type`) VALUES (?,?)";
    }

    @Override
    public final String j() {
        return "INSERT OR REPLACE INTO `StatisticsDeliverModel`(`_id`,`data`,`type`) VALUES (?,?,?)";
    }

    @Override
    public final String k() {
        return "UPDATE OR REPLACE `StatisticsDeliverModel` SET `_id`=?,`data`=?,`type`=? WHERE `_id`=?";
    }

    @Override
    public final String l() {
        return "DELETE FROM `StatisticsDeliverModel` WHERE `_id`=?";
    }

    @Override
    public final String m() {
        // IF NOT EXISTS means schema edits here never alter a table already on a device.
        // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows.
        return "CREATE TABLE IF NOT EXISTS `StatisticsDeliverModel`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `data` TEXT, `type` INTEGER)";
    }

    @Override
    public final void a(j cursor, StatisticsDeliverModel model) {
        model.setId(cursor.b("_id"));
        model.setData(cursor.a("data"));
        model.setType(cursor.b("type"));
    }

    /**
     * An id of 0 or less counts as unsaved without touching the database; otherwise the check uses
     * the primary-key clause from b(model).
     */
    @Override
    public final boolean a(StatisticsDeliverModel model, com.raizlabs.android.dbflow.g.b.i wrapper) {
        return model.getId() > 0
                && y.b().a(StatisticsDeliverModel.class).a(new x[]{b(model)}).f(wrapper);
    }

    @Override
    public final v b(StatisticsDeliverModel model) {
        v clause = v.i();
        clause.b(_id.b(model.getId()));
        return clause;
    }


}
