/*
 * Reports a long press on a polygon piece, passing its AdapterPolygon holder.
 */
package com.obtetro.appInterface;

import com.obtetro.adapter.AdapterPolygon;

//多边形块的长按事件
public interface OnLongClickListener {
    public void onPieceLongClick(AdapterPolygon.PolygonHolder polygonHolder);
}
