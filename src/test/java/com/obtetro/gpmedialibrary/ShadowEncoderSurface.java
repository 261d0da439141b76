/*
 * Gives the shadowed MediaCodec a working input Surface. lockCanvas returns a canvas over a new
 * ARGB bitmap the size of the dirty rect. unlockCanvasAndPost waits for a free input buffer,
 * copies the bitmap's pixels in, queues them and recycles the bitmap. Each lock must therefore
 * come before its unlock, and every frame ends up as one queued buffer.
 */
package com.obtetro.gpmedialibrary;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaCodec;

/**
 * The encoder's input surface, which Robolectric's MediaCodec lacks: each frame drawn on it enters
 * the encoder as one input buffer holding the frame's ARGB pixels.
 */
@Implements(MediaCodec.class)
public class ShadowEncoderSurface extends ShadowMediaCodec {

    /**
     * The real codec this shadow stands in for; frames are queued into its input buffers.
     */
    @RealObject
    private MediaCodec codec;

    @Implementation
    protected Surface createInputSurface() {
        return new Surface() {
            private Bitmap frame;

            @Override
            public Canvas lockCanvas(Rect dirty) {
                // A new bitmap for every lock, since unlockCanvasAndPost recycles the previous
                // one.
                frame = Bitmap.createBitmap(dirty.width(), dirty.height(), Bitmap.Config.ARGB_8888);
                return new Canvas(frame);
            }

            @Override
            public void unlockCanvasAndPost(Canvas canvas) {
                // A timeout of -1 blocks until an input buffer is free, so no frame is dropped.
                int index = codec.dequeueInputBuffer(-1);
                frame.copyPixelsToBuffer(codec.getInputBuffer(index));
                // Every frame is queued with presentation time 0 and no flags.
                codec.queueInputBuffer(index, 0, frame.getByteCount(), 0, 0);
                frame.recycle();
            }
        };
    }
}
