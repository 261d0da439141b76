/*
 * Checks that both card variants shrink the margins they are given. Setting the same params object
 * again after a size change must leave the already reduced margins alone rather than shrinking
 * them a second time.
 */
package com.obtetro.cardview;

import android.content.Context;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NoPaddingCardViewTest {

    @Test
    public void resizingThroughTheSameParamsKeepsTheMargins() {
        Context context = RuntimeEnvironment.getApplication();
        for (CardView card : new CardView[]{new NoPaddingCardView(context), new NoPaddingCardView2(context)}) {
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(100, 100);
            params.setMargins(40, 40, 40, 40);
            card.setLayoutParams(params);
            int left = params.leftMargin;
            int top = params.topMargin;
            // The first call changed the margins in place on the params object, so they are
            // already below the 40 that was set.
            assertTrue(left < 40);
            // Only the width changes, and the same object goes back in, which is the case that
            // could shrink the margins twice.
            params.width = 200;
            card.setLayoutParams(params);
            assertEquals(left, params.leftMargin);
            assertEquals(top, params.topMargin);
        }
    }
}
