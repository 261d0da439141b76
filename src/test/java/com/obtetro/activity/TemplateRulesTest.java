/*
 * Checks how the gallery marks templates as locked for each stored template rate, and that a
 * download whose file name leaves the files directory is refused. Each test starts a local
 * ContentServer before AppHost is set up and stops it afterwards. The lock test loops over the
 * rates. Each pass clears the stored PageBean rows, rewrites the PolyArtInfo rate, clears the
 * loaded-network flag, relaunches TemplateActivity, and then compares the stored sale types and
 * the reward icons. The second test saves one crafted row, taps it, and checks that nothing is
 * written or opened.
 */
package com.obtetro.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetro.AppHost;
import com.obtetro.PolygonApplication;
import com.obtetro.dbflow.PageBean;
import com.obtetro.dbflow.PageBean_Table;
import com.obtetro.dbflow.PolyArtInfo;
import com.obtetro.dbflow.UserWorkModel;
import com.picfun.polycoloring.six.cn.mi.R;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TemplateRulesTest {

    /**
     * A fresh server for every test, stopped in tearDown, so no test sees another's server.
     */
    private ContentServer server;

    @Before
    public void setUp() {
        server = ContentServer.start();
        AppHost.setUp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void lockRuleForEachTemplateRate() throws Exception {
        // Sale types newest first: the server's house 0, boat 1, kite 0, then the bundled 1, 1, 1, 0.
        // Rate 0 (the default) is TemplateActivityTest's. A saved work keeps kite as the server sent it.
        UserWorkModel work = new UserWorkModel();
        work.setName("online_kite");
        work.save();
        // Indexed by rate, so slot 0 is an unused null. Each character is one row's sale type,
        // newest first. For rate 1, "1001010" holds three server rows and then four bundled ones.
        String[] expected = {null, "1001010", "1001000", "0101110"};
        for (int rate = 1; rate < expected.length; rate++) {
            // Every row is dropped so that the relaunch rebuilds them under the new rate rather
            // than keeping the last pass's rows.
            for (PageBean bean : SQLite.select().from(PageBean.class).queryList()) {
                bean.delete();
            }
            PolyArtInfo info = SQLite.select().from(PolyArtInfo.class).querySingle();
            info.setTemplateRate(rate);
            info.setStartTime("");
            info.save();
            // Cleared on every pass so that each launch fetches the server templates again.
            PolygonApplication.getInstance().setHaveLoadNetWorkTemplate(false);
            TemplateActivity activity = Robolectric.buildActivity(TemplateActivity.class).setup().get();
            // Waits for background loading and database writes before the rows are read.
            AppHost.idle();
            String stored = "";
            // Descending id order makes the string read newest first, matching expected.
            for (PageBean bean : SQLite.select().from(PageBean.class).orderBy(PageBean_Table.pageBeanId, false).queryList()) {
                stored += bean.getSaleType();
            }
            assertEquals("templateRate " + rate, expected[rate], stored);
            RecyclerView list = activity.findViewById(R.id.template_list_view);
            for (int i = 0; i < list.getChildCount(); i++) {
                View cell = list.getChildAt(i);
                // Only attached cells are checked. A cell's adapter position indexes the stored
                // string, so the list order must match the descending id order, and the reward
                // icon must show exactly when that character is '1'.
                assertEquals(stored.charAt(list.getChildAdapterPosition(cell)) == '1',
                        cell.findViewById(R.id.reward_iv).getVisibility() == View.VISIBLE);
            }
        }
    }

    @Test
    public void svgNamedOutsideTheFilesDirIsNotWritten() throws Exception {
        PageBean bean = new PageBean();
        bean.setPageBeanId(5);
        bean.setName("online_boat");
        // The last path segment decodes to "../evil.svg", one level above the files directory.
        bean.setContentUrl(System.getProperty("polyart.server") + "/x/..%2Fevil.svg");
        bean.save();
        PolygonApplication.getInstance().setHaveLoadNetWorkTemplate(true);
        TemplateActivity activity = Robolectric.buildActivity(TemplateActivity.class).setup().get();
        AppHost.idle();
        ((RecyclerView) activity.findViewById(R.id.template_list_view)).getChildAt(0).findViewById(R.id.template_cv).performClick();
        AppHost.idle();
        // This is where the file would land if the decoded segment were used as a path.
        assertFalse(new File(activity.getFilesDir().getParentFile(), "evil.svg").exists());
        // The refused download opens no editor, hides the progress bar again and shows the network
        // error in the snackbar.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.GONE, activity.findViewById(R.id.down_load_svg_pb).getVisibility());
        assertEquals(activity.getString(com.xiaomi.R.string.network_error),
                ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());
    }
}
