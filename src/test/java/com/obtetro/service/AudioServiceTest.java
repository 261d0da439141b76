/*
 * Checks the background music that follows the settings screen. AppHost.setUp returns the
 * AudioService, and playing() reads the service's private mediaPlayer by reflection. The first
 * test expects play on show, silence on pause and play again on resume. The second expects a
 * finishing screen to keep playing through its pause. Then, with background sound switched off in
 * PolyArtInfo, it expects showing the screen to bind no service and play nothing.
 */
package com.obtetro.service;

import android.media.MediaPlayer;

import com.obtetro.AppHost;
import com.obtetro.activity.SettingActivity;
import com.obtetro.dbflow.PolyArtInfo;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {

    private AudioService audio;

    @Before
    public void setUp() {
        audio = AppHost.setUp();
    }

    private boolean playing() {
        // The string must match the service's field name. A player that was never created counts
        // as not playing.
        MediaPlayer player = ReflectionHelpers.getField(audio, "mediaPlayer");
        return player != null && player.isPlaying();
    }

    private static ActivityController<SettingActivity> show() throws InterruptedException {
        ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class).setup();
        // Waits for the service binding and start-up before any assertion.
        AppHost.idle();
        return screen;
    }

    @Test
    public void musicPlaysWithTheScreenPausesWhenItIsHiddenAndResumes() throws Exception {
        ActivityController<SettingActivity> screen = show();
        assertTrue(playing());
        screen.pause();
        assertFalse(playing());
        screen.resume();
        assertTrue(playing());
    }

    @Test
    public void closingScreenKeepsTheMusicAndMusicOffPlaysNothing() throws Exception {
        ActivityController<SettingActivity> screen = show();
        // The screen is marked finishing before it pauses, which is the case where music must
        // carry on.
        screen.get().finish();
        screen.pause();
        assertTrue(playing());
        screen.stop().destroy();
        // Stopped here so that the second half starts silent.
        audio.pauseMusic();

        PolyArtInfo info = SQLite.select().from(PolyArtInfo.class).querySingle();
        info.setOpenBackgroundSound(false);
        info.save();
        show().pause().resume();
        // With sound off, no service connection may remain bound.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
        assertFalse(playing());
    }
}
