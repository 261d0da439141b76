/*
 * Runs the SVG pull parser under Robolectric, with ShadowPathReserve installed, and checks what it
 * leaves in the PolygonManager singleton: the list of pieces and the canvas width. Every assertion
 * reads that shared state, so it holds only for the parse just before it. pieces() checks the
 * count and orders the pieces by real id, so tests can index them.
 */
package com.obtetro.svg;

import android.content.Context;

import com.obtetro.polygon.PathWrapper;
import com.obtetro.polygon.PolygonManager;
import com.obtetro.polygon.ShadowPathReserve;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPathReserve.class)
public class FileResolverTest {

    /**
     * Robolectric's application; the second test writes the SVG it parses with the flag false into
     * its files directory.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void bundledSvgGivesGradientFillAndStyleColours() {
        FileResolver.parseSvgFileWithPull(context, "diamond.svg", true);
        PathWrapper[] byRealId = pieces(5);
        assertTrue(byRealId[0].isColorGradient());
        assertNotNull(byRealId[0].getLinearGradient());
        assertFalse(byRealId[1].isColorGradient());
        assertEquals(0xFF5E35B1, byRealId[1].getColor());
        assertEquals(0xFF7E57C2, byRealId[2].getColor());
        assertEquals(100, PolygonManager.getInstance().getWidth());
    }

    @Test
    public void downloadedSvgIsReadAndAnUnreadableOneGivesNoPieces() throws Exception {
        // The gradient is defined after the piece that uses it.
        Files.write(new File(context.getFilesDir(), "t.svg").toPath(), ("<svg viewBox=\"0 0 200 100\">"
                + "<polygon points=\"0 0 10 0 0 10\" fill=\"url(#g)\"/><linearGradient id=\"g\" x2=\"100%\">"
                + "<stop offset=\"0%\" stop-color=\"#FF0000\"/><stop offset=\"100%\" stop-color=\"#0000FF\"/>"
                + "</linearGradient></svg>").getBytes());
        FileResolver.parseSvgFileWithPull(context, "t.svg", false);
        assertTrue(pieces(1)[0].isColorGradient());
        // 200 is the viewBox width, the third number of "0 0 200 100".
        assertEquals(200, PolygonManager.getInstance().getWidth());
        // No file of this name is written, and the parse must leave zero pieces without throwing,
        // so the single piece of t.svg is dropped too.
        FileResolver.parseSvgFileWithPull(context, "missing.svg", false);
        pieces(0);
    }

    private static PathWrapper[] pieces(int count) {
        ArrayList<PathWrapper> list = PolygonManager.getInstance().getPathWrapperArrayList();
        assertEquals(count, list.size());
        PathWrapper[] byRealId = new PathWrapper[count];
        for (PathWrapper piece : list) {
            // Assumes the real ids run from 0 to count minus one: an id outside that range throws
            // ArrayIndexOutOfBoundsException, and a duplicate id leaves another slot null.
            byRealId[piece.getPolygonRealId()] = piece;
        }
        return byRealId;
    }
}
