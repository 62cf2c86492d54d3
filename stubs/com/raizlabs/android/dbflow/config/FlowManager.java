package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for DBFlow 4's {@code FlowManager}: loads the holders named by the config, and finds the
 * database and model adapter of a table class. Databases are plain SQLite files opened through
 * {@link DatabaseDefinition}.
 */
public final class FlowManager {

    private static FlowConfig config;
    private static final Map<Class<?>, DatabaseDefinition> databaseForTable = new HashMap<>();
    private static final Map<Class<? extends DatabaseHolder>, DatabaseHolder> loadedHolders = new HashMap<>();

    private FlowManager() {
    }

    public static synchronized void init(FlowConfig flowConfig) {
        if (config != null && config.getContext() != flowConfig.getContext()) {
            // another context (a new Application): its databases are opened anew
            destroy();
        }
        config = flowConfig;
        for (Class<? extends DatabaseHolder> holderClass : flowConfig.databaseHolders()) {
            if (loadedHolders.containsKey(holderClass)) {
                continue;
            }
            try {
                DatabaseHolder holder = holderClass.newInstance();
                loadedHolders.put(holderClass, holder);
                databaseForTable.putAll(holder.databaseDefinitionMap);
            } catch (Exception e) {
                throw new IllegalStateException("Cannot load database holder " + holderClass.getName(), e);
            }
        }
    }

    /**
     * @throws IllegalStateException when {@link #init(FlowConfig)} has not run yet.
     */
    public static Context getContext() {
        if (config == null) {
            throw new IllegalStateException("You must provide a valid FlowConfig instance. "
                    + "We recommend calling init() in your application class.");
        }
        return config.getContext();
    }

    public static synchronized DatabaseDefinition getDatabaseForTable(Class<?> table) {
        getContext();
        DatabaseDefinition definition = databaseForTable.get(table);
        if (definition == null) {
            throw new IllegalArgumentException("Model object: " + table.getName()
                    + " is not registered with a Database. Did you forget an annotation?");
        }
        return definition;
    }

    @SuppressWarnings("unchecked")
    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return (ModelAdapter<T>) getDatabaseForTable(table).getModelAdapterForTable(table);
    }

    /** Closes the databases and forgets the holders, as {@code FlowManager.destroy()} does. */
    public static synchronized void destroy() {
        for (DatabaseDefinition definition : databaseForTable.values()) {
            definition.close();
        }
        databaseForTable.clear();
        loadedHolders.clear();
        config = null;
    }
}
