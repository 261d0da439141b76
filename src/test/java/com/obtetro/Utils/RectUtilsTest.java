/*
 * Checks RectUtils.isRectIntersectByThresholdValue with an outline from (100,100) to (300,300) and
 * a 10 by 500 dropped rect placed at (x,y).
 */
package com.obtetro.Utils;

import android.graphics.RectF;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RectUtilsTest {

    @Test
    public void dropCountsWithinFortyPixelsOfTheOutlineCorner() {
        assertTrue(drop(100, 100));
        assertTrue(drop(140, 140));
        // The limits are uneven: 40 below the corner (60) fails while 40 above it (140) passes, so
        // 61 is the lowest value that counts.
        assertTrue(drop(61, 61));
        assertFalse(drop(60, 100));
        assertFalse(drop(100, 60));
        assertFalse(drop(141, 100));
        assertFalse(drop(100, 141));
    }

    // The outline's corner is at (100,100); the dropped piece's size does not count.
    private static boolean drop(float x, float y) {
        return RectUtils.isRectIntersectByThresholdValue(new RectF(x, y, x + 10, y + 500), new RectF(100, 100, 300, 300));
    }
}
