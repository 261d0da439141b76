/*
 * Checks the shared PolygonManager after the bundled house.svg is parsed. It covers the scales and
 * vertical offset taken from the screen, the view matrix, and how a stored click list marks pieces
 * placed. It also checks that pieces with the same polygon id compare as equal. Because the
 * manager is a singleton, state left by one parse carries into the next call. ShadowPathReserve
 * lets path building run on Robolectric's legacy Path.
 */
package com.obtetro.polygon;

import android.content.Context;
import android.util.DisplayMetrics;

import com.obtetro.Utils.CommonUtils;
import com.obtetro.dbflow.UserWorkModel;
import com.obtetro.svg.FileResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPathReserve.class)
public class PolygonManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final PolygonManager manager = PolygonManager.getInstance();

    @Test
    public void scalesFollowTheScreen() {
        // Init and then reset, so that the scales come from this parse alone.
        manager.init();
        manager.reset();
        FileResolver.parseSvgFileWithPull(context, "house.svg", true);
        DisplayMetrics screen = context.getResources().getDisplayMetrics();
        // The picture is 100 units wide. A 1080 px screen, for example, gives min 10.8, drag 16.2
        // and max 54.
        float min = screen.widthPixels / 100f;
        // Centers the scaled 100-unit height in the screen height less 100 dp.
        float yOffset = (screen.heightPixels - CommonUtils.dip2px(100) - 100 * min) / 2;
        assertEquals(min, manager.getMinScale(), 1e-4);
        assertEquals(1.5f * min, manager.getDragScale(), 1e-4);
        assertEquals(5 * min, manager.getMaxScale(), 1e-4);
        assertEquals(yOffset, manager.getyOffset(), 1e-3);
        float[] corner = {100, 100};
        // The corner (100, 100) landing at 100 * min + yOffset shows the matrix scales by min and
        // then shifts by yOffset.
        manager.getMatrix().mapPoints(corner);
        assertEquals(100 * min + yOffset, corner[1], 1e-3);
        assertEquals(12, manager.getTotalFloats().length);
    }

    @Test
    public void storedClickListIsReapplied() {
        assertPlaced("[0,2]", 0, 2);
        // An index past the pieces stops there; the ones before stay placed.
        assertPlaced("[1,99,3]", 1);
    }

    @Test
    public void piecesOnTheSameLayerCompareEqual() {
        PathWrapper a = new PathWrapper();
        PathWrapper b = new PathWrapper();
        a.setPolygonId(3);
        b.setPolygonId(3);
        assertEquals(0, a.compareTo(b));
        assertEquals(0, b.compareTo(a));
    }

    /**
     * Every piece must be placed exactly when its real id is listed, and polygon ids 1 to 6 must
     * all be present whatever was clicked.
     */
    private void assertPlaced(String clickJson, Integer... realIds) {
        UserWorkModel work = new UserWorkModel();
        work.setName("house");
        work.setClickJson(clickJson);
        work.save();
        FileResolver.parseSvgFileWithPull(context, "house.svg", true);
        HashSet<Integer> ids = new HashSet<>();
        for (PathWrapper piece : manager.getPathWrapperArrayList()) {
            assertEquals(clickJson, Arrays.asList(realIds).contains(piece.getPolygonRealId()), piece.isPositionCorrect());
            ids.add(piece.getPolygonId());
        }
        assertEquals(new HashSet<>(Arrays.asList(1, 2, 3, 4, 5, 6)), ids);
    }
}
