/*
 * Shows a polygon jigsaw on a zoomable canvas and exports the same pieces as a thumbnail record,
 * an album image and a video. setPathWrapperArrayList must run first. It loads the pieces, builds
 * pathMatrix and hands it to a GestureManager, whose callback maps every piece's matrix path into
 * its on-screen path and redraws. onDraw then paints drag highlights, outlines of unplaced pieces,
 * fills of placed pieces and a fading white path, in that order. The ids collected in
 * clickSquareList set the reveal order of the video built by image2Mp4 on a worker thread and are
 * stored as JSON by saveDrawInfoToDataBase; release frees the bitmaps and the piece lists at the
 * end.
 */
package com.obtetro.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Environment;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obtetro.Utils.BitmapTool;
import com.obtetro.Utils.CommonUtils;
import com.obtetro.Utils.LogUtils;
import com.obtetro.Utils.MatrixUtils;
import com.obtetro.activity.MainActivity;
import com.obtetro.component.TypeFaceManager;
import com.obtetro.dbflow.UserWorkModel;
import com.obtetro.gesture.GestureManager;
import com.obtetro.gpmedialibrary.IMediaVideoListener;
import com.obtetro.gpmedialibrary.MediaVideoGenerator;
import com.obtetro.polygon.PathWrapper;
import com.obtetro.polygon.PolygonManager;
import com.picfun.polycoloring.six.cn.mi.R;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class PPView extends View {
    /**
     * Paints are built once in the constructor and reused on every draw, except mAlbumBitmapPaint,
     * which getAlbumBitmap creates anew on each call.
     */
    private Paint mSelectPaint,mOriginalPaint,mCorrectPaint,mAlbumBitmapPaint,mAnimationPaint;
    private RectF mBoundsRectF,mCalculateRectF;
    /**
     * Ids, looked up by polygonId in mPathWrapperHashMap, of pieces to paint with the translucent
     * highlight under everything else.
     */
    private ArrayList<Integer> dragPolygonIdList;
    /**
     * Set by the first onDragStart so that only one automatic zoom runs; nothing in this class
     * sets it back to false.
     */
    private boolean isFirstDragPolyPiece;
    /**
     * Half of the template's width and height, with integer division before widening, so a width
     * of 1081 gives 540; used as the pivot for automatic zooms.
     */
    private float centerX, centerY;
    /**
     * mCalculateMatrix is a scratch copy of pathMatrix for predicting where a piece will land;
     * mVideoPathMatrix scales template coordinates to the video frame.
     */
    private Matrix mCalculateMatrix,mVideoPathMatrix;
    //屏幕中心点的距离
    private float dragXOffset, dragYOffset;
    /**
     * Scale factor, relative to pathMatrix, that onDragStart asks the gesture manager to apply; 1
     * means no zoom.
     */
    private float curScale;
    //放大缩小的工具
    private GestureManager mGestureManager;
    private ValueAnimator mAlphaAnimator;
    private int mAnimationAlpha;
    /**
     * Path drawn on top of every piece in white and faded out by startAlphaAnimation, which sets
     * it back to null when the fade ends.
     */
    private Path mAnimationPath;
    /**
     * Template-to-screen matrix: minScale, then moved down by yOffset, later changed in place by
     * the GestureManager that shares it.
     */
    private Matrix pathMatrix;
    /**
     * Pieces sorted by real id, so an index into this list equals a real id only while real ids
     * run 0, 1, 2 and so on without gaps.
     */
    private ArrayList<PathWrapper> mPathWrapperArrayList;
    /**
     * Same PathWrapper objects as the list, keyed by polygonId rather than by real id, for lookups
     * from drag and highlight ids.
     */
    private HashMap<Integer, PathWrapper> mPathWrapperHashMap;
    private MainActivity mActivity;
    /**
     * Written into the saved work record; resetPosition sets it to true.
     */
    private boolean isFinish;
    /**
     * Ids in the order they were appended, used as indexes into mPathWrapperArrayList by the video
     * and written out as JSON.
     */
    private ArrayList<Integer> clickSquareList;
    private MediaVideoGenerator mediaVideoGenerator;
    private int deviceWidth;
    private int deviceHeight;
    /**
     * While true, every touch is consumed without reaching the gesture manager.
     */
    private boolean isSave;
    /**
     * Frame cursors for the video: recordIndex counts reveal and hold frames, repeatCount counts
     * finished reveal passes, logoIndex picks the logo frame.
     */
    private int repeatCount, recordIndex = 0,logoIndex = 0;
    /**
     * Number of frames already spent showing the whole finished template at the start of the
     * video; that phase lasts 32 frames.
     */
    private int drawFinishTemplateCount;
    private int borderRight, borderBottom, videoWidth, videoHeight;
    /**
     * videoName also names the saved thumbnail (videoName plus "finish") and the work record.
     */
    private String videoName,svgFileName,thumbnailName;
    private ArrayList<String> logoList;
    private Bitmap saveBitmap,albumBitmap;
    private boolean isOffline;
    private MainActivity mMainActivity;
    /**
     * Logo frames keyed by their position in logoList; soft references let the system drop them
     * under memory pressure, and they are decoded again when that happens.
     */
    private HashMap<Integer,SoftReference<Bitmap>> logoBitmapHashMap;

    public PPView(Context context) {
        this(context,null);
    }

    public PPView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public PPView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context is cast directly, so this view can only be inflated by a MainActivity; any
        // other context throws ClassCastException here.
        mMainActivity = (MainActivity) context;
        //轮廓paint
        mOriginalPaint = new Paint();
        mOriginalPaint.setColor(context.getResources().getColor(R.color.setting_title));
        mOriginalPaint.setStrokeWidth(4);
        mOriginalPaint.setStyle(Paint.Style.STROKE);
        //选中paint
        mSelectPaint = new Paint();
        mSelectPaint.setColor(context.getResources().getColor(R.color.hint_area_color));
        // setAlpha comes after setColor because setColor also replaces the alpha; 38 of 255 gives
        // a fill of about 15% opacity.
        mSelectPaint.setAlpha(38);
        mSelectPaint.setStyle(Paint.Style.FILL);
        //填色paint
        mCorrectPaint = new Paint();
        mCorrectPaint.setStyle(Paint.Style.FILL);
        //动画paint
        mAnimationPaint = new Paint();
        mAnimationPaint.setColor(Color.WHITE);
        mAnimationPaint.setStyle(Paint.Style.FILL);
        clickSquareList = new ArrayList<>();
        mActivity = mMainActivity;
        deviceWidth = CommonUtils.getDeviceWidth(context);
        deviceHeight = CommonUtils.getDeviceHeight(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPathWrapperArrayList != null) {
            // Nothing is drawn until setPathWrapperArrayList has supplied pieces.
            newDrawPath(canvas);
        }
    }
    //拖动的开始
    public void onDragStart(int polygonId) {
        // Without a gesture manager there is no pathMatrix to zoom, so the call does nothing
        // before setPathWrapperArrayList.
        if (mGestureManager != null && !isFirstDragPolyPiece) {
            isFirstDragPolyPiece = true;
            curScale = 1;
            //获得当前缩放比例和标准的缩放大小，比较是否是之前的缩放大小
            if (MatrixUtils.getMatrixScaleX(pathMatrix) <= PolygonManager.getInstance().getDragScale()) {
                curScale = PolygonManager.getInstance().getDragScale()
                        / MatrixUtils.getMatrixScaleX(pathMatrix);
            }
            // Bounds come from the untransformed matrix path, so mapping them through the
            // predicted matrix gives where the piece will be after the zoom.
            Path boundsPath = mPathWrapperHashMap.get(polygonId).getMatrixPath();
            //创建范围矩形
            if (mBoundsRectF == null) {
                mBoundsRectF = new RectF();
            }
            //计算出矩形的范围
            boundsPath.computeBounds(mBoundsRectF, true);
            if (mCalculateMatrix == null) {
                mCalculateMatrix = new Matrix();
            }
            if (mCalculateRectF == null) {
                mCalculateRectF = new RectF();
            }
            mCalculateMatrix.reset();
            // Starts from the live matrix and adds the pending zoom around the template centre,
            // the same pivot scaleToTargetScale gets below.
            mCalculateMatrix.set(pathMatrix);
            //当前矩阵如果不一样，需要按照之前的比例缩放
            if (curScale != 1) {
                mCalculateMatrix.postScale(curScale, curScale, centerX, centerY);
            }
            //映射出矩形的范围
            mCalculateMatrix.mapRect(mCalculateRectF, mBoundsRectF);
            // The bottom edge is checked against screen width plus yOffset, the area the template
            // occupies below its top offset; a piece crossing any edge is moved so its centre
            // meets the pivot point.
            if (mCalculateRectF.left < 0 || mCalculateRectF.right > deviceWidth
                    || mCalculateRectF.top < 0 || mCalculateRectF.bottom > deviceWidth + PolygonManager.getInstance().getyOffset()) {
                dragXOffset = centerX - mCalculateRectF.centerX();
                dragYOffset = centerY - mCalculateRectF.centerY();
            } else {
                dragXOffset = 0;
                dragYOffset = 0;
            }
            // Skips the 300 ms animation when neither scale nor position would change.
            if (curScale != 1 || dragXOffset != 0 || dragYOffset != 0) {
                mGestureManager.scaleToTargetScale(curScale, dragXOffset, dragYOffset
                        , centerX, centerY, 300);
            }
        }
    }
    //每次选择不同图片后重新初始化的入口
    public void setPathWrapperArrayList(ArrayList<PathWrapper> pathWrapperArrayList) {
        if (pathMatrix == null) {
            pathMatrix = new Matrix();
        }
        // Reset before the minScale and yOffset steps below so a previous template's zoom and
        // offset don't carry over.
        pathMatrix.reset();
        if (mPathWrapperArrayList == null) {
            mPathWrapperArrayList = new ArrayList<>();
        }
        mPathWrapperArrayList.clear();
        // Copies the given list rather than keeping it, so later changes to the caller's list
        // don't reach this view.
        mPathWrapperArrayList.addAll(pathWrapperArrayList);
        // Kept in real-id order, the order the click list indexes.
        Collections.sort(mPathWrapperArrayList, (a, b) -> a.getPolygonRealId() - b.getPolygonRealId());
        borderRight = PolygonManager.getInstance().getPolygonWidth();
        borderBottom = PolygonManager.getInstance().getPolygonHeight();
        centerX = borderRight / 2;
        centerY = borderBottom / 2;

        if (mPathWrapperHashMap == null) {
            // Capacity is sized only when the map is first made; later templates reuse the same
            // map after clearing it.
            mPathWrapperHashMap = new HashMap<>(mPathWrapperArrayList.size());
        }
        mPathWrapperHashMap.clear();
        for (int i = 0; i < mPathWrapperArrayList.size(); i++) {
            mPathWrapperHashMap.put(mPathWrapperArrayList.get(i).getPolygonId(),mPathWrapperArrayList.get(i));
        }
        //按最小比例缩放并下移yOffset
        pathMatrix.postScale(PolygonManager.getInstance().getMinScale(), PolygonManager.getInstance().getMinScale());
        pathMatrix.postTranslate(0, PolygonManager.getInstance().getyOffset());
        //缩放拖动的核心
        mGestureManager = new GestureManager(pathMatrix, getContext(),
                //图片拖动的范围
                borderRight, borderBottom, PolygonManager.getInstance().getMaxScale(),
                PolygonManager.getInstance().getMinScale(),
                    0, PolygonManager.getInstance().getyOffset(),
                () -> {
                    //缩放后刷新图片
                    for (int i = 0; i < mPathWrapperArrayList.size(); i++) {
                        // On each matrix change, every piece's screen path is rebuilt from its
                        // template path through the updated pathMatrix; the text overlay in the
                        // activity is told to follow.
                        mPathWrapperArrayList.get(i).getOriginalPath().reset();
                        mPathWrapperArrayList.get(i).getMatrixPath().transform(pathMatrix
                                , mPathWrapperArrayList.get(i).getOriginalPath());
                        mPathWrapperHashMap.put(mPathWrapperArrayList.get(i).getPolygonId(),mPathWrapperArrayList.get(i));
                    }
                    mMainActivity.notifyPPTextView();
                   invalidate();
                }, PolygonManager.getInstance().getMinScale());
        invalidate();
    }
    public GestureManager getGestureManager(){
        return mGestureManager;
    }
    public void setFinish(boolean finish){
        isFinish = finish;
    }
    //恢复位置
    public void resetPosition() {
        // Marks the work finished before the zoom-out, so a record saved after this call stores it
        // as complete.
        isFinish = true;
        float curScale = PolygonManager.getInstance().getMinScale();
        float matrixScale = MatrixUtils.getMatrixScaleX(pathMatrix);
        // If the scale already equals minScale no animation runs, even when the template has been
        // moved.
        if (curScale != matrixScale) {
            float curRealScale = curScale / matrixScale;
            // Offsets from the view centre to the matrix translation, the template's top-left
            // corner on screen, passed with the template centre as pivot.
            float dragXOffset = getWidth() / 2 - MatrixUtils.getMatrixTransX(pathMatrix);
            float dragYOffset = getHeight() / 2 - MatrixUtils.getMatrixTransY(pathMatrix);
            if (mGestureManager != null && (curRealScale != 1 || dragXOffset != 0 || dragYOffset != 0)) {
                mGestureManager.scaleToTargetScale(curRealScale, dragXOffset,
                        dragYOffset, centerX, centerY,500);
            }
        }
        if (mActivity != null) {
            // The confetti is requested whether or not an animation was started.
            mActivity.showKonfettiDelay();
        }
    }
    //新的绘制方式
    private void newDrawPath(Canvas canvas) {
        // A transparent fill with the default SRC_OVER mode leaves the canvas as it is, so the
        // highlights below are the first visible layer.
        canvas.drawColor(Color.TRANSPARENT);
        if (dragPolygonIdList != null) {
            for (int i = 0; i < dragPolygonIdList.size(); i++) {
                if (mPathWrapperHashMap.get(dragPolygonIdList.get(i))!=null) {
                    canvas.drawPath(mPathWrapperHashMap.get(dragPolygonIdList.get(i)).getOriginalPath(), mSelectPaint);
                }
            }
        }
        // Outlines are drawn for unplaced pieces only, before any fills, so a placed piece's fill
        // paints over outline strokes that run along its edges.
        for (int i = 0; i < mPathWrapperArrayList.size(); i++) {
            if (mPathWrapperArrayList.get(i).getOriginalPath() != null) {
                if (!mPathWrapperArrayList.get(i).isPositionCorrect()) {
                    canvas.drawPath(mPathWrapperArrayList.get(i).getOriginalPath(), mOriginalPaint);
                }
            }
        }
        for (int i = 0; i < mPathWrapperArrayList.size(); i++) {
            if (mPathWrapperArrayList.get(i).getOriginalPath() != null) {
                if (mPathWrapperArrayList.get(i).isPositionCorrect()) {
                    if (mPathWrapperArrayList.get(i).isColorGradient()) {
                        // Gradient objects are shared with the export routines, which give them
                        // their own local matrix, so each routine sets its matrix right before
                        // drawing.
                        mPathWrapperArrayList.get(i).getLinearGradient().setLocalMatrix(pathMatrix);
                        mCorrectPaint.setShader(mPathWrapperArrayList.get(i).getLinearGradient());
                    } else {
                        mCorrectPaint.setShader(null);
                        mCorrectPaint.setColor(mPathWrapperArrayList.get(i).getColor());
                    }
                    canvas.drawPath(mPathWrapperArrayList.get(i).getOriginalPath(), mCorrectPaint);
                }
            }
        }
        // Drawn last so the white flash sits over the coloured pieces while it fades.
        if (mAnimationPath != null) {
            canvas.drawPath(mAnimationPath, mAnimationPaint);
        }
    }
    //透明的动画
    public void startAlphaAnimation() {
        if (mAnimationPath != null && mAnimationPaint != null) {
            // The animator and its listeners are made once and restarted on later calls; each
            // start runs 255 down to 0 over 300 ms.
            if (mAlphaAnimator == null) {
                mAlphaAnimator = ValueAnimator.ofInt(255, 0);
                mAlphaAnimator.setDuration(300);
                mAlphaAnimator.setRepeatCount(0);
                mAlphaAnimator.addUpdateListener(valueAnimator -> {
                    // Alpha follows the fraction: at fraction 0.25 it is round(0.75 × 255) = 191.
                    mAnimationAlpha = Math.round((1 - valueAnimator.getAnimatedFraction()) * 255);
                    mAnimationPaint.setAlpha(mAnimationAlpha);
                    invalidate();
                });
                mAlphaAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Clearing the path ends the flash; a later startAlphaAnimation does
                        // nothing until setAnimationPath supplies a new path.
                        mAnimationPath = null;
                        invalidate();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
            }
            mAlphaAnimator.start();
        }
    }

    public void setSave(boolean save) {
        isSave = save;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isSave) {
            return true;
        }
        if (mGestureManager != null) {
            // Every event goes to the gesture manager and is reported as handled, so performClick
            // below is reached only before a template is set.
            mGestureManager.onTouchEvent(event);
            return true;
        }
        performClick();
        return false;
    }

    public void setDragPolygonIdList(ArrayList<Integer> dragPolygonIdList) {
        // The list is kept by reference, so later changes made by the caller show up on the next
        // redraw.
        this.dragPolygonIdList = dragPolygonIdList;
        invalidate();
    }
    public ArrayList<Integer> getClickSquareList(){
        return clickSquareList;
    }
    public void setClickSquareList(ArrayList<Integer> clickSquareList){
        // Appends rather than replaces, so calling this twice with the same ids keeps both copies
        // and lengthens the video reveal.
        if (clickSquareList!=null&&this.clickSquareList != null) {
            this.clickSquareList.addAll(clickSquareList);
        }
    }
    public ArrayList<PathWrapper> getPathWrapperArrayList() {
        return mPathWrapperArrayList;
    }
    public HashMap<Integer,PathWrapper> getPathWrapperHashMap(){
        return mPathWrapperHashMap;
    }
    public void notifyData() {
        invalidate();
    }

    public Matrix getPathMatrix(){
        return pathMatrix;
    }

    public void image2Mp4(){
        mVideoPathMatrix = new Matrix();
        // Width is fixed at 1000 and height follows the template's aspect ratio: an 800×600
        // template gives 600 × 1000 / 800 = 750 and a scale of 1.25.
        videoWidth = 1000;
        videoHeight = 1000;
        if (videoName == null||TextUtils.isEmpty(videoName)) {
            videoName = "polyArt";
        }

        videoHeight = PolygonManager.getInstance().getHeight() * videoWidth / PolygonManager.getInstance().getWidth();
        float curScale = (float) videoWidth / (float) PolygonManager.getInstance().getWidth();
        mVideoPathMatrix.postScale(curScale, curScale);
        // A fresh map on every call empties the cache, so the thread decodes all logos again at
        // this run's size.
        logoBitmapHashMap = new HashMap<>();
        drawFinishTemplateCount = 0;
        recordIndex = 0;
        logoIndex = 0;
        // All frame counters are reset here, before the thread starts, because onFrameGenerate
        // reads and advances them as it goes.
        repeatCount = 0;
        new Image2VideoThread().start();
    }

    class Image2VideoThread extends Thread{
        @Override
        public void run() {
            // logoList holds frame1 to frame29 (29 names, keys 0-28). image2Mp4 replaces
            // logoBitmapHashMap on every call, so each run decodes the logos again, at that run's
            // video size. A failed decode leaves no key.
            if (logoList == null || logoBitmapHashMap.isEmpty()) {
                logoList = new ArrayList<>();
                for (int i = 1; i < 30; i++) {
                    logoList.add("frame"+i);
                }
                for (int i = 0; i < logoList.size(); i++) {
                    Bitmap bitmap = BitmapTool.decodeResource(getContext(), logoList.get(i), videoWidth);
                    if (bitmap != null) {
                        Bitmap thumbnail;
                        // Wider sources are scaled down to the frame; others are scaled up through
                        // a matrix; both end at videoWidth × videoHeight and can stretch the logo.
                        if (bitmap.getWidth() > videoWidth) {
                            thumbnail = Bitmap.createScaledBitmap(bitmap,videoWidth, videoHeight, true);
                        } else {
                            Matrix matrix = new Matrix();
                            matrix.postScale((float) videoWidth / (float) bitmap.getWidth(), (float) videoHeight / (float) bitmap.getHeight());
                            thumbnail = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        }
                        logoBitmapHashMap.put(i,new SoftReference<>(thumbnail));
                    }
                }
            }

            String videoFileName =  videoName+".mp4";
            repeatCount = 0;
            // The video goes to a "Poly Art" folder on external storage, named after videoName.
            File tempVideoFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Poly Art/"
                    , videoFileName);
            mediaVideoGenerator = new MediaVideoGenerator(new IMediaVideoListener() {
                // The frames get their own fill paint, hiding the view's one, so this thread never
                // changes the colour or shader that onDraw is using.
                private final Paint mCorrectPaint = new Paint();

                @Override
                public void onFrameGenerate(Canvas canvas) {
                    canvas.drawColor(Color.WHITE);
                    // Phase one: the first 32 frames show every piece in its own colour, placed or
                    // not, on white.
                    if (drawFinishTemplateCount < 32) {
                        for (int i = 0; i < mPathWrapperArrayList.size(); i++) {
                            mPathWrapperArrayList.get(i).getBottomPath().reset();
                            mPathWrapperArrayList.get(i).getMatrixPath().transform(mVideoPathMatrix, mPathWrapperArrayList.get(i).getBottomPath());
                            if (mPathWrapperArrayList.get(i).isColorGradient()) {
                                mPathWrapperArrayList.get(i).getLinearGradient().setLocalMatrix(mVideoPathMatrix);
                                mCorrectPaint.setShader(mPathWrapperArrayList.get(i).getLinearGradient());
                            } else {
                                mCorrectPaint.setShader(null);
                                mCorrectPaint.setColor(mPathWrapperArrayList.get(i).getColor());
                            }
                            canvas.drawPath(mPathWrapperArrayList.get(i).getBottomPath(), mCorrectPaint);
                        }
                        drawFinishTemplateCount++;
                        return;
                    }
                    // Phase two: frame k shows the first k clicked pieces, starting with an empty
                    // white frame at k = 0, so n clicks take n + 1 frames.
                    if (recordIndex <= clickSquareList.size()) {
                        for (int i = 0; i < recordIndex; i++) {
                            // Clicked values are real ids, the positions in mPathWrapperArrayList.
                            int polygonId = clickSquareList.get(i);
                            mPathWrapperArrayList.get(polygonId).getBottomPath().reset();
                            mPathWrapperArrayList.get(polygonId).getMatrixPath().transform(mVideoPathMatrix, mPathWrapperArrayList.get(polygonId).getBottomPath());
                            if (mPathWrapperArrayList.get(polygonId).isColorGradient()) {
                                mPathWrapperArrayList.get(polygonId).getLinearGradient().setLocalMatrix(mVideoPathMatrix);
                                mCorrectPaint.setShader(mPathWrapperArrayList.get(polygonId).getLinearGradient());
                            } else {
                                mCorrectPaint.setShader(null);
                                mCorrectPaint.setColor(mPathWrapperArrayList.get(polygonId).getColor());
                            }
                            canvas.drawPath(mPathWrapperArrayList.get(polygonId).getBottomPath(), mCorrectPaint);
                        }
                        recordIndex ++;
                    } else {
                        // First hold after the reveal: all clicked pieces stay on screen while
                        // recordIndex goes from n + 1 to n + 15, 15 frames in all.
                        if (repeatCount<1) {
                            if (recordIndex <clickSquareList.size() + 16) {
                                for (int i = 0; i < clickSquareList.size(); i++) {
                                    int polygonId = clickSquareList.get(i);
                                    mPathWrapperArrayList.get(polygonId).getBottomPath().reset();
                                    mPathWrapperArrayList.get(polygonId).getMatrixPath().transform(mVideoPathMatrix, mPathWrapperArrayList.get(polygonId).getBottomPath());
                                    if (mPathWrapperArrayList.get(polygonId).isColorGradient()) {
                                        mPathWrapperArrayList.get(polygonId).getLinearGradient().setLocalMatrix(mVideoPathMatrix);
                                        mCorrectPaint.setShader(mPathWrapperArrayList.get(polygonId).getLinearGradient());
                                    } else {
                                        mCorrectPaint.setShader(null);
                                        mCorrectPaint.setColor(mPathWrapperArrayList.get(polygonId).getColor());
                                    }
                                    canvas.drawPath(mPathWrapperArrayList.get(polygonId).getBottomPath(), mCorrectPaint);
                                }
                                recordIndex ++;
                            } else {
                                // The frame that ends the first hold shows only white; recordIndex
                                // returns to 0, so the reveal above runs a second time before the
                                // second hold.
                                repeatCount ++;
                                recordIndex = 0;
                            }
                        } else {
                            // Second, longer hold: 31 frames from n + 1 to n + 31. With n = 3 the
                            // video runs 32 template frames, 4 reveal, 15 hold, 1 blank, 4 reveal
                            // and 31 hold frames before the logos.
                            if (recordIndex <clickSquareList.size() + 32) {
                                for (int i = 0; i < clickSquareList.size(); i++) {
                                    int polygonId = clickSquareList.get(i);
                                    mPathWrapperArrayList.get(polygonId).getBottomPath().reset();
                                    mPathWrapperArrayList.get(polygonId).getMatrixPath().transform(mVideoPathMatrix, mPathWrapperArrayList.get(polygonId).getBottomPath());
                                    if (mPathWrapperArrayList.get(polygonId).isColorGradient()) {
                                        mPathWrapperArrayList.get(polygonId).getLinearGradient().setLocalMatrix(mVideoPathMatrix);
                                        mCorrectPaint.setShader(mPathWrapperArrayList.get(polygonId).getLinearGradient());
                                    } else {
                                        mCorrectPaint.setShader(null);
                                        mCorrectPaint.setColor(mPathWrapperArrayList.get(polygonId).getColor());
                                    }
                                    canvas.drawPath(mPathWrapperArrayList.get(polygonId).getBottomPath(), mCorrectPaint);
                                }
                                recordIndex ++;
                            } else {
                                // Phase three: one logo per frame, in key order, until the last
                                // key; after that the last logo is drawn on every remaining frame.
                                if (logoBitmapHashMap.size()>0) {
                                    if (logoIndex < logoBitmapHashMap.size() - 1) {
                                        if (logoBitmapHashMap.get(logoIndex).get()!=null) {
                                            canvas.drawBitmap(logoBitmapHashMap.get(logoIndex).get(), 0, 0, null);
                                            logoIndex ++;
                                        } else {
                                            // The soft reference was cleared, so the logo is
                                            // decoded and scaled again and the new reference put
                                            // back in the map.
                                            Bitmap bitmap = loadRecycleBitmap(logoIndex);
                                            logoBitmapHashMap.put(logoIndex,new SoftReference<>(bitmap));
                                            canvas.drawBitmap(bitmap, 0, 0, null);
                                            logoIndex ++;
                                        }
                                    } else {
                                        if (logoBitmapHashMap.get(logoBitmapHashMap.size() - 1).get()!=null) {
                                            canvas.drawBitmap(logoBitmapHashMap.get(logoIndex).get(), 0, 0, null);
                                        } else {
                                            Bitmap bitmap = loadRecycleBitmap(logoBitmapHashMap.size() - 1);
                                            logoBitmapHashMap.put(logoBitmapHashMap.size() - 1,new SoftReference<>(bitmap));
                                            canvas.drawBitmap(bitmap, 0, 0, null);
                                        }
                                    }
                                } else {
                                    // Decodes directly from logoList, by the current logoIndex,
                                    // when the cache map holds nothing.
                                    Bitmap bitmap = BitmapTool.decodeResource(getContext(), logoList.get(logoIndex), videoWidth);
                                    if (bitmap != null) {
                                        Bitmap thumbnail;
                                        if (bitmap.getWidth() > videoWidth) {
                                            thumbnail = Bitmap.createScaledBitmap(bitmap, videoWidth, videoHeight, true);
                                        } else {
                                            Matrix matrix = new Matrix();
                                            matrix.postScale((float) videoWidth / (float) bitmap.getWidth(), (float) videoHeight / (float) bitmap.getHeight());
                                            thumbnail = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                                        }
                                        logoBitmapHashMap.put(logoIndex,new SoftReference<>(thumbnail));
                                        canvas.drawBitmap(thumbnail, 0, 0, null);
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void onProgressChange(String p) {

                }

                @Override
                public void onSuccess() {
                    LogUtils.Loge("ad==","onSuccess");
                    if (mActivity != null) {
                        mActivity.saveVideoSuccess();
                    }

                }

                @Override
                public void onError(String msg) {//视频生成失败
                    LogUtils.Loge("ad==","onError=="+msg);
                    if (mActivity != null) {
                        mActivity.saveVideoFailed();
                    }
                }
            }, 2, 32);
            // A leftover file with the same name is deleted before writing, so each export
            // replaces the earlier one.
            if (tempVideoFile.exists()) {
                tempVideoFile.delete();
            }
            // The sum is divided as integers before 5 is added: 40 clicks plus 29 logos gives 69 /
            // 32 = 2, then 7.0.
            float duration = (clickSquareList.size() + logoList.size()) / 32 + 5f;
            mediaVideoGenerator.generateVideo(duration, videoWidth, videoHeight, tempVideoFile.getAbsolutePath());
        }
    }

    /**
     * Rebuilds the logo at the given index at video size; if that resource fails to decode, the
     * last logo in logoList is used in its place.
     */
    private Bitmap loadRecycleBitmap(int index){
        Bitmap logoBitmap = BitmapTool.decodeResource(getContext(), logoList.get(index), videoWidth);
        if (logoBitmap == null) {
            logoBitmap = BitmapTool.decodeResource(getContext(), logoList.get(logoList.size() - 1), videoWidth);
        }
        Bitmap scaledBitmap;
        if (logoBitmap.getWidth() > videoWidth) {
            scaledBitmap = Bitmap.createScaledBitmap(logoBitmap, videoWidth, videoHeight, true);
        } else {
            Matrix matrix = new Matrix();
            matrix.postScale((float) videoWidth / (float) logoBitmap.getWidth(), (float) videoHeight / (float) logoBitmap.getHeight());
            scaledBitmap = Bitmap.createBitmap(logoBitmap, 0, 0, logoBitmap.getWidth(), logoBitmap.getHeight(), matrix, true);
        }
        // The map entry is written here as well as by the callers, so the rebuilt bitmap is cached
        // whichever path asked for it.
        logoBitmapHashMap.put(index,new SoftReference<>(scaledBitmap));
        return scaledBitmap;
    }
    public void saveDrawInfoToDataBase(){
        try {
            // Square thumbnail half the screen width after a 10 dp margin, scaled by template
            // width, so the template's full width fills the square.
            int bitmapWidth = (CommonUtils.getDeviceWidth(getContext()) - CommonUtils.dip2px(10)) / 2;
            saveBitmap = Bitmap.createBitmap(bitmapWidth,bitmapWidth, Bitmap.Config.ARGB_8888);
            Matrix curMatrix = new Matrix();
            float curScale = (float) bitmapWidth / (float) PolygonManager.getInstance().getWidth();
            curMatrix.postScale(curScale, curScale);
            // The divisor uses int division: 1080 / 525 = 2, so the stroke is 2. mOriginalPaint is
            // also used by onDraw, so the width goes back to 4 once the thumbnail is drawn.
            mOriginalPaint.setStrokeWidth(4f / (CommonUtils.getDeviceWidth(getContext()) / bitmapWidth));
            Canvas canvas = new Canvas(saveBitmap);
            for (int i = 0; i < mPathWrapperArrayList.size(); i++) {
                // Uses each piece's bottom path as scratch space, leaving the on-screen paths that
                // onDraw uses untouched.
                mPathWrapperArrayList.get(i).getBottomPath().reset();
                mPathWrapperArrayList.get(i).getMatrixPath().transform(curMatrix, mPathWrapperArrayList.get(i).getBottomPath());
                // Placed pieces are filled with their colour or gradient; the rest are outlined,
                // giving the partial-progress look in the thumbnail.
                if (mPathWrapperArrayList.get(i).isPositionCorrect()) {
                    if (mPathWrapperArrayList.get(i).isColorGradient()) {
                        mPathWrapperArrayList.get(i).getLinearGradient().setLocalMatrix(curMatrix);
                        mCorrectPaint.setShader(mPathWrapperArrayList.get(i).getLinearGradient());
                    } else {
                        mCorrectPaint.setShader(null);
                        mCorrectPaint.setColor(mPathWrapperArrayList.get(i).getColor());
                    }
                    canvas.drawPath(mPathWrapperArrayList.get(i).getBottomPath(), mCorrectPaint);
                } else {
                    canvas.drawPath(mPathWrapperArrayList.get(i).getBottomPath(), mOriginalPaint);
                }
            }
            // Puts back the stroke width onDraw expects.
            mOriginalPaint.setStrokeWidth(4);
            String bitmapName = videoName + "finish";
            BitmapTool.saveBitmap(mActivity,bitmapName,saveBitmap);
            UserWorkModel userWorkModel = new UserWorkModel();
            userWorkModel.setManipulationTime(System.currentTimeMillis());
            userWorkModel.setFileUri(bitmapName);
            userWorkModel.setSvgFileName(svgFileName);
            userWorkModel.setOffline(isOffline);
            userWorkModel.setName(videoName);
            userWorkModel.setThumbnailUrl(thumbnailName);
            ObjectMapper clickObjectMapper = new ObjectMapper();
            clickObjectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            // Click ids are stored as a JSON array such as [3,7,1], in click order.
            userWorkModel.setClickJson(clickObjectMapper.writeValueAsString(clickSquareList));
            userWorkModel.setFinish(isFinish);
            userWorkModel.save();
        } catch (Exception e) {
            LogUtils.Loge("cjy==",e.getMessage());
        }
    }
    public Bitmap getAlbumBitmap(){
        int deviceWidth = CommonUtils.getDeviceWidth(getContext());

        // Full screen width, height from the template ratio: 1080 wide with an 800×600 template
        // gives 810 high and a scale of 1.35.
        int albumHeight = PolygonManager.getInstance().getHeight() * deviceWidth / PolygonManager.getInstance().getWidth();
        float curScale = (float) deviceWidth / (float) PolygonManager.getInstance().getWidth();
        // A local matrix, separate from the field pathMatrix, so drawing the album image leaves
        // the on-screen zoom as it is.
        Matrix pathMatrix = new Matrix();
        pathMatrix.postScale(curScale, curScale);
        mAlbumBitmapPaint = new Paint();
        mAlbumBitmapPaint.setStyle(Paint.Style.FILL);
        // Kept in albumBitmap so that release can recycle it; ARGB_4444 uses half the memory of
        // ARGB_8888.
        albumBitmap = Bitmap.createBitmap(deviceWidth, albumHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(albumBitmap);
        canvas.drawColor(Color.WHITE);
        for (int i = 0; i < mPathWrapperArrayList.size(); i++) {
            mPathWrapperArrayList.get(i).getBottomPath().reset();
            mPathWrapperArrayList.get(i).getMatrixPath().transform(pathMatrix, mPathWrapperArrayList.get(i).getBottomPath());
            if (mPathWrapperArrayList.get(i).isColorGradient()) {
                mPathWrapperArrayList.get(i).getLinearGradient().setLocalMatrix(pathMatrix);
                mAlbumBitmapPaint.setShader(mPathWrapperArrayList.get(i).getLinearGradient());
            } else {
                mAlbumBitmapPaint.setShader(null);
                mAlbumBitmapPaint.setColor(mPathWrapperArrayList.get(i).getColor());
            }
            canvas.drawPath(mPathWrapperArrayList.get(i).getBottomPath(), mAlbumBitmapPaint);
        }
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(50);
        textPaint.setColor(getResources().getColor(R.color.window_title_text_color));
        textPaint.setTypeface(TypeFaceManager.getInstance().getTypefaceByFontName(getContext(),"megrin.ttf"));
        float textWidth = textPaint.measureText("Poly Jigsaw");
        float textHeight = textPaint.getFontMetrics().descent - textPaint.getFontMetrics().ascent;
        // The text ends 50 px from the right edge; its baseline sits one text height plus 40 px
        // above the bottom.
        canvas.drawText("Poly Jigsaw", canvas.getWidth() - textWidth - 50, canvas.getHeight() - textHeight - 40, textPaint);
        return albumBitmap;
    }
    public void setVideoName(String videoName){
        this.videoName = videoName;
    }
    public void setThumbnailName(String thumbnailName){
    this.thumbnailName = thumbnailName;
    }
    public void release(){
        try {
            if (logoBitmapHashMap != null) {
                // Walks keys 0 to size − 1, the keys the logo loader uses, recycling each bitmap
                // still held and clearing its reference.
                for (int i = 0; i < logoBitmapHashMap.size(); i++) {
                    if (logoBitmapHashMap.get(i)!=null && logoBitmapHashMap.get(i).get()!=null) {
                        if (!logoBitmapHashMap.get(i).get().isRecycled()) {
                            logoBitmapHashMap.get(i).get().recycle();
                            logoBitmapHashMap.get(i).clear();
                        }
                    }
                }
            }
            if (albumBitmap!=null) {
                if (!albumBitmap.isRecycled()) {
                    albumBitmap.recycle();
                }
            }
            if (saveBitmap!=null) {
                if (!saveBitmap.isRecycled()) {
                    saveBitmap.recycle();
                }
            }
            // Drops the activity reference so the video callbacks and resetPosition no longer call
            // into it after release.
            mActivity = null;
            // If no template was ever set these maps are null; the catch below takes the
            // exception, so release itself never throws.
            mPathWrapperHashMap.clear();
            mPathWrapperArrayList.clear();
            mPathWrapperHashMap = null;
            mPathWrapperArrayList = null;
        } catch (Exception e) {

        }
    }
    public void setSvgFileName(String fileName){
        this.svgFileName = fileName;
    }
    public void setOffline(boolean offline){
        isOffline = offline;
    }
    public void setAnimationPath(Path animationPath){
        // Only stores the path; it appears on the next redraw, and startAlphaAnimation fades it
        // and then clears it.
        mAnimationPath = animationPath;
    }

}
