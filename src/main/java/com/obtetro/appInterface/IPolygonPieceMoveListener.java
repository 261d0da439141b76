/*
 * Single-method callback, onPieceMoveListener, for a polygon piece moving.
 */
package com.obtetro.appInterface;

public interface IPolygonPieceMoveListener {
    void onPieceMoveListener();
}
