/*
 * Names the DBFlow database and its schema version; tables join it through this class.
 */
package com.obtetro.dbflow;

import com.raizlabs.android.dbflow.annotation.Database;

@Database(name = DBFlowDataBase.NAME, version = DBFlowDataBase.VERSION)
public class DBFlowDataBase {
    public static final String NAME = "PolyArtDataBase";

    public static final int VERSION = 1;
}
