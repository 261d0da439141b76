/*
 * Adapter DBFlow uses to move PolyArtInfo objects to and from the PolyArtInfo table. Fifteen
 * columns keep one order across ALL_COLUMN_PROPERTIES, the insert and create SQL and the bind
 * methods, and these must change together; loadFromCursor reads by column name instead. The name
 * column is the sole key, so update, delete and exists all find a row by the object's current
 * name. A new field needs a Property, a getProperty case, entries in bindToInsertValues, both
 * statement binders and the insert, update and create SQL, and a read in loadFromCursor.
 */
package com.obtetro.dbflow;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class PolyArtInfo_Table extends ModelAdapter<PolyArtInfo> {
    /**
     * Typed column handles for building queries such as name.eq(...); each string is the column's
     * name in the table.
     */
    public static final Property<String> name = new Property<>(PolyArtInfo.class, "name");

    public static final Property<String> startTime = new Property<>(PolyArtInfo.class, "startTime");

    public static final Property<String> endTime = new Property<>(PolyArtInfo.class, "endTime");

    public static final Property<Boolean> openBackgroundSound = new Property<>(PolyArtInfo.class, "openBackgroundSound");

    public static final Property<Boolean> openBlackStyle = new Property<>(PolyArtInfo.class, "openBlackStyle");

    public static final Property<Boolean> openClickSound = new Property<>(PolyArtInfo.class, "openClickSound");

    public static final Property<Boolean> showRateUsWindow = new Property<>(PolyArtInfo.class, "showRateUsWindow");

    public static final Property<Boolean> firstCompleteTemplate = new Property<>(PolyArtInfo.class, "firstCompleteTemplate");

    public static final Property<Integer> hintCount = new Property<>(PolyArtInfo.class, "hintCount");

    public static final Property<Integer> templateRate = new Property<>(PolyArtInfo.class, "templateRate");

    public static final Property<Integer> restInterstitialTime = new Property<>(PolyArtInfo.class, "restInterstitialTime");

    public static final Property<Integer> clickLateCount = new Property<>(PolyArtInfo.class, "clickLateCount");

    public static final Property<Integer> templateFinishCount = new Property<>(PolyArtInfo.class, "templateFinishCount");

    public static final Property<Integer> rewardCountToday = new Property<>(PolyArtInfo.class, "rewardCountToday");

    public static final Property<Integer> rewardCountTotal = new Property<>(PolyArtInfo.class, "rewardCountTotal");

    /**
     * Same order as the column lists in the insert and create statements.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = {name, startTime, endTime, openBackgroundSound, openBlackStyle, openClickSound, showRateUsWindow, firstCompleteTemplate, hintCount, templateRate, restInterstitialTime, clickLateCount, templateFinishCount, rewardCountToday, rewardCountTotal};

    public PolyArtInfo_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<PolyArtInfo> getModelClass() {
        return PolyArtInfo.class;
    }

    @Override
    public final Property getProperty(String columnName) {
        // The switch cases are backticked, so a bare name such as hintCount is quoted first to
        // reach the same case as `hintCount`; a name that is not a column throws rather than
        // returning null.
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
            case "`name`": {
                return name;
            }
            case "`startTime`": {
                return startTime;
            }
            case "`endTime`": {
                return endTime;
            }
            case "`openBackgroundSound`": {
                return openBackgroundSound;
            }
            case "`openBlackStyle`": {
                return openBlackStyle;
            }
            case "`openClickSound`": {
                return openClickSound;
            }
            case "`showRateUsWindow`": {
                return showRateUsWindow;
            }
            case "`firstCompleteTemplate`": {
                return firstCompleteTemplate;
            }
            case "`hintCount`": {
                return hintCount;
            }
            case "`templateRate`": {
                return templateRate;
            }
            case "`restInterstitialTime`": {
                return restInterstitialTime;
            }
            case "`clickLateCount`": {
                return clickLateCount;
            }
            case "`templateFinishCount`": {
                return templateFinishCount;
            }
            case "`rewardCountToday`": {
                return rewardCountToday;
            }
            case "`rewardCountTotal`": {
                return rewardCountTotal;
            }
            default: {
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
            }
        }
    }

    /**
     * Returns the shared static array itself, so a change to it would alter the column list every
     * later caller sees.
     */
    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    /**
     * Booleans are written as 1 or 0 to match the INTEGER columns and the values the statement
     * binders use.
     */
    @Override
    public final void bindToInsertValues(ContentValues contentValues, PolyArtInfo polyArtInfo) {
        contentValues.put("`name`", polyArtInfo.getName());
        contentValues.put("`startTime`", polyArtInfo.getStartTime());
        contentValues.put("`endTime`", polyArtInfo.getEndTime());
        contentValues.put("`openBackgroundSound`", polyArtInfo.isOpenBackgroundSound() ? 1 : 0);
        contentValues.put("`openBlackStyle`", polyArtInfo.isOpenBlackStyle() ? 1 : 0);
        contentValues.put("`openClickSound`", polyArtInfo.isOpenClickSound() ? 1 : 0);
        contentValues.put("`showRateUsWindow`", polyArtInfo.isShowRateUsWindow() ? 1 : 0);
        contentValues.put("`firstCompleteTemplate`", polyArtInfo.isFirstCompleteTemplate() ? 1 : 0);
        contentValues.put("`hintCount`", polyArtInfo.getHintCount());
        contentValues.put("`templateRate`", polyArtInfo.getTemplateRate());
        contentValues.put("`restInterstitialTime`", polyArtInfo.getRestInterstitialTime());
        contentValues.put("`clickLateCount`", polyArtInfo.getClickLateCount());
        contentValues.put("`templateFinishCount`", polyArtInfo.getTemplateFinishCount());
        contentValues.put("`rewardCountToday`", polyArtInfo.getRewardCountToday());
        contentValues.put("`rewardCountTotal`", polyArtInfo.getRewardCountTotal());
    }

    /**
     * Binds positions start+1 to start+15 in the column order of getCompiledStatementQuery; with
     * start 0, name goes to 1 and rewardCountTotal to 15.
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, PolyArtInfo polyArtInfo, int start) {
        // bindStringOrNull binds SQL NULL when a getter returns null.
        databaseStatement.bindStringOrNull(1 + start, polyArtInfo.getName());
        databaseStatement.bindStringOrNull(2 + start, polyArtInfo.getStartTime());
        databaseStatement.bindStringOrNull(3 + start, polyArtInfo.getEndTime());
        databaseStatement.bindLong(4 + start, polyArtInfo.isOpenBackgroundSound() ? 1 : 0);
        databaseStatement.bindLong(5 + start, polyArtInfo.isOpenBlackStyle() ? 1 : 0);
        databaseStatement.bindLong(6 + start, polyArtInfo.isOpenClickSound() ? 1 : 0);
        databaseStatement.bindLong(7 + start, polyArtInfo.isShowRateUsWindow() ? 1 : 0);
        databaseStatement.bindLong(8 + start, polyArtInfo.isFirstCompleteTemplate() ? 1 : 0);
        databaseStatement.bindLong(9 + start, polyArtInfo.getHintCount());
        databaseStatement.bindLong(10 + start, polyArtInfo.getTemplateRate());
        databaseStatement.bindLong(11 + start, polyArtInfo.getRestInterstitialTime());
        databaseStatement.bindLong(12 + start, polyArtInfo.getClickLateCount());
        databaseStatement.bindLong(13 + start, polyArtInfo.getTemplateFinishCount());
        databaseStatement.bindLong(14 + start, polyArtInfo.getRewardCountToday());
        databaseStatement.bindLong(15 + start, polyArtInfo.getRewardCountTotal());
    }

    /**
     * Positions 1 to 15 fill the SET list of getUpdateStatementQuery and position 16 fills its
     * WHERE name=?; both take the current name, so the update targets the row whose key equals the
     * object's name now.
     */
    @Override
    public final void bindToUpdateStatement(DatabaseStatement databaseStatement, PolyArtInfo polyArtInfo) {
        databaseStatement.bindStringOrNull(1, polyArtInfo.getName());
        databaseStatement.bindStringOrNull(2, polyArtInfo.getStartTime());
        databaseStatement.bindStringOrNull(3, polyArtInfo.getEndTime());
        databaseStatement.bindLong(4, polyArtInfo.isOpenBackgroundSound() ? 1 : 0);
        databaseStatement.bindLong(5, polyArtInfo.isOpenBlackStyle() ? 1 : 0);
        databaseStatement.bindLong(6, polyArtInfo.isOpenClickSound() ? 1 : 0);
        databaseStatement.bindLong(7, polyArtInfo.isShowRateUsWindow() ? 1 : 0);
        databaseStatement.bindLong(8, polyArtInfo.isFirstCompleteTemplate() ? 1 : 0);
        databaseStatement.bindLong(9, polyArtInfo.getHintCount());
        databaseStatement.bindLong(10, polyArtInfo.getTemplateRate());
        databaseStatement.bindLong(11, polyArtInfo.getRestInterstitialTime());
        databaseStatement.bindLong(12, polyArtInfo.getClickLateCount());
        databaseStatement.bindLong(13, polyArtInfo.getTemplateFinishCount());
        databaseStatement.bindLong(14, polyArtInfo.getRewardCountToday());
        databaseStatement.bindLong(15, polyArtInfo.getRewardCountTotal());
        databaseStatement.bindStringOrNull(16, polyArtInfo.getName());
    }

    /**
     * Fills the single placeholder of getDeleteStatementQuery, so the row removed is the one
     * matching the object's current name.
     */
    @Override
    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, PolyArtInfo polyArtInfo) {
        databaseStatement.bindStringOrNull(1, polyArtInfo.getName());
    }

    /**
     * Columns are looked up by name, so the cursor's column order does not matter and a missing
     * column falls back to a default instead of failing.
     */
    @Override
    public final void loadFromCursor(FlowCursor flowCursor, PolyArtInfo polyArtInfo) {
        polyArtInfo.setName(flowCursor.getStringOrDefault("name"));
        polyArtInfo.setStartTime(flowCursor.getStringOrDefault("startTime"));
        polyArtInfo.setEndTime(flowCursor.getStringOrDefault("endTime"));
        // getColumnIndex gives -1 for a missing column; that case and a NULL value both leave the
        // flag false, otherwise getBoolean reads the stored value.
        int index_openBackgroundSound = flowCursor.getColumnIndex("openBackgroundSound");
        if (index_openBackgroundSound != -1 && !flowCursor.isNull(index_openBackgroundSound)) {
            polyArtInfo.setOpenBackgroundSound(flowCursor.getBoolean(index_openBackgroundSound));
        } else {
            polyArtInfo.setOpenBackgroundSound(false);
        }
        int index_openBlackStyle = flowCursor.getColumnIndex("openBlackStyle");
        if (index_openBlackStyle != -1 && !flowCursor.isNull(index_openBlackStyle)) {
            polyArtInfo.setOpenBlackStyle(flowCursor.getBoolean(index_openBlackStyle));
        } else {
            polyArtInfo.setOpenBlackStyle(false);
        }
        int index_openClickSound = flowCursor.getColumnIndex("openClickSound");
        if (index_openClickSound != -1 && !flowCursor.isNull(index_openClickSound)) {
            polyArtInfo.setOpenClickSound(flowCursor.getBoolean(index_openClickSound));
        } else {
            polyArtInfo.setOpenClickSound(false);
        }
        int index_showRateUsWindow = flowCursor.getColumnIndex("showRateUsWindow");
        if (index_showRateUsWindow != -1 && !flowCursor.isNull(index_showRateUsWindow)) {
            polyArtInfo.setShowRateUsWindow(flowCursor.getBoolean(index_showRateUsWindow));
        } else {
            polyArtInfo.setShowRateUsWindow(false);
        }
        int index_firstCompleteTemplate = flowCursor.getColumnIndex("firstCompleteTemplate");
        if (index_firstCompleteTemplate != -1 && !flowCursor.isNull(index_firstCompleteTemplate)) {
            polyArtInfo.setFirstCompleteTemplate(flowCursor.getBoolean(index_firstCompleteTemplate));
        } else {
            polyArtInfo.setFirstCompleteTemplate(false);
        }
        // getIntOrDefault covers the missing-column and NULL cases for the counters, as the
        // explicit checks above do for the flags.
        polyArtInfo.setHintCount(flowCursor.getIntOrDefault("hintCount"));
        polyArtInfo.setTemplateRate(flowCursor.getIntOrDefault("templateRate"));
        polyArtInfo.setRestInterstitialTime(flowCursor.getIntOrDefault("restInterstitialTime"));
        polyArtInfo.setClickLateCount(flowCursor.getIntOrDefault("clickLateCount"));
        polyArtInfo.setTemplateFinishCount(flowCursor.getIntOrDefault("templateFinishCount"));
        polyArtInfo.setRewardCountToday(flowCursor.getIntOrDefault("rewardCountToday"));
        polyArtInfo.setRewardCountTotal(flowCursor.getIntOrDefault("rewardCountTotal"));
    }

    @Override
    public final boolean exists(PolyArtInfo polyArtInfo, DatabaseWrapper databaseWrapper) {
        // Builds a count query filtered by the key clause and reports whether it returned data.
        return SQLite.selectCountOf().from(PolyArtInfo.class).where(getPrimaryConditionClause(polyArtInfo)).hasData(databaseWrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(PolyArtInfo polyArtInfo) {
        // The key is the single name column, so one eq condition is enough to identify a row.
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(name.eq(polyArtInfo.getName()));
        return clause;
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Fifteen placeholders, matched by position to bindToInsertStatement.
        return "INSERT INTO `PolyArtInfo`(`name`,`startTime`,`endTime`,`openBackgroundSound`,`openBlackStyle`,`openClickSound`,`showRateUsWindow`,`firstCompleteTemplate`,`hintCount`,`templateRate`,`restInterstitialTime`,`clickLateCount`,`templateFinishCount`,`rewardCountToday`,`rewardCountTotal`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS leaves an existing table untouched, so a column added here never reaches a
        // table created earlier.
        return "CREATE TABLE IF NOT EXISTS `PolyArtInfo`(`name` TEXT, `startTime` TEXT, `endTime` TEXT, `openBackgroundSound` INTEGER, `openBlackStyle` INTEGER, `openClickSound` INTEGER, `showRateUsWindow` INTEGER, `firstCompleteTemplate` INTEGER, `hintCount` INTEGER, `templateRate` INTEGER, `restInterstitialTime` INTEGER, `clickLateCount` INTEGER, `templateFinishCount` INTEGER, `rewardCountToday` INTEGER, `rewardCountTotal` INTEGER, PRIMARY KEY(`name`))";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `PolyArtInfo` WHERE `name`=?";
    }

    @Override
    public final String getTableName() {
        return "`PolyArtInfo`";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // name appears both in SET and in WHERE, which is why bindToUpdateStatement binds it
        // twice, at positions 1 and 16.
        return "UPDATE `PolyArtInfo` SET `name`=?,`startTime`=?,`endTime`=?,`openBackgroundSound`=?,`openBlackStyle`=?,`openClickSound`=?,`showRateUsWindow`=?,`firstCompleteTemplate`=?,`hintCount`=?,`templateRate`=?,`restInterstitialTime`=?,`clickLateCount`=?,`templateFinishCount`=?,`rewardCountToday`=?,`rewardCountTotal`=? WHERE `name`=?";
    }

    @Override
    public final PolyArtInfo newInstance() {
        // Bare instance that loadFromCursor fills from a row.
        return new PolyArtInfo();
    }
}
