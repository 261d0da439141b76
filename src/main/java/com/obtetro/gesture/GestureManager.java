/*
 * Turns touch events into in-place edits of a caller's Matrix: a first finger starts a drag, and a
 * second finger switches to zoom when the two are far enough apart. Each move applies a step
 * relative to the last stored point and spacing. Every step, and every frame of
 * scaleToTargetScale's animation, passes through limitScale for the zoom bound and onMatrixChange
 * for the coverage clamp before the listener is told.
 */
package com.obtetro.gesture;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.obtetro.Utils.MatrixUtils;
import com.obtetro.appInterface.IPolygonMatrixListener;

/**
 * Pans (one finger) and pinch-zooms (two fingers) a matrix. The scale stays between minScale and
 * maxScale, and the picture, which fills width x height at initScale with its top-left at
 * (xOffset, yOffset), always covers that frame. The listener is told after every change.
 */
public class GestureManager {
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;

    /**
     * Changed in place, so anyone holding the same Matrix sees each edit.
     */
    private Matrix mMatrix;
    /**
     * Snapshot taken when an animation starts; every frame rebuilds from it so the steps don't
     * compound.
     */
    private Matrix mStartMatrix = new Matrix();
    private float mWidth, mHeight, mMaxScale, mMinScale, mXOffset, mYOffset, mInitScale;
    private IPolygonMatrixListener mMatrixListener;
    private int mTouchSlop;
    private int mMode = MODE_NONE;
    /**
     * Last focal point and finger spacing; moves are applied as differences from these, so they
     * are reset each time a mode begins.
     */
    private float mLastX, mLastY, mLastDistance;
    private ValueAnimator mScaleAnimator;

    public GestureManager(Matrix matrix, Context context, float width, float height, float maxScale, float minScale,
                          float xOffset, float yOffset, IPolygonMatrixListener matrixListener, float initScale) {
        mMatrix = matrix;
        mWidth = width;
        mHeight = height;
        mMaxScale = maxScale;
        mMinScale = minScale;
        mXOffset = xOffset;
        mYOffset = yOffset;
        mMatrixListener = matrixListener;
        mInitScale = initScale;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mMode = MODE_DRAG;
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mLastDistance = getDistance(event);
                mLastX = (event.getX(0) + event.getX(1)) / 2;
                mLastY = (event.getY(0) + event.getY(1)) / 2;
                // Spacing is the divisor of later zoom steps, so fingers closer than the touch
                // slop refuse zoom and stop the gesture until a new touch; with a 16 px slop,
                // fingers 10 px apart leave MODE_NONE.
                mMode = mLastDistance > mTouchSlop ? MODE_ZOOM : MODE_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                // The pointer count is checked because the zoom step reads a second pointer from
                // the event.
                if (mMode == MODE_ZOOM && event.getPointerCount() > 1) {
                    float distance = getDistance(event);
                    float midX = (event.getX(0) + event.getX(1)) / 2;
                    float midY = (event.getY(0) + event.getY(1)) / 2;
                    // The factor is relative to the last move: fingers going from 200 to 220 px
                    // apart ask for 1.1, which limitScale trims so the total scale stays in range.
                    float scale = limitScale(distance / mLastDistance);
                    mMatrix.postScale(scale, scale, midX, midY);
                    // Moving the midpoint pans too, so two fingers can zoom and drag at once.
                    mMatrix.postTranslate(midX - mLastX, midY - mLastY);
                    mLastDistance = distance;
                    mLastX = midX;
                    mLastY = midY;
                    onMatrixChange();
                } else if (mMode == MODE_DRAG) {
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    mLastX = event.getX();
                    mLastY = event.getY();
                    onMatrixChange();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A lifted finger ends the gesture, so the remaining finger does not jump the picture.
                mMode = MODE_NONE;
                break;
        }
    }

    /**
     * Animates the matrix from its current value to one scaled by scale around (px, py) and moved
     * by (dx, dy), within the limits, over duration ms.
     */
    public void scaleToTargetScale(float scale, float dx, float dy, float px, float py, long duration) {
        if (mScaleAnimator != null && mScaleAnimator.isRunning()) {
            mScaleAnimator.cancel();
        }
        // Frames start from the matrix as it is now, so an animation cancelled part-way leaves its
        // partial result as the new start.
        mStartMatrix.set(mMatrix);
        float targetScale = limitScale(scale);
        mScaleAnimator = ValueAnimator.ofFloat(0f, 1f);
        mScaleAnimator.setDuration(duration);
        mScaleAnimator.addUpdateListener(animation -> {
            float fraction = (float) animation.getAnimatedValue();
            // Scale eases linearly from 1 to the target: a target of 2 at fraction 0.5 gives 1.5
            // around (px, py), and half of (dx, dy) is added.
            float curScale = 1 + (targetScale - 1) * fraction;
            mMatrix.set(mStartMatrix);
            mMatrix.postScale(curScale, curScale, px, py);
            mMatrix.postTranslate(dx * fraction, dy * fraction);
            onMatrixChange();
        });
        mScaleAnimator.start();
    }

    /**
     * Turns a relative factor into one that keeps the total within bounds, reading the current
     * scale through MatrixUtils.getMatrixScaleX: at current scale 2 with max 3, a request of 2
     * would total 4, is capped at 3 and returns 3 / 2 = 1.5.
     */
    private float limitScale(float scale) {
        float curScale = MatrixUtils.getMatrixScaleX(mMatrix);
        return Math.max(mMinScale, Math.min(mMaxScale, curScale * scale)) / curScale;
    }

    /**
     * Moves the matrix back so the picture covers its frame, then tells the listener.
     */
    private void onMatrixChange() {
        // Allowed translation runs from xOffset + width - width * pictureScale up to xOffset; with
        // width 1000, xOffset 0 and pictureScale 2, transX may lie in -1000 to 0, so a transX of
        // 50 is pulled back to 0. At pictureScale 1 the range shrinks to xOffset alone.
        float pictureScale = MatrixUtils.getMatrixScaleX(mMatrix) / mInitScale;
        float transX = MatrixUtils.getMatrixTransX(mMatrix);
        float transY = MatrixUtils.getMatrixTransY(mMatrix);
        float fixX = Math.max(mXOffset + mWidth - mWidth * pictureScale, Math.min(mXOffset, transX));
        float fixY = Math.max(mYOffset + mHeight - mHeight * pictureScale, Math.min(mYOffset, transY));
        // The correction is a post-translation by the difference, so the scale part of the matrix
        // is left as it is.
        mMatrix.postTranslate(fixX - transX, fixY - transY);
        if (mMatrixListener != null) {
            mMatrixListener.onMatrixChange();
        }
    }

    /**
     * Straight-line distance between the first two pointers.
     */
    private float getDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
