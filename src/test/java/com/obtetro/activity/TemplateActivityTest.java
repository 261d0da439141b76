/*
 * Robolectric tests of the template gallery: filling the list and the DBFlow tables from bundled
 * and online templates, refresh, opening templates, reward unlocks, the rate-us popup, back
 * handling and interstitial preloading. Each test starts a local ContentServer and marks the
 * network template load as done, so only tests that clear that flag fetch online templates;
 * tearDown stops the server. The helpers turn state into text: shown scrolls each cell into view
 * to read its reward mark, stored reads PageBean rows by descending id with "*" for sale type 1,
 * and open clicks a cell and returns the next started intent or null.
 */
package com.obtetro.activity;

import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obtetro.AdController;
import com.obtetro.AppHost;
import com.obtetro.PolygonApplication;
import com.obtetro.Utils.CommonUtils;
import com.obtetro.adapter.AdapterTemplate;
import com.obtetro.admanager.TCashInterstitialOther;
import com.obtetro.dbflow.PageBean;
import com.obtetro.dbflow.PageBean_Table;
import com.obtetro.dbflow.PolyArtInfo;
import com.picfun.polycoloring.six.cn.mi.R;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TemplateActivityTest {

    /**
     * The four bundled names as both shown and stored on first load, with "*" on those carrying
     * the reward mark.
     */
    private static final String BUNDLED = "mountain* house* diamond* pinwheel";
    private ContentServer server;

    @Before
    public void setUp() {
        AppHost.setUp();
        server = ContentServer.start();
        // With the flag true a launch does not fetch online templates; tests that need a fetch set
        // it to false right before launching.
        PolygonApplication.getInstance().setHaveLoadNetWorkTemplate(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the controller rather than the activity so rateUs can send a window-focus change
     * after setup.
     */
    private static ActivityController<TemplateActivity> build() throws InterruptedException {
        ActivityController<TemplateActivity> c = Robolectric.buildActivity(TemplateActivity.class).setup();
        AppHost.idle();
        return c;
    }

    private static TemplateActivity launch() throws InterruptedException {
        return build().get();
    }

    private static PolyArtInfo info() {
        return SQLite.select().from(PolyArtInfo.class).querySingle();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Scrolling and then idling the main looper makes the RecyclerView lay out and bind that row;
     * without it findViewHolderForAdapterPosition returns null for rows offscreen.
     */
    private static View cell(TemplateActivity a, int i) {
        RecyclerView list = a.findViewById(R.id.template_list_view);
        list.scrollToPosition(i);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Names in list order, "*" where the cell shows the reward mark. */
    private static String shown(TemplateActivity a) {
        List<PageBean> beans = ((AdapterTemplate) ((RecyclerView) a.findViewById(R.id.template_list_view)).getAdapter()).getPageBeanList();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < beans.size(); i++) {
            // The mark is read from the bound view, so this checks what the adapter displays, not
            // only the bean's sale type.
            boolean mark = cell(a, i).findViewById(R.id.reward_iv).getVisibility() == View.VISIBLE;
            s.append(beans.get(i).getName()).append(mark ? "* " : " ");
        }
        return s.toString().trim();
    }

    private static String stored() {
        StringBuilder s = new StringBuilder();
        // orderBy with false sorts by descending id; the first-load test shows this matches the
        // on-screen order.
        for (PageBean b : SQLite.select().from(PageBean.class).orderBy(PageBean_Table.pageBeanId, false).queryList()) {
            s.append(b.getName()).append(b.getSaleType() == 1 ? "* " : " ");
        }
        return s.toString().trim();
    }

    /**
     * Returns null when the click started no activity, as when a reward popup or a failed download
     * stops it.
     */
    private static Intent open(TemplateActivity a, int i) throws InterruptedException {
        cell(a, i).findViewById(R.id.template_cv).performClick();
        AppHost.idle();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void firstLoadStoresBundledTemplatesWithLockMarksAndNextLaunchReadsDb() throws Exception {
        assertEquals(BUNDLED, shown(launch()));
        assertEquals(BUNDLED, stored());
        // Clearing house's sale type in the table removes its mark on the next launch, showing a
        // second launch reads stored rows rather than the bundle.
        PageBean house = SQLite.select().from(PageBean.class).where(PageBean_Table.name.eq("house")).querySingle();
        house.setSaleType(0);
        house.save();
        assertEquals("mountain* house diamond* pinwheel", shown(launch()));
    }

    @Test
    public void refreshPutsNewTemplatesOnTopAndStoresThemOncePerDay() throws Exception {
        // Clearing the flag makes this launch fetch; the extra idle lets the fetch finish and the
        // list update before reading it.
        PolygonApplication.getInstance().setHaveLoadNetWorkTemplate(false);
        TemplateActivity a = launch();
        AppHost.idle();
        String all = "online_house* online_boat* online_kite* " + BUNDLED;
        assertEquals(all, shown(a));
        assertEquals(all, stored());
        assertFalse(((SwipeRefreshLayout) a.findViewById(R.id.template_swipe_fresh)).isRefreshing());
        assertEquals(CommonUtils.getCurDate(System.currentTimeMillis()), info().getStartTime());
        // A further fetch on the same day must add no duplicate rows: the list stays the same.
        PolygonApplication.getInstance().setHaveLoadNetWorkTemplate(false);
        assertEquals(all, shown(launch()));

        // The next day's fetch asks from the day of the last one: nothing new, and an unlocked template stays so.
        PageBean boat = SQLite.select().from(PageBean.class).where(PageBean_Table.name.eq("online_boat")).querySingle();
        boat.setSaleType(0);
        boat.save();
        PolyArtInfo info = info();
        // Moving the stored start time back one day (24 * 3600 * 1000 = 86,400,000 ms) makes the
        // next launch fetch again; the server has nothing newer, so the three online rows stay and
        // online_boat, saved with sale type 0, keeps no mark.
        info.setStartTime(CommonUtils.getCurDate(System.currentTimeMillis() - 24 * 3600 * 1000L));
        info.save();
        PolygonApplication.getInstance().setHaveLoadNetWorkTemplate(false);
        a = launch();
        AppHost.idle();
        all = "online_house* online_boat online_kite* " + BUNDLED;
        assertEquals(all, shown(a));
        assertEquals(all, stored());
        assertEquals(CommonUtils.getCurDate(System.currentTimeMillis()), info().getStartTime());
    }

    @Test
    public void withoutTheSettingsRowBundledTemplatesStillShowAndBackEndsAPull() throws Exception {
        // Deleting the settings row checks the gallery still lists bundled templates when info()
        // would find none.
        info().delete();
        TemplateActivity a = launch();
        assertEquals(BUNDLED, shown(a));
        SwipeRefreshLayout swipe = a.findViewById(R.id.template_swipe_fresh);
        // Refreshing is forced on by hand; the back press must turn it off.
        swipe.setRefreshing(true);
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void thumbnailThatFailsToLoadStopsItsSpinner() throws Exception {
        PageBean missing = new PageBean();
        missing.setName("online_missing");
        // The polyart.server system property gives the local server's base address; the test
        // expects this thumbnail path to fail to load.
        missing.setThumbnailUrl(System.getProperty("polyart.server") + "/missing.png");
        missing.save();
        // The test expects the added row first; after the failure the image view is visible and
        // the spinner has no running animation.
        View cell = cell(launch(), 0);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.template_iv).getVisibility());
        assertNull(cell.findViewById(R.id.template_loading).getAnimation());
    }

    @Test
    public void refreshFailureLeavesListAndEndsRefresh() throws Exception {
        server.stop();
        PolygonApplication.getInstance().setHaveLoadNetWorkTemplate(false);
        TemplateActivity a = launch();
        assertEquals(BUNDLED, shown(a));
        assertFalse(((SwipeRefreshLayout) a.findViewById(R.id.template_swipe_fresh)).isRefreshing());
        // A failed fetch leaves the stored start time empty, so the next launch tries again.
        assertEquals("", info().getStartTime());
    }

    @Test
    public void freeBundledTemplateOpensAtOnce() throws Exception {
        // Position 3 is pinwheel, the only bundled template without a mark, so it opens
        // MainActivity at once with the offline flag and its svg file name.
        Intent puzzle = open(launch(), 3);
        assertEquals(MainActivity.class.getName(), puzzle.getComponent().getClassName());
        assertTrue(puzzle.getBooleanExtra("file_is_offline", false));
        assertEquals("pinwheel.svg", puzzle.getStringExtra("svg_file_name"));
    }

    @Test
    public void freeOnlineTemplateOpensAfterSvgDownloadElseNetworkError() throws Exception {
        PolyArtInfo info = info();
        info.setTemplateRate(2);
        info.save();
        PolygonApplication.getInstance().setHaveLoadNetWorkTemplate(false);
        TemplateActivity a = launch();
        AppHost.idle();
        // Stopping the server after the fetch makes the svg download for position 1 fail: no
        // activity starts, the progress bar is hidden and the snackbar shows the network error
        // text.
        server.stop();
        assertNull(open(a, 1));
        assertEquals(View.GONE, a.findViewById(R.id.down_load_svg_pb).getVisibility());
        assertEquals(a.getString(com.xiaomi.R.string.network_error), ((TextView) a.findViewById(R.id.snackbar_text)).getText().toString());

        // With a fresh server, position 2 downloads online_kite.svg into the files directory with
        // the same bytes as the server's resource before MainActivity starts.
        server = ContentServer.start();
        Intent puzzle = open(a, 2);
        assertEquals(MainActivity.class.getName(), puzzle.getComponent().getClassName());
        assertFalse(puzzle.getBooleanExtra("file_is_offline", true));
        assertEquals("online_kite.svg", puzzle.getStringExtra("svg_file_name"));
        assertArrayEquals(getClass().getResourceAsStream("/contentserver/templates/online_kite.svg").readAllBytes(),
                Files.readAllBytes(new File(a.getFilesDir(), "online_kite.svg").toPath()));
    }

    @Test
    public void rewardVideoUnlocksLockedTemplateAndOpensPuzzle() throws Exception {
        TemplateActivity a = launch();
        // Ads are initialised against this activity before the first, marked cell (mountain) is
        // clicked; that click shows the reward popup instead of starting an activity.
        AdController.instance().init(a, null);
        AppHost.idle();
        assertNull(open(a, 0));
        PopupWindow reward = popup();
        assertTrue(reward.isShowing());
        reward.getContentView().findViewById(R.id.template_reward_bottom_rl).performClick();
        AppHost.idle();
        assertFalse(reward.isShowing());
        // After the reward, mountain loses its mark in the table, today's reward count becomes 1
        // and MainActivity starts with start_with_reward.
        assertEquals("mountain house* diamond* pinwheel", stored());
        assertEquals(1, info().getRewardCountToday());
        Intent puzzle = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), puzzle.getComponent().getClassName());
        assertTrue(puzzle.getBooleanExtra("start_with_reward", false));
        assertEquals("mountain.svg", puzzle.getStringExtra("svg_file_name"));
    }

    /**
     * Stores the finished count, builds a fresh gallery and gives it window focus, which is when
     * the rate-us popup may appear; if none appears the latest older popup comes back.
     */
    private static PopupWindow rateUs(int finished) throws InterruptedException {
        PolyArtInfo info = info();
        info.setTemplateFinishCount(finished);
        info.save();
        build().windowFocusChanged(true);
        return popup();
    }

    @Test
    public void rateUsAfterTwoFinishedTemplatesOkOpensStoreAndStops() throws Exception {
        PopupWindow rate = rateUs(2);
        assertTrue(rate.isShowing());
        assertTrue(info().isShowRateUsWindow());
        rate.getContentView().findViewById(R.id.rate_us_ok_tv).performClick();
        assertFalse(rate.isShowing());
        // OK sets the later count to 1000 and starts a view intent for the store package whose
        // details address carries this app's package name.
        assertEquals(1000, info().getClickLateCount());
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("https://play.google.com/store/apps/details?id=" + RuntimeEnvironment.getApplication().getPackageName(),
                store.getDataString());
    }

    @Test
    public void rateUsLaterCountsAndAsksAgainOnlyAfterSevenFinished() throws Exception {
        PopupWindow rate = rateUs(2);
        rate.getContentView().findViewById(R.id.rate_us_later_tv).performClick();
        assertFalse(rate.isShowing());
        assertEquals(1, info().getClickLateCount());
        // Getting the same popup back means a relaunch at two finished templates showed nothing
        // after one "later".
        assertSame(rate, rateUs(2));

        // At seven finished it asks again; a second "later" raises the count to 2 and the finished
        // count reads 2 afterwards.
        rate = rateUs(7);
        assertTrue(rate.isShowing());
        rate.getContentView().findViewById(R.id.rate_us_later_tv).performClick();
        assertEquals(2, info().getClickLateCount());
        assertEquals(2, info().getTemplateFinishCount());
    }

    @Test
    public void backClosesOpenPopupThenExitsThroughSdkDialog() throws Exception {
        TemplateActivity a = launch();
        open(a, 0);
        PopupWindow reward = popup();
        assertTrue(reward.isShowing());
        // The first back press only closes the reward popup and the process lives; the second goes
        // out through the exit dialog and ShadowProcess records the kill.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        a.dispatchKeyEvent(back);
        AppHost.idle();
        assertFalse(reward.isShowing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        a.dispatchKeyEvent(back);
        AppHost.idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void galleryPreloadsAnInterstitialAndReloadsThroughEveryAdUnitAfterEachShow() throws Exception {
        launch();
        TCashInterstitialOther ads = TCashInterstitialOther.getInstance();
        // Each of four shows must leave an interstitial loaded again once the looper idles, so
        // reloading carries on after every show.
        for (int shown = 0; shown < 4; shown++) {
            assertTrue(ads.isInterstitialAdLoaded());
            ads.showTCashInterstitialAd();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ads.isInterstitialAdLoaded());
    }
}
