/*
 * Renders one polygon piece, the one being dragged, cropped to its own bounds. After
 * setPathWrapper, initPaintAndPath transforms the piece's matrix path into a new path. It then
 * records the bounding box, whose width and height the getters expose, and sets the paint to the
 * piece's gradient or flat color. onDraw shifts the canvas by the box's top-left corner so the
 * shape starts at the view's origin.
 */
package com.obtetro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.obtetro.Utils.MatrixUtils;
import com.obtetro.polygon.PathWrapper;
import com.obtetro.polygon.PolygonManager;

public class PolygonDragView extends View
{
    /**
     * 拖动的PathWrapper
     */
    private PathWrapper mPathWrapper;

    private Paint mPaint;

    private Path mPath;

    private float rectWidth;

    private float rectHeight;

    private RectF mRectF;

    private Matrix mMatrix;

    /**
     * Snapshot of the manager's first-auto-scale flag taken at construction. It is not refreshed
     * when initPaintAndPath sets the manager's flag.
     */
    private boolean isFirstAutoScale;

    public PolygonDragView(Context context)
    {
        this(context, null);
    }

    public PolygonDragView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public PolygonDragView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);

        mRectF = new RectF();
        mMatrix = new Matrix();

        isFirstAutoScale = PolygonManager.getInstance().isFirstAutoScale();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (null != mPath)
        {
            canvas.save();
            // For example, bounds starting at (120, 300) are drawn from (0, 0), so the view needs
            // only rectWidth by rectHeight of space.
            canvas.translate(-mRectF.left, -mRectF.top);
            canvas.drawPath(mPath, mPaint);
            canvas.restore();
        }
    }

    public void setPathWrapper(PathWrapper pathWrapper)
    {
        mPathWrapper = pathWrapper;
    }

    public void initPaintAndPath(Matrix curMatrix)
    {
        if (null == mPathWrapper)
        {
            // Without a piece, the path stays as before and onDraw keeps drawing it, or nothing if
            // none was built.
            return;
        }

        mPath = new Path();

        float curScale = MatrixUtils.getMatrixScaleX(curMatrix);

        // While the piece is at or below the drag scale and the one-time auto scale has not
        // happened, the piece is drawn at the drag scale alone, without curMatrix's translation.
        // The manager flag is then set, so views created later skip this branch.
        if (curScale <= PolygonManager.getInstance().getDragScale() && !isFirstAutoScale)
        {
            PolygonManager.getInstance().setFirstAutoScale(true);

            mMatrix.postScale(PolygonManager.getInstance().getDragScale(), PolygonManager.getInstance().getDragScale());

            mPathWrapper.getMatrixPath().transform(mMatrix, mPath);
        } else
        {
            mMatrix.set(curMatrix);
            mPathWrapper.getMatrixPath().transform(mMatrix, mPath);
        }

        // Bounds are taken after the transform, so they share the drawn path's coordinates.
        mPath.computeBounds(mRectF, true);

        rectWidth = mRectF.width();

        rectHeight = mRectF.height();

        if (mPathWrapper.isColorGradient())
        {
            // The gradient gets the same matrix as the path, so its colors line up with the
            // transformed shape.
            mPathWrapper.getLinearGradient().setLocalMatrix(mMatrix);

            mPaint.setShader(mPathWrapper.getLinearGradient());
        } else
        {
            mPaint.setShader(null);
            mPaint.setColor(mPathWrapper.getColor());
        }
    }

    public Path getPath()
    {
        return mPath;
    }

    public PathWrapper getPathWrapper()
    {
        return mPathWrapper;
    }

    public float getRectWidth()
    {
        return rectWidth;
    }

    public float getRectHeight()
    {
        return rectHeight;
    }
}
