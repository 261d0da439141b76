// Stand-in for DBFlow: runs a list query on a worker thread and hands the list to the main thread.
package com.raizlabs.android.dbflow.sql.language;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class AsyncQuery<T> {
    public interface QueryResultListCallback<T> {
        void onListQueryResult(AsyncQuery<T> transaction, List<T> tResult);
    }

    private final From<T> from;
    private QueryResultListCallback<T> callback;

    AsyncQuery(From<T> from) {
        this.from = from;
    }

    public AsyncQuery<T> queryListResultCallback(QueryResultListCallback<T> callback) {
        this.callback = callback;
        return this;
    }

    public void execute() {
        new Thread(() -> {
            List<T> list = from.queryList();
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(() -> callback.onListQueryResult(this, list));
            }
        }).start();
    }
}
