/*
 * Bound service that plays the looping asset bgm.mp3 as background music. onCreate builds and
 * prepares one MediaPlayer. Clients bind, take the AudioBinder's getService result and call
 * pauseMusic, restartMusic or playMusic on it. releaseMusic frees the player and nulls it, after
 * which playMusic builds a new one. Errors while preparing, pausing, restarting or releasing are
 * logged and not rethrown.
 */
package com.obtetro.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.obtetro.Utils.LogUtils;

public class AudioService extends Service implements MediaPlayer.OnCompletionListener {
    private MediaPlayer mediaPlayer;
    /**
     * Created on the first onBind and reused for later binds, so every client receives the same
     * binder.
     */
    private IBinder binder;

    @Override
    public IBinder onBind(Intent intent) {
        if (binder == null) {
            LogUtils.Loge("cjy==service", "onBind");
            binder = new AudioBinder();
        }
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.Loge("cjy==service", "onCreate");
        prepareMediaPlayer();
    }

    /**
     * When no player exists, for example after releaseMusic, this only rebuilds and prepares one
     * rather than calling start.
     */
    public void playMusic() {
        if (mediaPlayer != null) {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
        } else {
            prepareMediaPlayer();
        }

    }

    public void prepareMediaPlayer() {

        try {
            mediaPlayer = new MediaPlayer();
            // The asset is a slice of the package file, so the descriptor's start offset and
            // length pick out its bytes; the descriptor is closed once setDataSource has returned.
            AssetFileDescriptor assetFileDescriptor = getAssets().openFd("bgm.mp3");
            mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            assetFileDescriptor.close();
            // API 21 and up describe the stream through AudioAttributes with the legacy music
            // stream type; older versions set the stream type directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AudioAttributes.Builder audioAttrBuilder = new AudioAttributes.Builder();
                audioAttrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setAudioAttributes(audioAttrBuilder.build());
            } else {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setLooping(true);
            // prepare() blocks until the player is ready, so the player can be started as soon as
            // this returns.
            mediaPlayer.prepare();
            mediaPlayer.setOnPreparedListener(mp -> mediaPlayer.start());
        } catch (Exception e) {
            LogUtils.Loge("cjy==", e.getMessage());

        }
    }


    /**
     * pause music
     */
    public void pauseMusic() {
        LogUtils.Loge("cjy==pauseMusic", "pauseMusic");
        try {
            if (mediaPlayer != null) {
                mediaPlayer.pause();


            }
        } catch (Exception e) {
            LogUtils.Loge("cjy==pauseMusic", e.getMessage());
        }
    }


    /**
     * restart music if it is not playing
     */
    public void restartMusic() {
        LogUtils.Loge("cjy==restartMusic", "restartMusic");
        try {
            if (mediaPlayer != null) {
                if (!mediaPlayer.isPlaying())
                    mediaPlayer.start();
            }
        } catch (Exception e) {
            LogUtils.Loge("cjy==restartMusic", e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.Loge("cjy==service", "onDestroy");
        releaseMusic();
    }

    public void releaseMusic() {
        LogUtils.Loge("cjy==releaseMusic", "releaseMusic");
        try {
            if (mediaPlayer != null) {
                // Paused before release so playback stops first; mediaPlayer is then nulled so the
                // other methods treat the player as gone.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            LogUtils.Loge("cjy==releaseMusic", e.getMessage());
        }

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
    }


    /**
     * Returned from onBind; a client casts the IBinder it receives to this type and calls
     * getService to reach the running service.
     */
    public class AudioBinder extends Binder {

        public AudioService getService() {
            return AudioService.this;
        }
    }
}
