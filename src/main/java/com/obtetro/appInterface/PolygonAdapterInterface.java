/*
 * Adapter contract for moving an item between positions and dismissing one.
 */
package com.obtetro.appInterface;

public interface PolygonAdapterInterface {

    public void onItemMove(int fromPosition, int toPosition);

    public void onItemDismiss(int position);
}
