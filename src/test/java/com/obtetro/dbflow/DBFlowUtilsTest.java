/*
 * Checks findNextTemplate against the rows the gallery stores. Launching TemplateActivity with
 * network loading marked done fills the table. After that, the template following mountain is
 * house, while the last one, pinwheel, and an unknown name both give null.
 */
package com.obtetro.dbflow;

import com.obtetro.AppHost;
import com.obtetro.PolygonApplication;
import com.obtetro.activity.TemplateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DBFlowUtilsTest {

    @Before
    public void setUp() {
        AppHost.setUp();
    }

    // The rows as the gallery stores the bundled templates, newest (mountain) first.
    @Test
    public void nextTemplateAfterTheFirstAndTheLast() throws Exception {
        PolygonApplication.getInstance().setHaveLoadNetWorkTemplate(true);
        Robolectric.buildActivity(TemplateActivity.class).setup();
        // Lets the gallery finish writing its rows before they are queried.
        AppHost.idle();
        assertEquals("house", DBFlowUtils.findNextTemplate("mountain").getName());
        assertNull(DBFlowUtils.findNextTemplate("pinwheel"));
        assertNull(DBFlowUtils.findNextTemplate("unknown"));
    }
}
