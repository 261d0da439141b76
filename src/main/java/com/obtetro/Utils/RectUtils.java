/*
 * Provides two rectangle proximity tests: a plain overlap check, and a check whether one
 * rectangle's top-left corner lies near another's, using a lazily created shared RectF.
 */
package com.obtetro.Utils;

import android.graphics.RectF;

public class RectUtils {

    private static final float RECT_THRESHOLD_SIZE = 40f;
    private static RectF detectionRectF;

    @Deprecated
    public static boolean isRectIntersect(RectF rect1, RectF rect2) {
        // The comparisons are strict, so rectangles that only touch along an edge still count as
        // intersecting.
        if (rect1.left > rect2.right) {
            return false;
        }
        if (rect1.top > rect2.bottom) {
            return false;
        }
        if (rect1.right < rect2.left) {
            return false;
        }
        if (rect1.bottom < rect2.top) {
            return false;
        }
        return true;
    }

    public static boolean isRectIntersectByThresholdValue(RectF rect1, RectF rect2) {
        if (detectionRectF == null) {
            detectionRectF = new RectF();
        }

        detectionRectF.setEmpty();
        // This builds an 80×80 box centred on rect1's top-left. With rect1 at (100,100) the box
        // spans 60 to 140, so contains accepts rect2's top-left at 60 but not at 140, because the
        // right and bottom edges are exclusive.
        detectionRectF.set(rect1.left - RECT_THRESHOLD_SIZE, rect1.top - RECT_THRESHOLD_SIZE, rect1.left + RECT_THRESHOLD_SIZE, rect1.top + RECT_THRESHOLD_SIZE);
        if (detectionRectF.contains(rect2.left, rect2.top)){
            return true;
        }
        return false;
    }

}
