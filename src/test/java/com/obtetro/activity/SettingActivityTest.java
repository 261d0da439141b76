/*
 * Robolectric tests that drive the settings screen through clicks and key events and check what it
 * shows, stores and starts. Each test runs after AppHost.setUp. The open helper builds the
 * activity from a given intent and then waits on AppHost.idle, so work started during creation is
 * done before any assertion. The toggle test reads three label TextViews, the PolyArtInfo row
 * through DBFlow, the root background colour and the application's bound service connections, then
 * builds ArtWorkActivity to see the stored state applied there. Started activities are followed
 * through the shadow activity's queue of started intents.
 */
package com.obtetro.activity;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.obtetro.AppHost;
import com.obtetro.Utils.ShareUtils;
import com.obtetro.dbflow.PolyArtInfo;
import com.picfun.polycoloring.six.cn.mi.R;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * The Robolectric application, used to build intents, read colour resources, count bound
     * service connections and read the manifest flags.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppHost.setUp();
    }

    /**
     * setup() creates, starts and resumes the activity with the intent; the following idle lets
     * asynchronous work from creation finish. Callers may pass an intent captured from another
     * activity, which keeps its extras.
     */
    private static SettingActivity open(Intent intent) throws InterruptedException {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        AppHost.idle();
        return activity;
    }

    /**
     * Joins the three switch texts with single spaces in night, music, sound order, so "OFF ON ON"
     * means night mode off and both sounds on.
     */
    private static String labels(SettingActivity a) {
        return ((TextView) a.findViewById(R.id.night_mode_control_tv)).getText() + " " + ((TextView) a.findViewById(R.id.music_control_tv)).getText()
                + " " + ((TextView) a.findViewById(R.id.sound_control_tv)).getText();
    }

    /**
     * The cast throws ClassCastException if the background is not a plain colour; the ARGB int
     * returned is compared with colour resources.
     */
    private static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void eachToggleShowsAndStoresItsStateAndTakesEffect() throws Exception {
        SettingActivity a = open(new Intent(app, SettingActivity.class));
        assertEquals("OFF ON ON", labels(a));
        // With music on, exactly one service is bound; turning music off must drop the count to
        // zero.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        // One click per row flips each setting; the second loop below clicks all three again and
        // must restore the starting state.
        for (int id : new int[]{R.id.night_mode_rl, R.id.music_rl, R.id.sound_rl}) {
            a.findViewById(id).performClick();
        }
        assertEquals("ON OFF OFF", labels(a));
        // Assumes the settings live in a single PolyArtInfo row; a null result fails with an
        // exception, not an assertion.
        PolyArtInfo stored = SQLite.select().from(PolyArtInfo.class).querySingle();
        assertTrue(stored.isOpenBlackStyle());
        assertFalse(stored.isOpenBackgroundSound() || stored.isOpenClickSound());
        int night = app.getResources().getColor(R.color.night_window_bg);
        assertEquals(night, background(a.findViewById(R.id.setting_ll)));
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        // The next screen opens in night colours and without music.
        ArtWorkActivity works = Robolectric.buildActivity(ArtWorkActivity.class).setup().get();
        assertEquals(night, background(works.findViewById(R.id.art_work_rl)));
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());

        for (int id : new int[]{R.id.night_mode_rl, R.id.music_rl, R.id.sound_rl}) {
            a.findViewById(id).performClick();
        }
        assertEquals("OFF ON ON", labels(a));
        stored = SQLite.select().from(PolyArtInfo.class).querySingle();
        assertTrue(!stored.isOpenBlackStyle() && stored.isOpenBackgroundSound() && stored.isOpenClickSound());
        assertEquals(app.getResources().getColor(R.color.morning_window_bg), background(a.findViewById(R.id.setting_ll)));
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
    }

    @Test
    public void feedbackMailsSupportAndPolicyOpensInWebViewThatBackClosesBeforeLeavingToGallery() throws Exception {
        SettingActivity a = open(new Intent(app, SettingActivity.class));
        a.findViewById(R.id.feed_back_rl).performClick();
        // The feedback row starts a chooser wrapping the ACTION_SEND intent, so the mail is read
        // from the chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{a.getString(R.string.supportemail_address)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // A mail may also carry an attachment alone, with no body.
        ShareUtils.startEmail(a, "subject", null, "", Uri.parse("content://files/a.jpg"));
        // startEmail was called directly with a null and an empty text part; the attachment Uri
        // must still reach EXTRA_STREAM.
        mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("content://files/a.jpg"), mail.getParcelableExtra(Intent.EXTRA_STREAM));

        a.findViewById(R.id.copyrigth_rl).performClick();
        WebView web = a.findViewById(R.id.setting_web_view);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("http://media.example/app2d/privacypolicy.html", shadowOf(web).getLastLoadedUrl());
        // The first back press only hides the visible WebView and starts nothing; the second
        // leaves to TemplateActivity and finishes the settings screen.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, web.getVisibility());
        assertNull(shadowOf(a).getNextStartedActivity());
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(TemplateActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        // A plain-http page loads in an app targeting API 28 only when it allows cleartext traffic.
        assertTrue("cleartext traffic", (app.getApplicationInfo().flags & ApplicationInfo.FLAG_USES_CLEARTEXT_TRAFFIC) != 0);
    }

    @Test
    public void backReturnsToMyWorksWhenOpenedFromThere() throws Exception {
        // Settings is opened with the intent the header click started, so whatever that intent
        // carries decides where back goes.
        ArtWorkActivity works = Robolectric.buildActivity(ArtWorkActivity.class).setup().get();
        works.findViewById(R.id.head_setting).performClick();
        SettingActivity a = open(shadowOf(works).getNextStartedActivity());
        a.findViewById(R.id.setting_back_rl).performClick();
        assertEquals(ArtWorkActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
