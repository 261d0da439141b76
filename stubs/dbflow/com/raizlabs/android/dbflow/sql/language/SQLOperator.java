// Stand-in for DBFlow: a WHERE condition that appends its SQL and its parameter values.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface SQLOperator {
    void appendConditionToQuery(StringBuilder query, List<String> args);
}
