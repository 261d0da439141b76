// Stand-in for DBFlow: opens databases and finds each model's <Model>_Table adapter.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.HashMap;
import java.util.Map;

public class FlowManager {
    private static Context sContext;
    private static final Map<Class<?>, DatabaseDefinition> sDatabases = new HashMap<>();
    private static final Map<Class<?>, ModelAdapter<?>> sAdapters = new HashMap<>();

    public static synchronized void init(Context context) {
        for (DatabaseDefinition definition : sDatabases.values()) {
            definition.close();
        }
        sDatabases.clear();
        sAdapters.clear();
        sContext = context;
    }

    public static synchronized DatabaseDefinition getDatabase(Class<?> databaseClass) {
        DatabaseDefinition definition = sDatabases.get(databaseClass);
        if (definition == null) {
            if (sContext == null) {
                throw new IllegalStateException("FlowManager.init was not called");
            }
            definition = new DatabaseDefinition(sContext, databaseClass);
            sDatabases.put(databaseClass, definition);
        }
        return definition;
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> ModelAdapter<T> getModelAdapter(Class<T> modelClass) {
        ModelAdapter<T> adapter = (ModelAdapter<T>) sAdapters.get(modelClass);
        if (adapter == null) {
            DatabaseDefinition definition = getDatabase(modelClass.getAnnotation(Table.class).database());
            try {
                adapter = (ModelAdapter<T>) Class.forName(modelClass.getName() + "_Table", true, modelClass.getClassLoader())
                        .getConstructor(DatabaseDefinition.class).newInstance(definition);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("No adapter for " + modelClass, e);
            }
            // Creates the table the first time its adapter is requested, whereas DBFlow creates
            // every table when the database file is first created.
            definition.getWritableDatabase().execSQL(adapter.getCreationQuery());
            sAdapters.put(modelClass, adapter);
        }
        return adapter;
    }
}
