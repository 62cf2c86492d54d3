/*
 * Sets up DBFlow's FlowManager with the generated database holder, and uses GlobalConfig's context
 * when none is passed. ensureDatabaseOpened initializes only when FlowManager.getContext throws,
 * and treats that exception as meaning the database is not yet initialized.
 */
package com.syvonia.fenravel.db;

import android.content.Context;

import com.mirovex.config.GlobalConfig;
import com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.ArrayList;
import java.util.List;

public class DatabaseInitializer {

    /**
     * 初始化数据库
     */
    public static void initialize(Context context) {
        if (context == null) {
            context = GlobalConfig.getContext();
        }
        // With no context from either source, initialization is skipped silently and FlowManager
        // stays uninitialized.
        if (context == null) {
            return;
        }

        // configure the database;
        final FlowConfig.Builder databaseBuidler = new FlowConfig.Builder(context);
        for (Class<? extends DatabaseHolder> databaseClazz : getTableClasses()) {
            databaseBuidler.addDatabaseHolder(databaseClazz);
        }
        FlowManager.init(databaseBuidler.build());
    }

    /**
     * Each holder class in this list is registered with the builder; the list holds just the
     * DBFlow-generated holder.
     */
    private static List<Class<? extends DatabaseHolder>> getTableClasses() {
        List<Class<? extends DatabaseHolder>> result = new ArrayList<>();
        result.add(GeneratedDatabaseHolder.class);
        return result;
    }

    public static void ensureDatabaseOpened(Context context) {
        try {
            FlowManager.getContext();
        } catch (Exception exception) {
            initialize(context);
        }
    }
}
