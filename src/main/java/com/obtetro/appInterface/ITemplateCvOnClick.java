/*
 * Delivers a clicked template's PageBean together with its list position.
 */
package com.obtetro.appInterface;

import com.obtetro.dbflow.PageBean;

public interface ITemplateCvOnClick {
    void onTemplateCvClick(PageBean pageBeanModel, int position);
}
