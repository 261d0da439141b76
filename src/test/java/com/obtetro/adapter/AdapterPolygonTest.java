/*
 * Checks that AdapterPolygon keeps only the unplaced pieces. Of five pieces flagged true, true,
 * false, true, false, it keeps those at indexes 2 and 4 in order, counts 2, and leaves the
 * caller's list at five entries.
 */
package com.obtetro.adapter;

import com.obtetro.polygon.PathWrapper;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class AdapterPolygonTest {

    @Test
    public void placedPiecesAreDropped() {
        ArrayList<PathWrapper> pieces = new ArrayList<>();
        for (boolean placed : new boolean[]{true, true, false, true, false}) {
            PathWrapper piece = new PathWrapper();
            piece.setPositionCorrect(placed);
            pieces.add(piece);
        }
        AdapterPolygon adapter = new AdapterPolygon();
        // Before any list is set, the count is 0 rather than a failure.
        assertEquals(0, adapter.getItemCount());
        adapter.setPathWrapperArrayList(pieces);
        assertEquals(Arrays.asList(pieces.get(2), pieces.get(4)), adapter.getPathWrapperArrayList());
        assertEquals(2, adapter.getItemCount());
        assertEquals(5, pieces.size());
    }
}
