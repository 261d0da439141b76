/*
 * Exercises MediaVideoGenerator and the share screen's video path under native graphics. setUp
 * registers a fake video/avc encoder. It records the configured format and reduces each input
 * frame (ARGB ints that ShadowEncoderSurface pushes in) to one int counting the non-white pixels.
 * The tests therefore read a saved .mp4 back as one little-endian int per frame. The shared
 * listener counts down a three-frame latch and appends "success" or "error" to results. Together
 * the tests cover frame counts and content, portrait sizing, bad arguments, reuse of one
 * generator, finishing from another thread, and closing the file after a frame fails.
 */
package com.obtetro.gpmedialibrary;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Environment;
import android.view.Surface;

import com.obtetro.AppHost;
import com.obtetro.Utils.FileSaveUtils;
import com.obtetro.activity.MainActivity;
import com.obtetro.dbflow.UserWorkModel;
import com.obtetro.view.PPView;
import com.picfun.polycoloring.six.cn.mi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowEncoderSurface.class)
public class MediaVideoGeneratorTest {

    /**
     * The last format passed to the fake encoder; tests read its width, height and frame rate.
     */
    private MediaFormat encoded;
    private final List<String> results = new ArrayList<>();
    /**
     * Counted down per drawn frame; the finishing test waits for three frames so that finishVideo
     * lands mid-encoding.
     */
    private final CountDownLatch drawn = new CountDownLatch(3);
    private final IMediaVideoListener listener = new IMediaVideoListener() {
        @Override
        public void onFrameGenerate(Canvas canvas) {
            drawn.countDown();
        }

        @Override
        public void onProgressChange(String progress) {
        }

        @Override
        public void onSuccess() {
            results.add("success");
        }

        @Override
        public void onError(String msg) {
            results.add("error");
        }
    };

