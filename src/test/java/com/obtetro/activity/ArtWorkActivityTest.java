/*
 * Tests the My works screen on two works written straight to the database, each with a one-byte
 * picture file in the files directory. The list must show both with the later manipulation time
 * first. Tapping a work opens a sheet whose button reads Share for a finished work and the
 * continue text for an unfinished one. Continue opens MainActivity with the work's names and
 * closes this screen. Delete asks first and removes the file and the row only on the positive
 * button. The back key ends with the process killed.
 */
package com.obtetro.activity;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetro.AppHost;
import com.obtetro.dbflow.UserWorkModel;
import com.picfun.polycoloring.six.cn.mi.R;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ArtWorkActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ArtWorkActivity activity;

    /** Two saved works as a puzzle saves them: house half done, then diamond finished. */
    @Before
    public void setUp() throws Exception {
        AppHost.setUp();
        String[] names = {"house", "diamond"};
        for (int i = 0; i < 2; i++) {
            UserWorkModel work = new UserWorkModel();
            work.setName(names[i]);
            work.setSvgFileName(names[i] + ".svg");
            work.setThumbnailUrl(names[i] + ".png");
            work.setOffline(true);
            work.setFileUri(names[i] + "finish");
            // The click JSON lists placed pieces: one for house, four for diamond, which is the
            // one marked finished.
            work.setClickJson(i == 0 ? "[0]" : "[0,1,2,3]");
            work.setFinish(i == 1);
            // The manipulation time decides the order: diamond (1001) is later than house (1000),
            // so diamond takes position 0 and house position 1.
            work.setManipulationTime(1000 + i);
            work.save();
            // The file name matches each work's file URI, so the delete test can check that this
            // very file goes away.
            Files.write(new File(app.getFilesDir(), names[i] + "finish").toPath(), new byte[]{1});
        }
        activity = Robolectric.buildActivity(ArtWorkActivity.class).setup().get();
        // Idling lets the background database query deliver both works before any test reads the
        // list.
        AppHost.idle();
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.user_work_list_view);
    }

    /** Taps the work at the position and returns the sheet it opens. */
    private Dialog tap(int position) {
        // findViewHolderForAdapterPosition finds only holders that are laid out; with just two
        // items, both are.
        list().findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.user_thumbnail_cv).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void worksShowNewestFirstAndContinueOpensThePuzzleWithItsProgress() {
        assertEquals(2, list().getAdapter().getItemCount());
        // Position 0 is the finished diamond, so its sheet reads Share, while house at position 1
        // reads share_continue.
        assertEquals(activity.getString(R.string.share), ((TextView) tap(0).findViewById(R.id.continue_share_tv)).getText().toString());
        Dialog sheet = tap(1);
        assertEquals(activity.getString(R.string.share_continue), ((TextView) sheet.findViewById(R.id.continue_share_tv)).getText().toString());
        sheet.findViewById(R.id.share_ll).performClick();
        Intent puzzle = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), puzzle.getComponent().getClassName());
        assertEquals("house", puzzle.getStringExtra("template_name"));
        assertEquals("house.svg", puzzle.getStringExtra("svg_file_name"));
        assertEquals("house.png", puzzle.getStringExtra("thumbnail_name"));
        // Both flags are set: the template file is bundled, and the puzzle starts from the user's
        // saved work.
        assertTrue(puzzle.getBooleanExtra("file_is_offline", false) && puzzle.getBooleanExtra("start_width_user", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteAsksThenRemovesTheSavedPictureAndTheRow() throws Exception {
        File picture = new File(app.getFilesDir(), "housefinish");
        // Runs the negative button first and the positive one second; picture.exists() at the top
        // of each pass shows that the negative button kept the file. House stays at position 1 for
        // the second pass because nothing was deleted in the first.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            tap(1).findViewById(R.id.delete_ll).performClick();
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(activity.getString(R.string.delete_warning), shadowOf(ask).getMessage().toString());
            assertTrue(picture.exists());
            ask.getButton(button).performClick();
            AppHost.idle();
        }
        // Only diamond is left: one row and one list item, and position 0 still reads Share.
        assertFalse(picture.exists());
        assertEquals(1, SQLite.select().from(UserWorkModel.class).queryList().size());
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.share), ((TextView) tap(0).findViewById(R.id.continue_share_tv)).getText().toString());
    }

    @Test
    public void backLeavesTheAppThroughTheExitDialog() throws Exception {
        // A single back press followed by idling must end with the process killed; no dialog
        // button is pressed here.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppHost.idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
