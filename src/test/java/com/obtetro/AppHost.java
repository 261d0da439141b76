package com.obtetro;

import android.content.ComponentName;
import android.os.Looper;

import com.obtetro.service.AudioService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.robolectric.Shadows.shadowOf;

/** What Android does around the app that Robolectric leaves to the test: the media player and the music service binding. */
public final class AppHost {

    private AppHost() {
    }

    /**
     * The host's media player plays any track as one minute of sound; binding the music service hands on its binder;
     * Retrofit calls back on the main thread.
     */
    public static AudioService setUp() {
        // Android's VM name: Retrofit then calls back on the main thread, as on a device.
        System.setProperty("java.vm.name", "Dalvik");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        AudioService audio = Robolectric.setupService(AudioService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), AudioService.class), audio.onBind(null));
        return audio;
    }

    /** Runs the main looper until the app's background threads (database, network, parsing) have delivered. */
    public static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
