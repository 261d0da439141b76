/*
 * Single-method callback, onMatrixChange, for a polygon matrix change.
 */
package com.obtetro.appInterface;

public interface IPolygonMatrixListener {
    void onMatrixChange();
}