    @Before
    public void setUp() {
        AppHost.setUp();
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(8000000, 4, new ShadowMediaCodec.CodecConfig.Codec() {
            @Override
            public void process(ByteBuffer in, ByteBuffer out) {
                int painted = 0;
                while (in.hasRemaining()) {
                    // White is all one bits, so the buffer's byte order cannot change this
                    // comparison.
                    painted += in.getInt() == Color.WHITE ? 0 : 1;
                }
                // Exactly one int goes out per frame, which is what lets saveVideo turn the file
                // length into a frame count.
                out.putInt(painted);
            }

            @Override
            public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                encoded = format;
            }
        }));
    }

    /** Opens the work, saves its video as the share screen does and returns each frame's painted (not white) pixels. */
    private int[] saveVideo(String name, boolean offline, String clicks) throws Exception {
        UserWorkModel work = new UserWorkModel();
        work.setName(name);
        work.setSvgFileName(name + ".svg");
        work.setOffline(offline);
        work.setClickJson(clicks);
        // The saved click list is what the editor replays when it restores placed pieces.
        work.save();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("template_name", name).putExtra("svg_file_name", name + ".svg")
                .putExtra("file_is_offline", offline).putExtra("start_width_user", true)).setup().get();
        AppHost.idle();
        FileSaveUtils.initVideoSavePath(activity);
        ((PPView) activity.findViewById(R.id.polygon_surface_view)).image2Mp4();
        // image2Mp4 encodes on a thread whose class is named Image2VideoThread, so each such
        // thread is joined for up to 60 s before the file is read.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getSimpleName().equals("Image2VideoThread")) {
                thread.join(60000);
            }
        }
        ByteBuffer mp4 = ByteBuffer.wrap(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "Poly Art/" + name + ".mp4").toPath()));
        // Four bytes per frame, so the frame count is the file length divided by 4.
        int[] frames = new int[mp4.capacity() / 4];
        mp4.order(ByteOrder.LITTLE_ENDIAN).asIntBuffer().get(frames);
        return frames;
    }

    @Test
    public void finishedPictureVideoShowsThePictureThenReplaysItInPlacingOrder() throws Exception {
        int[] frames = saveVideo("house", true, "[5,0,1,2,3,4]");
        // 32 frames a second for (6 pieces + 29 logo frames) / 32 + 5 seconds.
        assertEquals(192, frames.length);
        // The first second (32 frames) shows the finished picture: 1000000 painted pixels, that
        // is, all of a 1000 x 1000 frame.
        for (int i = 0; i < 32; i++) {
            assertEquals(1000000, frames[i]);
        }
        // The replay opens white, then shows piece 5 (a 50 x 30 block of the 100 x 100 picture) alone.
        assertEquals(0, frames[32]);
        assertEquals(150000, frames[33]);
        // Frames 34 to 38 add pieces 0 to 4 one by one, so each paints more than the last, and
        // frame 38 is the whole picture again.
        for (int i = 34; i < 39; i++) {
            assertTrue(frames[i] > frames[i - 1]);
        }
        assertEquals(1000000, frames[38]);
        // The 100 x 100 picture is scaled by 10 into the video frame.
        assertEquals(1000, encoded.getInteger(MediaFormat.KEY_WIDTH));
        assertEquals(1000, encoded.getInteger(MediaFormat.KEY_HEIGHT));
    }

    @Test
    public void portraitPictureKeepsItsShapeInTheVideo() throws Exception {
        // The online work's svg must sit in the files directory under its svg file name before the
        // screen opens.
        try (InputStream svg = getClass().getClassLoader().getResourceAsStream("contentserver/templates/online_kite.svg")) {
            Files.copy(svg, new File(RuntimeEnvironment.getApplication().getFilesDir(), "online_kite.svg").toPath());
        }
        // With no clicks, the formula gives (0 + 29) / 32 + 5 = 5 seconds, which is 160 frames at
        // 32 a second.
        assertEquals(160, saveVideo("online_kite", false, "[]").length);
        assertEquals(1000, encoded.getInteger(MediaFormat.KEY_WIDTH));
        // 1000 x 1500 keeps the 2:3 portrait shape rather than forcing a square.
        assertEquals(1500, encoded.getInteger(MediaFormat.KEY_HEIGHT));
    }

    @Test
    public void badSettingsOrAnUnwritableFileReportAnError() {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        // A negative first argument, a negative width, an empty path and a path in a missing
        // directory must each report an error and leave no file behind.
        new MediaVideoGenerator(listener, 2, 32).generateVideo(-1, 100, 100, dir + "/a.mp4");
        new MediaVideoGenerator(listener, 2, 32).generateVideo(1, -1, 100, dir + "/a.mp4");
        new MediaVideoGenerator(listener, 2, 32).generateVideo(1, 100, 100, "");
        new MediaVideoGenerator(listener, 2, 32).generateVideo(1, 100, 100, dir + "/missing/a.mp4");
        assertEquals(Arrays.asList("error", "error", "error", "error"), results);
        assertFalse(new File(dir, "a.mp4").exists());
    }

    @Test
    public void eachVideoOfAGeneratorTakesItsFrameRateAndDuration() throws Exception {
        // With a rate of 30 and a first argument of 1, each run writes 30 frames, which is 120
        // bytes.
        MediaVideoGenerator generator = new MediaVideoGenerator(listener, 2, 30);
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "b.mp4");
        // A second run on the same generator rewrites the file to the same length rather than
        // appending to it.
        for (int run = 0; run < 2; run++) {
            generator.generateVideo(1, 100, 100, video.getPath());
            // One 4-byte sample a frame.
            assertEquals(30 * 4, video.length());
        }
        assertEquals(30, encoded.getInteger(MediaFormat.KEY_FRAME_RATE));
        // Run on a daemon thread with a 20 s join, so that a hang cannot block the test. An
        // argument of 0 still yields one 4-byte frame and a third success.
        Thread empty = new Thread(() -> generator.generateVideo(0, 100, 100, video.getPath()));
        empty.setDaemon(true);
        empty.start();
        empty.join(20000);
        assertEquals(4, video.length());
        assertEquals(Arrays.asList("success", "success", "success"), results);
    }

    @Test
    public void finishingFromAnotherThreadEndsTheVideoOnce() throws Exception {
        MediaVideoGenerator generator = new MediaVideoGenerator(listener, 1, 32);
        Thread encoding = new Thread(() -> generator.generateVideo(1, 100, 100, RuntimeEnvironment.getApplication().getFilesDir() + "/c.mp4"));
        encoding.setDaemon(true);
        encoding.start();
        drawn.await();
        // Called from the test thread while encoding runs; only one success may follow.
        generator.finishVideo();
        encoding.join(20000);
        assertEquals(Arrays.asList("success"), results);
    }

    @Test
    public void aFailedFrameClosesTheFile() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "d.mp4");
        new MediaVideoGenerator(new IMediaVideoListener() {
            private int frames;

            @Override
            public void onFrameGenerate(Canvas canvas) {
                // Throws on the third frame; its message must reach onError unchanged.
                if (++frames == 3) {
                    throw new IllegalStateException("pieces released");
                }
            }

            @Override
            public void onProgressChange(String progress) {
            }

            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(String msg) {
                results.add(msg);
            }
        }, 2, 32).generateVideo(1, 100, 100, video.getPath());
        assertEquals(Arrays.asList("pieces released"), results);
        // Every open descriptor of this process is listed, and none may still point at the video.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertNotEquals(video.getCanonicalPath(), fd.getCanonicalPath());
        }
    }
}
