package com.obtetro.gpmedialibrary;

import android.graphics.Canvas;

/**
 * Callbacks of MediaVideoGenerator: draw each frame on the canvas given, then the result.
 */
public interface IMediaVideoListener {
    void onFrameGenerate(Canvas canvas);
    void onProgressChange(String progress);
    void onSuccess();
    void onError(String msg);
}
