/*
 * Drives the puzzle screen under Robolectric with synthetic touches, mostly on the bundled
 * eight-piece "pinwheel" template. open() starts MainActivity either as the template list does,
 * with thumbnail and reward extras, or as a saved work does, and waits for loading. drag()
 * long-presses the first listed piece and drops it relative to its outline in the picture. The
 * tests then check placing, the zoom and pan limits, saving on leaving, finishing, sharing, the
 * next template and the storage permission against the database, job scheduler, media scanner,
 * clipboard and started intents.
 */
package com.obtetro.activity;

import android.Manifest;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.SoundPool;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.obtetro.AppHost;
import com.obtetro.Utils.CommonUtils;
import com.obtetro.Utils.FileSaveUtils;
import com.obtetro.Utils.MatrixUtils;
import com.obtetro.dbflow.PageBean;
import com.obtetro.dbflow.PolyArtInfo;
import com.obtetro.dbflow.UserWorkModel;
import com.obtetro.dbflow.UserWorkModel_Table;
import com.obtetro.gpmedialibrary.ShadowEncoderSurface;
import com.obtetro.polygon.PathWrapper;
import com.obtetro.polygon.PolygonManager;
import com.obtetro.polygon.ShadowPathReserve;
import com.obtetro.service.JobSchedulerService;
import com.obtetro.view.PPView;
import com.obtetro.view.PolygonView;
import com.picfun.polycoloring.six.cn.mi.R;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * ShadowPathReserve applies to every test here; ShadowEncoderSurface is added only for the sharing
 * test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPathReserve.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        // Runs before every test so the media player and music service binding are set up before
        // any activity starts.
        AppHost.setUp();
    }

    /**
     * With fromUser true the intent has no thumbnail or reward extras, as when a saved work is
     * opened; with false it carries them, as when a template is picked.
     */
    private static MainActivity open(String name, boolean fromUser) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("file_is_offline", true).putExtra("svg_file_name", name + ".svg")
                .putExtra("template_name", name).putExtra("start_width_user", fromUser);
        if (!fromUser) {
            intent.putExtra("thumbnail_name", name + ".png").putExtra("start_with_reward", false);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Idling lets the background parsing and database reads finish, so the piece list and
        // picture are ready when the activity is returned.
        AppHost.idle();
        return activity;
    }

    private static void idle(long ms) {
        // idleFor moves the main looper's clock forward, so delayed posts such as the long-press
        // timeout run without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Builds one event with a pointer for each x,y pair, given ids 0, 1 and so on in order. For
     * example, touch(a, ACTION_MOVE, 0, 200, 320, 200) is a move with two fingers.
     */
    private static void touch(MainActivity activity, int action, float... xy) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        // The arguments after the coordinates are metaState 0, buttonState 0, x and y precision 1,
        // deviceId 0, edgeFlags 0, source 0 and flags 0; the down time is 0 for every event.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, ids.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
        activity.dispatchTouchEvent(event);
        // Dispatch has finished with the event, so it goes back to the pool.
        event.recycle();
    }

    /** Long-presses the first piece in the list and drops it (off) px right of and below its outline. */
    private static PathWrapper drag(MainActivity activity, float off) {
        PolygonView item = ((RecyclerView) activity.findViewById(R.id.polygon_list_view)).getChildAt(0).findViewById(R.id.polygon_view);
        int[] at = new int[2];
        item.getLocationOnScreen(at);
        // Presses 10 px inside the item's top-left corner on screen.
        touch(activity, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10);
        // Waiting past the long-press timeout fires the item's long click, which reports the piece
        // as picked up; the extra 400 ms lets the follow-up work run.
        idle(ViewConfiguration.getLongPressTimeout() + 400);
        // The piece is read before the drop because a placed piece leaves the list and the item
        // may then show another piece.
        PathWrapper piece = item.getPathWrapper();
        RectF outline = new RectF();
        ((PPView) activity.findViewById(R.id.polygon_surface_view)).getPathWrapperHashMap()
                .get(piece.getPolygonId()).getOriginalPath().computeBounds(outline, true);
        // The target is the outline's centre across and its bottom plus 50 dp down, both shifted
        // by off; for example, at 3x density with a centre of 300, a bottom of 400 and off 0, that
        // is (300, 550).
        float x = outline.centerX() + off, y = outline.bottom + CommonUtils.dip2px(50) + off;
        touch(activity, MotionEvent.ACTION_MOVE, x, y);
        touch(activity, MotionEvent.ACTION_UP, x, y);
        // Lets the delayed work after the drop finish before the caller checks the list.
        idle(600);
        return piece;
    }

    @Test
    public void pieceDroppedOnItsOutlineIsPlacedElsewhereGoesBack() throws Exception {
        MainActivity activity = open("pinwheel", false);
        RecyclerView list = activity.findViewById(R.id.polygon_list_view);
        PPView picture = activity.findViewById(R.id.polygon_surface_view);
        assertEquals(8, list.getAdapter().getItemCount());

        PathWrapper missed = drag(activity, 100);
        assertEquals(8, list.getAdapter().getItemCount());
        // Dropped 100 px away, the piece is not placed and stays first in the list.
        assertFalse(missed.isPositionCorrect());
        assertEquals(missed, ((PolygonView) list.getChildAt(0).findViewById(R.id.polygon_view)).getPathWrapper());

        // The device reports the tap sound loaded.
        SoundPool sounds = ReflectionHelpers.getField(activity, "soundPool");
        // Until this notification the SoundPool shadow treats the sound as not loaded; afterwards
        // the placing sound can play and wasResourcePlayed can record it.
        shadowOf(sounds).notifyResourceLoaded(R.raw.tap, true);
        PathWrapper placed = drag(activity, 0);
        assertEquals(7, list.getAdapter().getItemCount());
        assertTrue(placed.isPositionCorrect());
        // The picture records placed pieces by their real id, the same ids later saved as click
        // JSON.
        assertTrue(picture.getClickSquareList().contains(placed.getPolygonRealId()));
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.tap));

        // With the picture panned fully down, drops 35 px low: a lower-half piece's floating copy
        // never rises above the list's middle, yet each placed piece leaves the list, and only the
        // last one finishes the puzzle.
        for (int left = 6; left >= 0; left--) {
            // Dragging to (5000,5000) pans the picture as far as the limit allows, the same clamp
            // the zoom test checks.
            touch(activity, MotionEvent.ACTION_DOWN, 100, 100);
            touch(activity, MotionEvent.ACTION_MOVE, 5000, 5000);
            touch(activity, MotionEvent.ACTION_UP, 5000, 5000);
            drag(activity, 35);
            assertEquals(left, list.getAdapter().getItemCount());
            idle(100);
            assertEquals(left == 0 ? View.VISIBLE : View.GONE, activity.findViewById(R.id.konfetti_view).getVisibility());
        }
        // The placed set is exactly real ids 0 to 7, and a size of 8 shows that no id was recorded
        // twice.
        assertEquals(new HashSet<>(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7)), new HashSet<>(picture.getClickSquareList()));
        assertEquals(8, picture.getClickSquareList().size());
    }

    @Test
    public void pinchZoomsAndDragPansWithinLimitsNumbersFollow() throws Exception {
        MainActivity activity = open("pinwheel", false);
        Matrix matrix = ((PPView) activity.findViewById(R.id.polygon_surface_view)).getPathMatrix();
        PolygonManager polygons = PolygonManager.getInstance();
        // The action for the second finger going down: ACTION_POINTER_DOWN with pointer index 1 in
        // the index bits.
        int second = MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(activity, MotionEvent.ACTION_DOWN, 140, 200);
        touch(activity, second, 140, 200, 180, 200);
        // The fingers move from 40 px apart to 320 px apart, an 8x pinch, which is past the limit,
        // so the scale stops at getMaxScale.
        touch(activity, MotionEvent.ACTION_MOVE, 0, 200, 320, 200);
        touch(activity, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 0, 200, 320, 200);
        touch(activity, MotionEvent.ACTION_UP, 0, 200);
        assertEquals(polygons.getMaxScale(), MatrixUtils.getMatrixScaleX(matrix), 0.001f);
        float x = MatrixUtils.getMatrixTransX(matrix), y = MatrixUtils.getMatrixTransY(matrix);

        touch(activity, MotionEvent.ACTION_DOWN, 100, 100);
        touch(activity, MotionEvent.ACTION_MOVE, 140, 130);
        // While inside the limits, a one-finger move of (40,30) shifts the translation by exactly
        // that amount.
        assertEquals(x + 40, MatrixUtils.getMatrixTransX(matrix), 0.01f);
        assertEquals(y + 30, MatrixUtils.getMatrixTransY(matrix), 0.01f);
        touch(activity, MotionEvent.ACTION_MOVE, 5000, 5000);
        touch(activity, MotionEvent.ACTION_UP, 5000, 5000);
        // Pulled far past the edge, the translation is clamped to 0 across and to the manager's y
        // offset down.
        assertEquals(0, MatrixUtils.getMatrixTransX(matrix), 0.01f);
        assertEquals(polygons.getyOffset(), MatrixUtils.getMatrixTransY(matrix), 0.01f);

        // The clone is needed because mapPoints writes its results back into the array it is
        // given; the mapped total points must equal the draw points.
        float[] numbers = polygons.getTotalFloats().clone();
        matrix.mapPoints(numbers);
        assertArrayEquals(numbers, polygons.getDrawFloats(), 0.01f);
    }

    private static UserWorkModel work(String name) {
        // querySingle gives null when no row matches, which the untouched-puzzle test relies on.
        return SQLite.select().from(UserWorkModel.class).where(UserWorkModel_Table.name.eq(name)).querySingle();
    }

    @Test
    public void leavingHalfDoneSavesWorkAndReminderReopeningRestoresIt() throws Exception {
        MainActivity activity = open("pinwheel", false);
        int placed = drag(activity, 0).getPolygonRealId();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertEquals(TemplateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The saved click JSON holds only the one placed piece's real id, for example "[3]".
        assertEquals("[" + placed + "]", work("pinwheel").getClickJson());
        assertFalse(work("pinwheel").isFinish());
        // The snapshot is stored as the template name followed by "finish" in the files directory.
        assertTrue(new File(activity.getFilesDir(), "pinwheelfinish").length() > 0);
        // Job 3 is the reminder, with a minimum latency of 4 hours, which is 14,400,000 ms.
        JobInfo reminder = activity.getSystemService(JobScheduler.class).getPendingJob(3);
        assertEquals(4 * 60 * 60 * 1000, reminder.getMinLatencyMillis());

        // Reopened as a saved work, the puzzle lists 7 pieces, and only the piece placed earlier
        // is marked as in position.
        activity = open("pinwheel", true);
        RecyclerView list = activity.findViewById(R.id.polygon_list_view);
        assertEquals(7, list.getAdapter().getItemCount());
        for (PathWrapper piece : ((PPView) activity.findViewById(R.id.polygon_surface_view)).getPathWrapperArrayList()) {
            assertEquals(piece.getPolygonRealId() == placed, piece.isPositionCorrect());
        }
    }

    /** A bundled template as My works holds it, with the given pieces placed. */
    private static void saveWork(String name, String clickJson) {
        UserWorkModel work = new UserWorkModel();
        work.setName(name);
        work.setSvgFileName(name + ".svg");
        work.setOffline(true);
        work.setClickJson(clickJson);
        work.save();
    }

    @Test
    public void placingTheLastPieceFinishesThePuzzle() throws Exception {
        // Seven of the eight pieces are saved as placed, with real id 0 left out, so one drag
        // finishes the puzzle.
        saveWork("pinwheel", "[1,2,3,4,5,6,7]");
        JobScheduler jobs = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class);
        // A pending job 3 is scheduled first so the test can see that finishing cancels it.
        jobs.schedule(new JobInfo.Builder(3, new ComponentName(RuntimeEnvironment.getApplication(), JobSchedulerService.class))
                .setMinimumLatency(1000).build());
        int finished = SQLite.select().from(PolyArtInfo.class).querySingle().getTemplateFinishCount();
        MainActivity activity = open("pinwheel", true);

        drag(activity, 0);
        // The reminder is cancelled as soon as the last piece goes down, before any further
        // idling.
        assertTrue(jobs.getAllPendingJobs().isEmpty());
        idle(600);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.konfetti_view).getVisibility());
        assertEquals(finished + 1, SQLite.select().from(PolyArtInfo.class).querySingle().getTemplateFinishCount());
        // In total 2,900 ms after the drop's own 600 ms, the share screen is showing.
        idle(2300);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.share_total_rl).getVisibility());
        assertTrue(work("pinwheel").isFinish());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Leaving after finishing schedules no reminder and keeps the finish flag.
        assertTrue(jobs.getAllPendingJobs().isEmpty());
        assertTrue(work("pinwheel").isFinish());
    }

    @Test
    public void leavingAnUntouchedPuzzleSavesNothing() throws Exception {
        MainActivity activity = open("pinwheel", false);
        // With no piece placed, leaving writes no work row and schedules no reminder job.
        activity.findViewById(R.id.edit_back_rl).performClick();
        assertTrue(activity.isFinishing());
        assertNull(work("pinwheel"));
        assertNull(activity.getSystemService(JobScheduler.class).getPendingJob(3));
    }

    private static String snackbar(MainActivity activity) {
        // One second lets the snackbar appear before its text is read.
        idle(1000);
        return ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString();
    }

    @Test
    @Config(shadows = ShadowEncoderSurface.class)
    public void shareScreenSavesToAlbumSharesAndCopiesTheTag() throws Exception {
        // The fake H.264 encoder writes each input buffer's byte count as its output, so the video
        // written from the frames is not empty.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(4000000, 4, (in, out) -> out.putInt(in.remaining())));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // All eight pieces are placed, so the puzzle opens finished and shows the share screen.
        saveWork("pinwheel", "[0,1,2,3,4,5,6,7]");
        MainActivity activity = open("pinwheel", true);
        idle(500);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.share_total_rl).getVisibility());

        // Saving runs off the main thread, so the loop polls up to 600 times, 100 ms apart (60 s),
        // until the media scanner has been given paths.
        activity.onComplete(activity.findViewById(R.id.save_in_album_rv));
        for (int i = 0; i < 600 && ShadowMediaScannerConnection.getSavedPaths().isEmpty(); i++) {
            Thread.sleep(100);
            idle(0);
        }
        File dir = new File(Environment.getExternalStorageDirectory(), FileSaveUtils.VIDEO_SAVE_PATH);
        File jpg = new File(dir, "pinwheel.jpg"), mp4 = new File(dir, "pinwheel.mp4");
        assertTrue(jpg.length() > 0 && mp4.length() > 0);
        // Both the jpg and the mp4, named after the template, are handed to the media scanner.
        assertEquals(new HashSet<>(Arrays.asList(jpg.getPath(), mp4.getPath())), ShadowMediaScannerConnection.getSavedPaths());

        activity.onComplete(activity.findViewById(R.id.share_ins_rv));
        // No installed app takes the Instagram share yet, so a no_target_app snackbar is shown.
        assertEquals(app.getString(R.string.no_target_app), snackbar(activity));
        ComponentName instagram = new ComponentName("com.instagram.android", "com.instagram.share.Share");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(instagram);
        IntentFilter takesVideo = new IntentFilter(Intent.ACTION_SEND);
        takesVideo.addDataType("video/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(instagram, takesVideo);
        activity.onComplete(activity.findViewById(R.id.share_ins_rv));
        Intent toInstagram = shadowOf(app).getNextStartedActivity();
        assertEquals(instagram, toInstagram.getComponent());
        assertEquals(FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", mp4), toInstagram.getParcelableExtra(Intent.EXTRA_STREAM));

        activity.onComplete(activity.findViewById(R.id.share_more_rv));
        // The More button wraps a send intent in a chooser, and the inner intent carries the same
        // mp4 URI.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", mp4), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        // The clipboard is cleared first, so the text checked afterwards can only come from the
        // tap on the tag.
        clipboard.setText("");
        activity.findViewById(R.id.polyart_tag_tv).performClick();
        assertEquals("#Polyart", clipboard.getText().toString());
        assertEquals(app.getString(R.string.copy_success), snackbar(activity));
    }

    @Test
    public void nextLoadsAFreeTemplateInPlaceAsksForALockedOneOrLeaves() throws Exception {
        String[] names = {"pinwheel", "diamond", "house", "mountain"};
        for (int i = 0; i < names.length; i++) {
            PageBean template = new PageBean();
            template.setPageBeanId(i + 1);
            template.setName(names[i]);
            template.setContentUrl(names[i] + ".svg");
            template.setOffline(true);
            template.setSaleType(i / 2);
            // i / 2 gives a sale type of 0 to the first two templates and 1 to the last two.
            template.save();
        }
        // Each saved work lists its placed pieces, which opening that work restores.
        saveWork("pinwheel", "[0,1,2,3,4,5,6,7]");
        saveWork("house", "[0,1,2,3,4,5]");
        saveWork("mountain", "[0,1,2,3,4]");

        MainActivity activity = open("house", true);
        activity.findViewById(R.id.share_next_ll).performClick();
        AppHost.idle();
        // Next from house hides the share screen and loads another template in the same activity:
        // 5 pieces are listed and no new activity starts.
        assertEquals(View.GONE, activity.findViewById(R.id.share_total_rl).getVisibility());
        assertEquals(5, ((RecyclerView) activity.findViewById(R.id.polygon_list_view)).getAdapter().getItemCount());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity = open("mountain", true);
        activity.findViewById(R.id.share_next_ll).performClick();
        // From mountain, Next shows a popup containing the reward bar instead of loading a
        // template.
        PopupWindow reward = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(reward.isShowing());
        assertNotNull(reward.getContentView().findViewById(R.id.template_reward_bottom_rl));

        // Opened from the template list rather than from a saved work, Next goes back to
        // TemplateActivity.
        activity = open("pinwheel", false);
        activity.findViewById(R.id.share_next_ll).performClick();
        assertEquals(TemplateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savingWithoutStoragePermissionAsksAndOnRefusalOffersTheSettings() throws Exception {
        saveWork("pinwheel", "[0,1,2,3,4,5,6,7]");
        MainActivity activity = open("pinwheel", true);
        activity.onComplete(activity.findViewById(R.id.save_in_album_rv));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request is made with code 100, and the answer below must use the same code.
        assertEquals(100, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        // -1 is PackageManager.PERMISSION_DENIED, given for both entries.
        activity.onRequestPermissionsResult(100, request.requestedPermissions, new int[]{-1, -1});
        assertEquals(activity.getString(R.string.save_permission), snackbar(activity));
        activity.findViewById(R.id.snackbar_action).performClick();
        // The snackbar's action opens this app's details page in the system settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void belowAndroidMSavingStartsWithoutAsking() throws Exception {
        saveWork("pinwheel", "[0,1,2,3,4,5,6,7]");
        MainActivity activity = open("pinwheel", true);
        int sdk = Build.VERSION.SDK_INT;
        // Storage access is granted at install there.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try {
            activity.onComplete(activity.findViewById(R.id.save_in_album_rv));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // No permission request was made, and the save goes straight ahead, as the dialog that
        // opens shows.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
