package com.obtetro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.obtetro.appInterface.IPolygonPieceMoveListener;
import com.obtetro.polygon.PathWrapper;

/**
 * The piece list's item: draws one PathWrapper's shape (its svg-unit path) fitted and centred in
 * the view, filled with its colour or gradient. A long press reports the piece as picked up.
 */
public class PolygonView extends View
{
    private PathWrapper mPathWrapper;

    private Paint mPaint;

    private Path mPath;

    private RectF mRectF;

    private Matrix mMatrix;

    private IPolygonPieceMoveListener mIPolygonPieceMoveListener;

    public PolygonView(Context context)
    {
        this(context, null);
    }

    public PolygonView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public PolygonView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);

        mPath = new Path();
        mRectF = new RectF();
        mMatrix = new Matrix();

        setOnLongClickListener(v -> {
            if (mIPolygonPieceMoveListener != null)
            {
                mIPolygonPieceMoveListener.onPieceMoveListener();
            }
            return true;
        });
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (null == mPathWrapper || null == mPathWrapper.getMatrixPath())
        {
            return;
        }

        mPathWrapper.getMatrixPath().computeBounds(mRectF, true);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (mRectF.width() <= 0 || mRectF.height() <= 0 || width <= 0 || height <= 0)
        {
            return;
        }
        float scale = Math.min(width / mRectF.width(), height / mRectF.height());

        // Moves the shape's bounds to the origin, scales it to fit, then centres it in the
        // padded area.
        mMatrix.setTranslate(-mRectF.left, -mRectF.top);
        mMatrix.postScale(scale, scale);
        mMatrix.postTranslate(getPaddingLeft() + (width - mRectF.width() * scale) / 2,
                getPaddingTop() + (height - mRectF.height() * scale) / 2);
        mPath.reset();
        mPathWrapper.getMatrixPath().transform(mMatrix, mPath);

        if (mPathWrapper.isColorGradient())
        {
            // The gradient is shared with the other views, so its matrix is set before each draw.
            mPathWrapper.getLinearGradient().setLocalMatrix(mMatrix);
            mPaint.setShader(mPathWrapper.getLinearGradient());
        } else
        {
            mPaint.setShader(null);
            mPaint.setColor(mPathWrapper.getColor());
        }
        canvas.drawPath(mPath, mPaint);
    }

    public void setPathWrapper(PathWrapper pathWrapper)
    {
        mPathWrapper = pathWrapper;
        invalidate();
    }

    public PathWrapper getPathWrapper()
    {
        return mPathWrapper;
    }

    public void setIPolygonPieceMoveListener(IPolygonPieceMoveListener iPolygonPieceMoveListener)
    {
        mIPolygonPieceMoveListener = iPolygonPieceMoveListener;
    }
}
