/*
 * Replays the finished picture on a SurfaceView. Each frame, a background thread clears to the
 * background color and fills the pieces listed in the fill order, one more per frame, then holds
 * the complete picture before starting over. Each surfaceCreated starts a new PolygonThread.
 * surfaceDestroyed or setDrawPolygon(false) ends its loop through the volatile mIsDrawPolygon flag
 * shared with the UI thread. Until both lists are set, frames show only the background. Pieces are
 * drawn from each wrapper's original path, which setPathWrapperArrayList rebuilds at the manager's
 * minimum scale.
 */
package com.obtetro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.obtetro.Utils.CommonUtils;
import com.obtetro.Utils.LogUtils;
import com.obtetro.polygon.PathWrapper;
import com.obtetro.polygon.PolygonManager;

import java.util.ArrayList;
import java.util.Collections;

public class PolygonSurfaceView extends SurfaceView implements SurfaceHolder.Callback
{
    private final String TAG = this.getClass().getSimpleName();

    private ArrayList<PathWrapper> mPathWrapperArrayList;

    private ArrayList<Integer> mFillOrderArrayList;

    private SurfaceHolder mSurfaceHolder;

    private Paint drawPaint;

    private Matrix surfaceMatrix;

    private int videoIndex;//绘制所到达的下标

    /**
     * Counts the frames drawn after the picture is complete; once it passes 100, the animation
     * restarts.
     */
    private int continueCount;

    private volatile boolean mIsDrawPolygon;

    private int bgColor;

    /**
     * Shrinks drawing when the surface is narrower than the device; otherwise it stays at its last
     * value, initially 1.
     */
    private float canvasScale = 1f;

    public PolygonSurfaceView(Context context)
    {
        this(context, null);
    }

    public PolygonSurfaceView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public PolygonSurfaceView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
        mSurfaceHolder = getHolder();
        mSurfaceHolder.setKeepScreenOn(true);
        mSurfaceHolder.addCallback(this);
    }

    private void init()
    {
        videoIndex = 0;
        //新建绘制单元用到的画笔
        drawPaint = new Paint();
        drawPaint.setStyle(Paint.Style.FILL);
        drawPaint.setStrokeWidth(1);
        continueCount = 0;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        LogUtils.Loge(TAG, "surfaceCreated");
        // Only surface creation starts a drawing thread; setDrawPolygon(true) alone does not.
        // The flag is set before the thread starts, so its first loop check sees it.
        mIsDrawPolygon = true;
        new PolygonThread().start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        LogUtils.Loge(TAG, "surfaceChanged");

        if (0 == width)
        {
            return;
        }

        if (width < CommonUtils.getDeviceWidth(getContext()))
        {

            // For example, a 540-pixel surface on a 1080-pixel-wide device gives 0.5.
            canvasScale = ((float) width) / CommonUtils.getDeviceWidth(getContext());
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        mIsDrawPolygon = false;
        LogUtils.Loge(TAG, "surfaceDestroyed");
    }

    @Override
    public boolean performClick()
    {
        super.performClick();
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        performClick();
        // Consumes every touch so none passes to views beneath. performClick runs on each event,
        // including moves.
        return true;
    }

    private void drawPath(Canvas canvas, int startIndex, int endIndex)
    {
        int drawId;
        for (int i = startIndex; i < endIndex; i++)
        {
            // Fill-order values index the list as sorted by polygon real id in
            // setPathWrapperArrayList, not in the caller's order.
            drawId = mFillOrderArrayList.get(i);

            if (mPathWrapperArrayList.get(drawId).isColorGradient())
            {
                mPathWrapperArrayList.get(drawId).getLinearGradient().setLocalMatrix(surfaceMatrix);

                drawPaint.setShader(mPathWrapperArrayList.get(drawId).getLinearGradient());

            } else
            {
                drawPaint.setShader(null);

                drawPaint.setColor(mPathWrapperArrayList.get(drawId).getColor());
            }

            canvas.drawPath(mPathWrapperArrayList.get(drawId).getOriginalPath(), drawPaint);
        }
    }

    public void setDrawPolygon(boolean drawPolygon)
    {
        mIsDrawPolygon = drawPolygon;
    }

    public void setPathWrapperArrayList(ArrayList<PathWrapper> pathWrapperArrayList)
    {
        mPathWrapperArrayList = new ArrayList<>();

        mPathWrapperArrayList.addAll(pathWrapperArrayList);
        // The copy is sorted, but the PathWrapper objects are shared with the caller's list.
        Collections.sort(mPathWrapperArrayList, (a, b) -> a.getPolygonRealId() - b.getPolygonRealId());

        surfaceMatrix = new Matrix();
        surfaceMatrix.postScale(PolygonManager.getInstance().getMinScale(), PolygonManager.getInstance().getMinScale());
        surfaceMatrix.postTranslate(0, 0);

        for (int i = 0; i < mPathWrapperArrayList.size(); i++)
        {
            // Rewrites each wrapper's original path in place as its matrix path scaled by the
            // minimum scale; drawPath draws these paths.
            mPathWrapperArrayList.get(i).getOriginalPath().reset();
            mPathWrapperArrayList.get(i).getMatrixPath().transform(surfaceMatrix, mPathWrapperArrayList.get(i).getOriginalPath());
        }
    }

    public void setFillOrderArrayList(ArrayList<Integer> fillOrderArrayList)
    {
        // Stored by reference, so later changes by the caller are seen by the drawing thread.
        mFillOrderArrayList = fillOrderArrayList;
    }

    public void setBgColor(int bgColor)
    {
        this.bgColor = bgColor;
    }

    class PolygonThread extends Thread
    {
        @Override
        public void run()
        {
            while (mIsDrawPolygon)
            {
                synchronized (this)
                {
                    // lockCanvas gives the surface for this frame; posting in finally returns it
                    // even when drawing throws.
                    Canvas canvas = mSurfaceHolder.lockCanvas();

                    try
                    {
                        // Paces the loop at roughly one frame per 16 ms plus drawing time.
                        Thread.sleep(16);

                        canvas.save();

                        canvas.scale(canvasScale, canvasScale);

                        canvas.drawColor(bgColor);

                        if (null != mPathWrapperArrayList && null != mFillOrderArrayList)
                        {
                            // videoIndex runs from 0 to size inclusive and serves as drawPath's
                            // exclusive end. A 3-entry order therefore shows 0, 1, 2 and 3 pieces
                            // over four frames.
                            if (videoIndex <= (mFillOrderArrayList.size()))
                            {
                                drawPath(canvas, 0, videoIndex);

                                videoIndex++;
                            } else
                            {
                                // The complete picture then stays for 102 frames, with
                                // continueCount going from 0 to 101. After that, both counters
                                // reset and the reveal repeats.
                                if (continueCount <= 100)
                                {
                                    drawPath(canvas, 0, mFillOrderArrayList.size());

                                    continueCount++;
                                } else
                                {
                                    drawPath(canvas, 0, mFillOrderArrayList.size());

                                    videoIndex = 0;

                                    continueCount = 0;
                                }

                            }

                        }
                    } catch (Exception e)
                    {
                        // A failure skips only the rest of this frame; the loop keeps running
                        // while the flag stays set.
                        LogUtils.Loge("polygon==", e.getMessage());
                    } finally
                    {
                        if (canvas != null)
                        {
                            // Undoes the scale applied after save before posting the frame.
                            canvas.restore();
                            mSurfaceHolder.unlockCanvasAndPost(canvas);
                        }
                    }
                }
            }
        }
    }

}
