// Stand-in for DBFlow: a typed column that builds WHERE conditions.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;

public class Property<T> implements IProperty {
    private final String column;

    /**
     * The table class is ignored in this stub, while DBFlow's Property keeps it with the column
     * name.
     */
    public Property(Class<?> table, String columnName) {
        column = QueryBuilder.quoteIfNeeded(columnName);
    }

    @Override
    public String getQuery() {
        return column;
    }

    public SQLOperator eq(T value) {
        return value == null ? (query, args) -> query.append(column).append(" IS NULL") : operator("=", value);
    }

    public SQLOperator lessThan(T value) {
        return operator("<", value);
    }

    private SQLOperator operator(String operation, T value) {
        String arg = value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value);
        return (query, args) -> {
            query.append(column).append(operation).append('?');
            args.add(arg);
        };
    }
}
