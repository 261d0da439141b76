// Stand-in for DBFlow: one SQLite database file, named by the @Database class.
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.annotation.Database;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ProcessModelTransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

public class DatabaseDefinition {
    private final SQLiteDatabase database;
    private final DatabaseWrapper wrapper;

    DatabaseDefinition(Context context, Class<?> databaseClass) {
        Database annotation = databaseClass.getAnnotation(Database.class);
        database = context.openOrCreateDatabase(annotation.name() + ".db", Context.MODE_PRIVATE, null);
        // Stores the version without running table creation or migrations, unlike DBFlow, whose
        // open helper creates tables and upgrades from the stored version.
        database.setVersion(annotation.version());
        wrapper = new DatabaseWrapper(database);
    }

    public DatabaseWrapper getWritableDatabase() {
        return wrapper;
    }

    public Transaction.Builder beginTransactionAsync(ProcessModelTransaction<?> transaction) {
        return new Transaction.Builder(transaction, wrapper);
    }

    void close() {
        database.close();
    }
}
