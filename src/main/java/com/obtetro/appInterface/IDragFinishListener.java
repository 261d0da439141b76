/*
 * Reports when an item view's drag starts, and where it is dropped.
 */
package com.obtetro.appInterface;

import android.view.View;

public interface IDragFinishListener {
    void onDragStart(View itemView);
    void onDragFinishListener(int fromPosition, float newX, float newY, View itemView);
}
