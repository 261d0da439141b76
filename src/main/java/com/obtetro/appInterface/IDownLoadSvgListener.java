/*
 * Reports an SVG download's result: a PageBean with a startWithReward flag, or failure.
 */
package com.obtetro.appInterface;

import com.obtetro.dbflow.PageBean;

public interface IDownLoadSvgListener {
    void onSuccess(PageBean pageBean, boolean startWithReward);
    void onFailed();
}
