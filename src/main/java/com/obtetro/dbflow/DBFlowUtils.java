/*
 * Helper queries over the DBFlow PageBean and UserWorkModel tables.
 */
package com.obtetro.dbflow;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.List;

public class DBFlowUtils {

  private static List<PageBean> sPageBeanList;

  /**
   * Finds the page with this name, loads every page with a lower id, and returns the last row of
   * that list. Returns null when the name is unknown or no lower id exists. The static list is
   * cleared on each call and holds only the current query's rows.
   */
  public static PageBean findNextTemplate(String name) {
    if (sPageBeanList == null) {
      sPageBeanList = new ArrayList<>();
    }
    sPageBeanList.clear();
    PageBean pageBean =
        SQLite.select().from(PageBean.class).where(PageBean_Table.name.eq(name)).querySingle();
    if (pageBean != null) {
      List<PageBean> beanList = SQLite.select().from(PageBean.class)
          .where(PageBean_Table.pageBeanId.lessThan(pageBean.getPageBeanId())).queryList();
      sPageBeanList.addAll(beanList);
    }
    if (sPageBeanList != null && sPageBeanList.size() > 0) {
      return sPageBeanList.get(sPageBeanList.size() - 1);
    }
    return null;
  }

  /**
   * Returns true when no user work with this name is stored, and false when one exists.
   */
  public static boolean findUserWorkTemplate(String name) {
    UserWorkModel userWorkModel =
        SQLite.select().from(UserWorkModel.class).where(UserWorkModel_Table.name.eq(name)).querySingle();
    return userWorkModel == null;
  }
}
