/*
 * Draws polygon numbers as text labels for each piece that is not yet in its correct position.
 * setPathWrapperArrayList must come first: it copies the pieces and fetches from PolygonManager
 * the source points and the output array, one x,y pair per piece in list order. Each notifyData
 * call maps the source points through the new matrix into the output array, records the matrix's x
 * scale for text size and redraws. onDraw then places each label at its mapped point.
 */
package com.obtetro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.obtetro.Utils.CommonUtils;
import com.obtetro.Utils.MatrixUtils;
import com.obtetro.polygon.PathWrapper;
import com.obtetro.polygon.PolygonManager;
import com.picfun.polycoloring.six.cn.mi.R;

import java.util.ArrayList;

public class PPTextView extends View
{
    private TextPaint mTextPaint;

    private Matrix pathMatrix;

    private ArrayList<PathWrapper> mPathWrapperArrayList;

    /**
     * Text size multiplier. It starts at the manager's minimum scale and is replaced by the x
     * scale of each matrix given to notifyData.
     */
    private float curMatrixScale = PolygonManager.getInstance().getMinScale();

    private float[] mTotalFloat;

    private float[] mDrawFloat;

    /**
     * Labels are drawn only where the mapped point lies within 0..borderRight horizontally and
     * 0..borderBottom vertically. borderBottom is the device height less dip2px(100).
     */
    private int borderRight;

    private int borderBottom;

    public PPTextView(Context context)
    {
        this(context, null);
    }

    public PPTextView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public PPTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        mTextPaint = new TextPaint();

        mTextPaint.setColor(context.getResources().getColor(R.color.setting_title));

        mTextPaint.setTextSize(15);

        setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (null != mDrawFloat && null != mPathWrapperArrayList)
        {
            drawText(canvas);
        }

    }

    public void setPathWrapperArrayList(ArrayList<PathWrapper> pathWrapperArrayList)
    {
        if (null == pathMatrix)
        {
            pathMatrix = new Matrix();
        }
        pathMatrix.reset();

        if (null == mPathWrapperArrayList)
        {
            mPathWrapperArrayList = new ArrayList<>();
        }

        mPathWrapperArrayList.clear();

        mPathWrapperArrayList.addAll(pathWrapperArrayList);

        borderRight = CommonUtils.getDeviceWidth(getContext());

        borderBottom = CommonUtils.getDeviceHeight(getContext()) - CommonUtils.dip2px(100);

        mTotalFloat = PolygonManager.getInstance().getTotalFloats();

        mDrawFloat = PolygonManager.getInstance().getDrawFloats();

        // Starts the matrix at the minimum scale, matching curMatrixScale's initial value.
        pathMatrix.postScale(PolygonManager.getInstance().getMinScale(),
                PolygonManager.getInstance().getMinScale());
    }

    public void setPathMatrix(Matrix newMatrix)
    {
        if (null == pathMatrix)
        {
            pathMatrix = new Matrix();
        }

        pathMatrix.set(newMatrix);

        // Only stores the matrix and redraws; label positions and text size change only through
        // notifyData.
        invalidate();
    }

    private void drawText(Canvas canvas)
    {
        canvas.drawColor(Color.TRANSPARENT);

        for (int i = 0; i < mPathWrapperArrayList.size(); i++)
        {
            if (!mPathWrapperArrayList.get(i).isPositionCorrect())
            {
                // Piece i reads entries 2i and 2i+1, so the float arrays must hold two entries per
                // piece. For example, a point (1100, 400) on a 1080-wide screen is skipped.
                if (mDrawFloat[2 * i] >= 0 && mDrawFloat[2 * i] <= borderRight
                        && mDrawFloat[2 * i + 1] <= borderBottom
                        && mDrawFloat[2 * i + 1] >= 0)
                {
                    // Text size follows zoom: a matrix scale of 2 and a coefficient of 12 give
                    // 24-pixel text.
                    mTextPaint.setTextSize(curMatrixScale * mPathWrapperArrayList.get(i).getTextSizeCoefficient());

                    String text = "" + mPathWrapperArrayList.get(i).getPolygonId();

                    canvas.drawText(
                            text,
                            mDrawFloat[2 * i], mDrawFloat[2 * i + 1],
                            mTextPaint);
                }
            }

        }

    }

    public void release()
    {
        mPathWrapperArrayList.clear();

        // After release, onDraw draws nothing until setPathWrapperArrayList is called again.
        mPathWrapperArrayList = null;
    }

    public void notifyData(Matrix newMatrix)
    {
        // Both arrays are set only by setPathWrapperArrayList, which also creates pathMatrix, so
        // the matrix is non-null here.
        if (null != mDrawFloat && null != mTotalFloat)
        {
            pathMatrix.set(newMatrix);

            curMatrixScale = MatrixUtils.getMatrixScaleX(pathMatrix);

            // mapPoints(dst, src) writes the mapped coordinates into the array obtained from
            // getDrawFloats and leaves the source points unchanged.
            pathMatrix.mapPoints(mDrawFloat, mTotalFloat);

            invalidate();
        }
    }
}
