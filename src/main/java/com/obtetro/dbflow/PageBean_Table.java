/*
 * A DBFlow model adapter that maps PageBean objects to the `PageBean` SQLite table: it names the
 * nine columns as typed properties, binds a bean's fields into insert, update and delete
 * statements, and fills a bean back from a cursor. The SQL strings and the binding methods share
 * one column order, pageBeanId through isOffline, so bind index n fills the nth placeholder, and
 * adding or reordering a column means changing all of them together. pageBeanId is the only key
 * and drives the delete, exists and update WHERE clauses.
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

public final class PageBean_Table extends ModelAdapter<PageBean> {
    /**
     * This is the primary key column, and every identity check in this adapter goes through it.
     */
    public static final Property<Integer> pageBeanId = new Property<>(PageBean.class, "pageBeanId");

    public static final Property<String> name = new Property<>(PageBean.class, "name");

    public static final Property<String> thumbnailUrl = new Property<>(PageBean.class, "thumbnailUrl");

    public static final Property<String> contentUrl = new Property<>(PageBean.class, "contentUrl");

    public static final Property<String> updateTime = new Property<>(PageBean.class, "updateTime");

    public static final Property<String> activeTime = new Property<>(PageBean.class, "activeTime");

    public static final Property<Integer> saleType = new Property<>(PageBean.class, "saleType");

    public static final Property<Integer> sequence = new Property<>(PageBean.class, "sequence");

    public static final Property<Boolean> isOffline = new Property<>(PageBean.class, "isOffline");

    /**
     * The array uses the same order as the column lists in the SQL strings below.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = {pageBeanId, name, thumbnailUrl, contentUrl, updateTime, activeTime, saleType, sequence, isOffline};

    public PageBean_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<PageBean> getModelClass() {
        return PageBean.class;
    }

    @Override
    public final Property getProperty(String columnName) {
        // Quoting first lets both name and `name` resolve to the same property, and any unknown
        // column throws.
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
            case "`pageBeanId`": {
                return pageBeanId;
            }
            case "`name`": {
                return name;
            }
            case "`thumbnailUrl`": {
                return thumbnailUrl;
            }
            case "`contentUrl`": {
                return contentUrl;
            }
            case "`updateTime`": {
                return updateTime;
            }
            case "`activeTime`": {
                return activeTime;
            }
            case "`saleType`": {
                return saleType;
            }
            case "`sequence`": {
                return sequence;
            }
            case "`isOffline`": {
                return isOffline;
            }
            default: {
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
            }
        }
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, PageBean pageBean) {
        contentValues.put("`pageBeanId`", pageBean.getPageBeanId());
        contentValues.put("`name`", pageBean.getName());
        contentValues.put("`thumbnailUrl`", pageBean.getThumbnailUrl());
        contentValues.put("`contentUrl`", pageBean.getContentUrl());
        contentValues.put("`updateTime`", pageBean.getUpdateTime());
        contentValues.put("`activeTime`", pageBean.getActiveTime());
        contentValues.put("`saleType`", pageBean.getSaleType());
        contentValues.put("`sequence`", pageBean.getSequence());
        // SQLite has no boolean type, so isOffline is written as 1 or 0.
        contentValues.put("`isOffline`", pageBean.isOffline() ? 1 : 0);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, PageBean pageBean, int start) {
        // start offsets every index so this block can be bound after other parameters in a larger
        // statement. With start 0, the indices run from 1 to 9.
        databaseStatement.bindLong(1 + start, pageBean.getPageBeanId());
        databaseStatement.bindStringOrNull(2 + start, pageBean.getName());
        databaseStatement.bindStringOrNull(3 + start, pageBean.getThumbnailUrl());
        databaseStatement.bindStringOrNull(4 + start, pageBean.getContentUrl());
        databaseStatement.bindStringOrNull(5 + start, pageBean.getUpdateTime());
        databaseStatement.bindStringOrNull(6 + start, pageBean.getActiveTime());
        databaseStatement.bindLong(7 + start, pageBean.getSaleType());
        databaseStatement.bindLong(8 + start, pageBean.getSequence());
        databaseStatement.bindLong(9 + start, pageBean.isOffline() ? 1 : 0);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement databaseStatement, PageBean pageBean) {
        databaseStatement.bindLong(1, pageBean.getPageBeanId());
        databaseStatement.bindStringOrNull(2, pageBean.getName());
        databaseStatement.bindStringOrNull(3, pageBean.getThumbnailUrl());
        databaseStatement.bindStringOrNull(4, pageBean.getContentUrl());
        databaseStatement.bindStringOrNull(5, pageBean.getUpdateTime());
        databaseStatement.bindStringOrNull(6, pageBean.getActiveTime());
        databaseStatement.bindLong(7, pageBean.getSaleType());
        databaseStatement.bindLong(8, pageBean.getSequence());
        databaseStatement.bindLong(9, pageBean.isOffline() ? 1 : 0);
        // The tenth placeholder is the WHERE key, so the row is found by the bean's id. The SET
        // list also rewrites pageBeanId with that same value.
        databaseStatement.bindLong(10, pageBean.getPageBeanId());
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, PageBean pageBean) {
        // Only the key is bound, matching the single placeholder in getDeleteStatementQuery.
        databaseStatement.bindLong(1, pageBean.getPageBeanId());
    }

    @Override
    public final void loadFromCursor(FlowCursor flowCursor, PageBean pageBean) {
        // A missing or null column falls back to the cursor's default value instead of failing.
        pageBean.setPageBeanId(flowCursor.getIntOrDefault("pageBeanId"));
        pageBean.setName(flowCursor.getStringOrDefault("name"));
        pageBean.setThumbnailUrl(flowCursor.getStringOrDefault("thumbnailUrl"));
        pageBean.setContentUrl(flowCursor.getStringOrDefault("contentUrl"));
        pageBean.setUpdateTime(flowCursor.getStringOrDefault("updateTime"));
        pageBean.setActiveTime(flowCursor.getStringOrDefault("activeTime"));
        pageBean.setSaleType(flowCursor.getIntOrDefault("saleType"));
        pageBean.setSequence(flowCursor.getIntOrDefault("sequence"));
        int index_isOffline = flowCursor.getColumnIndex("isOffline");
        // A missing column (index -1) or an SQL NULL reads as false, which matches the 0 written
        // on insert.
        if (index_isOffline != -1 && !flowCursor.isNull(index_isOffline)) {
            pageBean.setOffline(flowCursor.getBoolean(index_isOffline));
        } else {
            pageBean.setOffline(false);
        }
    }

    @Override
    public final boolean exists(PageBean pageBean, DatabaseWrapper databaseWrapper) {
        // Counts the rows that match the primary-key clause, so the result is true when a row with
        // this id is stored.
        return SQLite.selectCountOf().from(PageBean.class).where(getPrimaryConditionClause(pageBean)).hasData(databaseWrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(PageBean pageBean) {
        OperatorGroup clause = OperatorGroup.clause();
        // Only pageBeanId goes into the clause, so two beans with the same id count as the same
        // row.
        clause.and(pageBeanId.eq(pageBean.getPageBeanId()));
        return clause;
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Nine placeholders, in the same order that bindToInsertStatement fills them.
        return "INSERT INTO `PageBean`(`pageBeanId`,`name`,`thumbnailUrl`,`contentUrl`,`updateTime`,`activeTime`,`saleType`,`sequence`,`isOffline`) VALUES (?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS lets this run again safely on an existing database, and pageBeanId is the
        // primary key.
        return "CREATE TABLE IF NOT EXISTS `PageBean`(`pageBeanId` INTEGER, `name` TEXT, `thumbnailUrl` TEXT, `contentUrl` TEXT, `updateTime` TEXT, `activeTime` TEXT, `saleType` INTEGER, `sequence` INTEGER, `isOffline` INTEGER, PRIMARY KEY(`pageBeanId`))";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `PageBean` WHERE `pageBeanId`=?";
    }

    @Override
    public final String getTableName() {
        return "`PageBean`";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `PageBean` SET `pageBeanId`=?,`name`=?,`thumbnailUrl`=?,`contentUrl`=?,`updateTime`=?,`activeTime`=?,`saleType`=?,`sequence`=?,`isOffline`=? WHERE `pageBeanId`=?";
    }

    @Override
    public final PageBean newInstance() {
        // Returns an empty bean, which loadFromCursor then fills.
        return new PageBean();
    }
}
