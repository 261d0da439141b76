// Stand-in for DBFlow: marks a primary key field (the adapter's SQL holds the key).
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
