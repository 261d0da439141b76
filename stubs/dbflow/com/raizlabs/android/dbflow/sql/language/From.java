// Stand-in for DBFlow: a query on one table with WHERE and ORDER BY; values go in as parameters.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

public class From<T> {
    private final ModelAdapter<T> adapter;
    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<>();
    private String orderBy = "";

    From(Class<T> table) {
        adapter = FlowManager.getModelAdapter(table);
    }

    /**
     * Returns this From, where DBFlow returns a separate Where; repeated calls join every
     * condition with AND.
     */
    public From<T> where(SQLOperator... conditions) {
        for (SQLOperator condition : conditions) {
            where.append(where.length() == 0 ? " WHERE " : " AND ");
            condition.appendConditionToQuery(where, args);
        }
        return this;
    }

    public From<T> orderBy(IProperty property, boolean ascending) {
        orderBy += (orderBy.isEmpty() ? " ORDER BY " : ",") + property.getQuery() + (ascending ? " ASC" : " DESC");
        return this;
    }

    public List<T> queryList() {
        return query("");
    }

    public T querySingle() {
        List<T> list = query(" LIMIT 1");
        return list.isEmpty() ? null : list.get(0);
    }

    public boolean hasData(DatabaseWrapper wrapper) {
        try (FlowCursor cursor = wrapper.rawQuery("SELECT COUNT(*) FROM " + adapter.getTableName() + where, args())) {
            return cursor.moveToFirst() && cursor.getLong(0) > 0;
        }
    }

    public AsyncQuery<T> async() {
        return new AsyncQuery<>(this);
    }

    private List<T> query(String limit) {
        List<T> list = new ArrayList<>();
        DatabaseWrapper wrapper = adapter.getDatabaseDefinition().getWritableDatabase();
        // Always runs SELECT * (and hasData COUNT(*)), whatever Select built it, unlike DBFlow,
        // where selectCountOf() queries a count.
        try (FlowCursor cursor = wrapper.rawQuery("SELECT * FROM " + adapter.getTableName() + where + orderBy + limit, args())) {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                list.add(model);
            }
        }
        return list;
    }

    private String[] args() {
        return args.toArray(new String[0]);
    }
}
