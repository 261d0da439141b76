// Stand-in for DBFlow: a column usable in ORDER BY.
package com.raizlabs.android.dbflow.sql.language.property;

public interface IProperty {
    String getQuery();
}
