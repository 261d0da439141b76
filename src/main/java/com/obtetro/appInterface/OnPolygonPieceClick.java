/*
 * Reports a clicked polygon piece by its position.
 */
package com.obtetro.appInterface;

public interface OnPolygonPieceClick {
    public void onPolygonPieceClick(int position);
}
