// Stand-in for DBFlow: runs a model transaction inside one SQLite transaction.
package com.raizlabs.android.dbflow.structure.database.transaction;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class Transaction {
    private final ProcessModelTransaction<?> transaction;
    private final DatabaseWrapper wrapper;

    Transaction(ProcessModelTransaction<?> transaction, DatabaseWrapper wrapper) {
        this.transaction = transaction;
        this.wrapper = wrapper;
    }

    /**
     * Only a synchronous run exists; DBFlow's Transaction also has execute() for background runs,
     * plus success and error callbacks.
     */
    public void executeSync() {
        wrapper.beginTransaction();
        try {
            transaction.execute();
            wrapper.setTransactionSuccessful();
        } finally {
            wrapper.endTransaction();
        }
    }

    public static class Builder {
        private final ProcessModelTransaction<?> transaction;
        private final DatabaseWrapper wrapper;

        public Builder(ProcessModelTransaction<?> transaction, DatabaseWrapper wrapper) {
            this.transaction = transaction;
            this.wrapper = wrapper;
        }

        public Transaction build() {
            return new Transaction(transaction, wrapper);
        }
    }
}
