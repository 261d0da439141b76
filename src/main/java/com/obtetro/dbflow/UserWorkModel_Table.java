/*
 * Maps UserWorkModel objects to and from the SQLite table UserWorkModel for DBFlow, with name as
 * the whole primary key. The static Property fields are typed column handles for queries. Their
 * array order matches the column order of the insert, update and creation SQL. Writes go through
 * ContentValues or a prepared statement whose positions follow that same order, and booleans are
 * stored as INTEGER 1 or 0. Reads copy a cursor row back into a model. Update, delete and exists
 * all find the row by the model's current name.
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

public final class UserWorkModel_Table extends ModelAdapter<UserWorkModel> {
  public static final Property<String> name = new Property<String>(UserWorkModel.class, "name");

  public static final Property<String> fileUri = new Property<String>(UserWorkModel.class, "fileUri");

  public static final Property<String> clickJson = new Property<String>(UserWorkModel.class, "clickJson");

  public static final Property<Boolean> isOffline = new Property<Boolean>(UserWorkModel.class, "isOffline");

  public static final Property<String> svgFileName = new Property<String>(UserWorkModel.class, "svgFileName");

  public static final Property<String> thumbnailUrl = new Property<String>(UserWorkModel.class, "thumbnailUrl");

  public static final Property<Long> manipulationTime = new Property<Long>(UserWorkModel.class, "manipulationTime");

  public static final Property<Boolean> isFinish = new Property<Boolean>(UserWorkModel.class, "isFinish");

  /**
   * This order is the column order used by every bind method and SQL string below; reordering one
   * without the others would put values into the wrong columns.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{name,fileUri,clickJson,isOffline,svgFileName,thumbnailUrl,manipulationTime,isFinish};

  public UserWorkModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @SuppressWarnings("unchecked")
  @Override
  public final Class<UserWorkModel> getModelClass() {
    return UserWorkModel.class;
  }

  @SuppressWarnings("unchecked")
  @Override
  public final UserWorkModel newInstance() {
    return new UserWorkModel();
  }

  @Override
  public final Property getProperty(String name) {
    // Bare names are wrapped in backticks, so both fileUri and `fileUri` match the cases below;
    // any other name, including another table's column, throws.
    name = QueryBuilder.quoteIfNeeded(name);
    switch (name) {
      case "`name`": {
        // Qualified with the class because the parameter called name hides the static field here.
        return UserWorkModel_Table.name;
      }
      case "`fileUri`": {
        return fileUri;
      }
      case "`clickJson`": {
        return clickJson;
      }
      case "`isOffline`": {
        return isOffline;
      }
      case "`svgFileName`": {
        return svgFileName;
      }
      case "`thumbnailUrl`": {
        return thumbnailUrl;
      }
      case "`manipulationTime`": {
        return manipulationTime;
      }
      case "`isFinish`": {
        return isFinish;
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
  public final void bindToInsertValues(ContentValues values, UserWorkModel model) {
    values.put("`name`", model.getName());
    values.put("`fileUri`", model.getFileUri());
    values.put("`clickJson`", model.getClickJson());
    // Booleans become 1 or 0 to fit the INTEGER columns, so true is stored as 1.
    values.put("`isOffline`", model.isOffline() ? 1 : 0);
    values.put("`svgFileName`", model.getSvgFileName());
    values.put("`thumbnailUrl`", model.getThumbnailUrl());
    values.put("`manipulationTime`", model.getManipulationTime());
    values.put("`isFinish`", model.isFinish() ? 1 : 0);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, UserWorkModel model,
      int start) {
    // Positions are shifted by start, so with start 0 name binds to 1 and isFinish to 8, matching
    // the eight placeholders of getCompiledStatementQuery in order.
    statement.bindStringOrNull(1 + start, model.getName());
    statement.bindStringOrNull(2 + start, model.getFileUri());
    statement.bindStringOrNull(3 + start, model.getClickJson());
    statement.bindLong(4 + start, model.isOffline() ? 1L : 0L);
    statement.bindStringOrNull(5 + start, model.getSvgFileName());
    statement.bindStringOrNull(6 + start, model.getThumbnailUrl());
    statement.bindLong(7 + start, model.getManipulationTime());
    statement.bindLong(8 + start, model.isFinish() ? 1L : 0L);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, UserWorkModel model) {
    statement.bindStringOrNull(1, model.getName());
    statement.bindStringOrNull(2, model.getFileUri());
    statement.bindStringOrNull(3, model.getClickJson());
    statement.bindLong(4, model.isOffline() ? 1L : 0L);
    statement.bindStringOrNull(5, model.getSvgFileName());
    statement.bindStringOrNull(6, model.getThumbnailUrl());
    statement.bindLong(7, model.getManipulationTime());
    statement.bindLong(8, model.isFinish() ? 1L : 0L);
    // The ninth placeholder is the WHERE key of getUpdateStatementQuery; it takes the model's
    // current name, so the update only touches a row whose name already equals it.
    statement.bindStringOrNull(9, model.getName());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, UserWorkModel model) {
    // Fills the single placeholder of getDeleteStatementQuery, so the row is chosen by primary key
    // alone.
    statement.bindStringOrNull(1, model.getName());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, UserWorkModel model) {
    // String and long columns use the cursor's OrDefault readers, which give a default value
    // instead of failing when a column is missing or NULL.
    model.setName(cursor.getStringOrDefault("name"));
    model.setFileUri(cursor.getStringOrDefault("fileUri"));
    model.setClickJson(cursor.getStringOrDefault("clickJson"));
    // A column absent from the cursor gives index -1; that case and a SQL NULL both set the flag
    // to false without reading the cell.
    int index_isOffline= cursor.getColumnIndex("isOffline");
    if(index_isOffline != -1 && !cursor.isNull(index_isOffline)) {
      model.setOffline(cursor.getBoolean(index_isOffline));
    } else {
      model.setOffline(false);
    }
    model.setSvgFileName(cursor.getStringOrDefault("svgFileName"));
    model.setThumbnailUrl(cursor.getStringOrDefault("thumbnailUrl"));
    model.setManipulationTime(cursor.getLongOrDefault("manipulationTime"));
    int index_isFinish= cursor.getColumnIndex("isFinish");
    if(index_isFinish != -1 && !cursor.isNull(index_isFinish)) {
      model.setFinish(cursor.getBoolean(index_isFinish));
    } else {
      model.setFinish(false);
    }
  }

  @Override
  public final boolean exists(UserWorkModel model, DatabaseWrapper wrapper) {
    // Counts rows whose name equals the model's name and is true when at least one row matches.
    return SQLite.selectCountOf()
    .from(UserWorkModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(UserWorkModel model) {
    OperatorGroup clause = OperatorGroup.clause();
    // A single equality on name is enough because name is the entire primary key.
    clause.and(name.eq(model.getName()));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `UserWorkModel`(`name`,`fileUri`,`clickJson`,`isOffline`,`svgFileName`,`thumbnailUrl`,`manipulationTime`,`isFinish`) VALUES (?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes creation do nothing when the table is already there; the columns keep
    // the order of ALL_COLUMN_PROPERTIES.
    return "CREATE TABLE IF NOT EXISTS `UserWorkModel`(`name` TEXT, `fileUri` TEXT, `clickJson` TEXT, `isOffline` INTEGER, `svgFileName` TEXT, `thumbnailUrl` TEXT, `manipulationTime` INTEGER, `isFinish` INTEGER, PRIMARY KEY(`name`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `UserWorkModel` WHERE `name`=?";
  }

  @Override
  public final String getTableName() {
    return "`UserWorkModel`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `UserWorkModel` SET `name`=?,`fileUri`=?,`clickJson`=?,`isOffline`=?,`svgFileName`=?,`thumbnailUrl`=?,`manipulationTime`=?,`isFinish`=? WHERE `name`=?";
  }
}
