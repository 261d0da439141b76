/*
 * Lays out an SVG-derived polygon picture on screen as one shared singleton. Width comes from
 * setWidthAndHeightString, init creates the collections, initMaxAndMinScale derives the scales and
 * offset, and an optional gradient map is set before setPathWrapperArrayList runs the layout pass.
 * That pass restores saved placed flags from the database and gives each PathWrapper a shuffled
 * layer id, then sorts by that id. It then assigns solid or gradient fills, transforms each path
 * to screen space, and records shared vertices and fitted text anchors. The matrix, scales,
 * offset, vertex map and anchor arrays are exposed through getters.
 */
package com.obtetro.polygon;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obtetro.Utils.CommonUtils;
import com.obtetro.Utils.LogUtils;
import com.obtetro.component.PathWrapperGradient;
import com.obtetro.dbflow.UserWorkModel;
import com.obtetro.dbflow.UserWorkModel_Table;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PolygonManager {
    /**
     * Maps SVG coordinates to the screen: scale by minScale, then shift down by yOffset.
     */
    private Matrix mMatrix;
    private Matrix mInverseMatrix;
    /**
     * Text anchor points mapped back into SVG coordinates.
     */
    private float[] mTotalFloats;
    /**
     * The same anchors mapped forward again into screen coordinates.
     */
    private float[] mDrawFloats;
    /**
     * Screen-space text anchors, x then y for each polygon that has a path, in sorted layer order.
     */
    private List<Float> mFloatList = new ArrayList<>();
    private float dragScale;
    private float maxScale;
    private float minScale;

    //初始屏幕宽度
    private int dw;
    //初始屏幕高度
    private int dh;
    //svg的宽度
    private int width;
    //svg的高度
    private int height;
    private int polygonWidth;
    private int polygonHeight;
    /**
     * Each distinct vertex, in SVG coordinates, mapped to the ids of the polygons sharing it,
     * without duplicates; PointF compares by value, so equal coordinates from different polygons
     * hit one key.
     */
    private HashMap<PointF,ArrayList<Integer>> polygonVerticesInfoHashMap;
    private ArrayList<PathWrapper> pathWrapperArrayList;
    private UserWorkModel mUserWorkModel;
    private PointF pointF;
    private PointF gravityPointF;
    private TextPaint mMeasureTextPaint;
    private Rect textRect;
    private RectF mGradientRectF;
    private Region pathRegion;
    private Region pieceRegion;
    private Region localRegion;
    private Region mTextFitRegion;
    private Region mTotalRegion;
    /**
     * Indices into the list as it stood before sorting, restored from the saved click JSON.
     */
    private ArrayList<Integer> mPolygonFillArrayList;
    private HashMap<String, PathWrapperGradient> mStringPathWrapperGradientHashMap;
    /**
     * Static, so it outlives instances; it is cleared and refilled on each load.
     */
    private static ArrayList<Integer> mRandomIdArrayList;
    private float yOffset;
    private boolean isFirstAutoScale;

    private static PolygonManager sPolygonManagerInstance;
    private PolygonManager() {
    }

    public static PolygonManager getInstance() {
        if (sPolygonManagerInstance == null) {
            sPolygonManagerInstance = new PolygonManager();
        }
        return sPolygonManagerInstance;
    }

    public boolean isFirstAutoScale() {
        return isFirstAutoScale;
    }

    public void setFirstAutoScale(boolean firstAutoScale) {
        isFirstAutoScale = firstAutoScale;
    }

    /**
     * Requires init() first, since the map and regions are created there; dw and dh go back to 0
     * so the next initMaxAndMinScale re-reads the device size.
     */
    public void reset(){
        polygonVerticesInfoHashMap.clear();
        dw = 0;
        dh = 0;
        pathRegion.setEmpty();
        pieceRegion.setEmpty();
        localRegion.setEmpty();
    }

    /**
     * Clears per-picture collections but keeps existing list and map objects. localRegion takes dw
     * and dh as they stand, which are 0 until initMaxAndMinScale has run.
     */
    public void init(){
        if ( polygonVerticesInfoHashMap == null)
            polygonVerticesInfoHashMap = new HashMap<>();
        if (pathWrapperArrayList == null)
            pathWrapperArrayList = new ArrayList<>();
        if (mFloatList != null)
            mFloatList.clear();
        if (mStringPathWrapperGradientHashMap != null)
            mStringPathWrapperGradientHashMap.clear();
        if (mPolygonFillArrayList != null)
            mPolygonFillArrayList.clear();
        polygonVerticesInfoHashMap.clear();
        pathWrapperArrayList.clear();

        pathRegion = new Region();
        pieceRegion = new Region();
        localRegion = new Region(0,0,dw,dh);
    }

    public void setWidth(String width) {
        this.width = Integer.parseInt(width);
    }

    public void setHeight(String height) {
        this.height = Integer.parseInt(height);
    }

    /**
     * Reads the third and fourth space-separated fields of an SVG viewBox, e.g. "0 0 600 800"
     * gives width 600 and height 800; non-integer fields throw NumberFormatException and fewer
     * than four fields throw ArrayIndexOutOfBoundsException.
     */
    public void setWidthAndHeightString(String viewBox) {
        String[] split = viewBox.split(" ");
        setWidth(split[2]);
        setHeight(split[3]);
    }

    public ArrayList<PathWrapper> getPathWrapperArrayList() {
        return pathWrapperArrayList;
    }

    /**
     * Runs the whole layout pass, so minScale and yOffset must already be set; the passed list is
     * kept, reordered in place, and its paths are transformed.
     */
    public void setPathWrapperArrayList(ArrayList<PathWrapper> pathWrapperArrayList,String dirName) {
        this.pathWrapperArrayList = pathWrapperArrayList;
        isFirstAutoScale = false;
        initSvgFileInfo(dirName);
    }

    private void initSvgFileInfo(String dirName){        //init UserWorkModel
        if (dirName != null) {
            // Looks up the saved work by name; no row, or empty JSON, skips restoring.
            mUserWorkModel = SQLite.select().from(UserWorkModel.class).where(UserWorkModel_Table.name.eq(dirName)).querySingle();
            if (mUserWorkModel != null && mUserWorkModel.getClickJson() != null && !TextUtils.isEmpty(mUserWorkModel.getClickJson())) {
                ObjectMapper objectMapper = new ObjectMapper();
                objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                try {
                    // Untyped Jackson reading turns JSON integers into Integer values, used as
                    // list indices before sorting, so they refer to input order. Any failure, such
                    // as an out-of-range index, is logged and leaves earlier entries marked.
                    mPolygonFillArrayList = objectMapper.readValue(mUserWorkModel.getClickJson(), ArrayList.class);
                    for (int index = 0; index < mPolygonFillArrayList.size(); index++) {
                        pathWrapperArrayList.get(mPolygonFillArrayList.get(index)).setPositionCorrect(true);
                    }
                } catch (Exception e) {
                    LogUtils.Loge("ad==",e.getMessage());
                }
            }
        }
        //创建顺序随机排列数字数组
        if (mRandomIdArrayList == null) {
            mRandomIdArrayList = new ArrayList<>();
        }
        mRandomIdArrayList.clear();
        // Ids run from 1 to n, so each polygon gets a unique layer id, and shuffling gives a
        // random stacking order.
        for (int index = 0; index < pathWrapperArrayList.size(); index++) {
            mRandomIdArrayList.add(index + 1);
        }
        //乱序排列
        Collections.shuffle(mRandomIdArrayList);
        if (mMatrix == null) {
            mMatrix = new Matrix();
        }
        if (mGradientRectF == null) {
            mGradientRectF = new RectF();
        }
        // Reset before building so repeated loads do not stack transforms.
        mMatrix.reset();
        mMatrix.postScale(minScale, minScale);
        mMatrix.postTranslate(0, yOffset);
        //给pathWrapper设置其对应的id
        for (int index = 0; index < pathWrapperArrayList.size(); index++) {
            PathWrapper pathWrapper = pathWrapperArrayList.get(index);
            // realId keeps the input position while polygonId is the shuffled layer id: with n=3
            // and a shuffle of [2,3,1], item 0 gets id 2.
            pathWrapper.setPolygonRealId(index);
            pathWrapper.setPolygonId(mRandomIdArrayList.get(index));
        }
        //图层轻重排列
        Collections.sort(pathWrapperArrayList);
        //对变化后的路径数字进行矩阵操作(移动和缩放之后的path)
        for (int index = 0; index < pathWrapperArrayList.size(); index++) {
            PathWrapper pathWrapper = pathWrapperArrayList.get(index);
            // Wrappers whose pathString was never parsed have no path and get no color, vertices
            // or text anchor.
            if (pathWrapper.getOriginalPath() != null) {
                if (mStringPathWrapperGradientHashMap != null) {
                    // A gradient is chosen when the color string is a key of the gradient map;
                    // otherwise the string is parsed as a plain color.
                    if (mStringPathWrapperGradientHashMap.get(pathWrapper.getColorString()) != null) {     //渐变
                        pathWrapper.setColorGradient(true);
                        PathWrapperGradient pathWrapperGradient = mStringPathWrapperGradientHashMap.get(pathWrapper.getColorString());
                        float[] position = new float[pathWrapperGradient.getColorAndPositionInfoArrayList().size()];
                        int[] colors = new int[pathWrapperGradient.getColorAndPositionInfoArrayList().size()];
                        for (int positionIndex = 0; positionIndex < pathWrapperGradient.getColorAndPositionInfoArrayList().size(); positionIndex++) {
                            position[positionIndex] = pathWrapperGradient.getColorAndPositionInfoArrayList().get(positionIndex).getOffset();
                            colors[positionIndex] = Color.parseColor(pathWrapperGradient.getColorAndPositionInfoArrayList().get(positionIndex).getStopColor());
                        }
                        // Bounds come from the untransformed path, so gradient endpoints are in
                        // SVG units; x1 to y2 are fractions of the box, e.g. left 10, width 100
                        // and x1 0.5 give startX 60.
                        pathWrapper.getOriginalPath().computeBounds(mGradientRectF, true);
                        float startX = mGradientRectF.left + mGradientRectF.width() * pathWrapperGradient.getX1();
                        float startY = mGradientRectF.top + mGradientRectF.height() * pathWrapperGradient.getY1();
                        float endX = mGradientRectF.left + mGradientRectF.width() * pathWrapperGradient.getX2();
                        float endY = mGradientRectF.top + mGradientRectF.height() * pathWrapperGradient.getY2();
                        LinearGradient linearGradient = new LinearGradient(startX, startY, endX, endY, colors, position, Shader.TileMode.CLAMP);
                        // The local matrix applies the same scale and shift as the path, keeping
                        // the gradient aligned on screen.
                        linearGradient.setLocalMatrix(mMatrix);
                        pathWrapper.setLinearGradient(linearGradient);
                    } else {                            //纯色
                        pathWrapper.setColorGradient(false);
                        try {
                            // Any parse exception, such as an unknown color string, falls back to
                            // white.
                            pathWrapper.setColor(Color.parseColor(pathWrapper.getColorString()));
                        } catch (Exception e) {
                            pathWrapper.setColor(Color.WHITE);
                        }
                    }
                } else {     //纯色
                    pathWrapper.setColorGradient(false);
                    try {
                        pathWrapper.setColor(Color.parseColor(pathWrapper.getColorString()));
                    } catch (Exception e) {
                        pathWrapper.setColor(Color.WHITE);
                    }
                }
                // Transforms originalPath in place into screen coordinates; bottomPath, matrixPath
                // and the wrapper's float list stay in SVG units.
                pathWrapper.getOriginalPath().transform(mMatrix);
                float[] floatList = pathWrapper.getFloatList();
                //初始化pathWrapperArrayList点信息存入polygonVerticesInfoHashMap
                for (int floatIndex = 0; floatIndex < floatList.length/2; floatIndex++) {
                    float pointX = floatList[floatIndex * 2];
                    float pointY = floatList[floatIndex * 2 + 1];
                    pointF = new PointF(pointX, pointY);
                    if (polygonVerticesInfoHashMap.get(pointF) == null) {
                        ArrayList<Integer> integerArrayList = new ArrayList<>();
                        integerArrayList.add(pathWrapper.getPolygonId());
                        polygonVerticesInfoHashMap.put(pointF, integerArrayList);
                    } else if (!polygonVerticesInfoHashMap.get(pointF).contains(pathWrapper.getPolygonId())) {
                        polygonVerticesInfoHashMap.get(pointF).add(pathWrapper.getPolygonId());
                    }
                }
                //重新计算变化后的中心点
                gravityPointF = CommonUtils.getGravityPointOfPath(mMatrix,floatList);
                //计算字体大小以及坐标
                gravityPointF = fitTextInPath(pathWrapper,gravityPointF,pathWrapper.getOriginalPath(),""+pathWrapper.getPolygonId());
                // Stores the fitted text start x and the baseline y, in screen coordinates.
                mFloatList.add(gravityPointF.x);
                mFloatList.add(gravityPointF.y);
            }
            if (mInverseMatrix == null)
                mInverseMatrix = new Matrix();
            // The arrays are rebuilt on each outer iteration from everything collected so far, so
            // after the last one they cover every anchor. Mapping through the inverse gives SVG
            // coordinates, then mapping forward gives screen coordinates again.
            mMatrix.invert(mInverseMatrix);
            mTotalFloats = new float[mFloatList.size()];
            mDrawFloats = new float[mFloatList.size()];
            for (int floatIndex = 0; floatIndex < mFloatList.size(); floatIndex++) {
                mTotalFloats[floatIndex] = mFloatList.get(floatIndex);
            }
            mInverseMatrix.mapPoints(mTotalFloats);
            mMatrix.mapPoints(mDrawFloats,mTotalFloats);
        }
    }

    /**
     * Shrinks the text until its box fits the path region, which is the path clipped to the screen
     * rectangle; the text is centered on center.x with its baseline at center.y. The loop checks
     * only the top-left and bottom-right corners and halves the size each time: 20, 10, 5, then
     * 2.5 is raised to 3 and the loop stops. Returns the text's left edge and the baseline.
     */
    private PointF fitTextInPath(PathWrapper pathWrapper,PointF center, Path path , String text){
        if (mMeasureTextPaint == null)
            mMeasureTextPaint = new TextPaint();
        if (mTotalRegion == null){
            mTotalRegion = new Region();
            // Created once with dw and dh as they are at that moment and not resized afterwards.
            mTotalRegion.set(0,0,dw,dh);
        }
        if (mTextFitRegion == null)
            mTextFitRegion = new Region();
        mTextFitRegion.setPath(path,mTotalRegion);
        mMeasureTextPaint.setTextSize(pathWrapper.getTextSize());
        float startX = center.x - getTextWidth(text,mMeasureTextPaint) / 2;
        float endX = center.x + getTextWidth(text,mMeasureTextPaint) / 2;
        // getTextBounds reports top as a negative offset from the baseline, so startY lies above
        // center.y.
        float startY = center.y + getTextAscent(text,mMeasureTextPaint);
        float endY = center.y + getTextDescent(text,mMeasureTextPaint);
        // 文字超出区域时字号减半, 最小为3
        while (!mTextFitRegion.contains(Math.round(startX),Math.round(startY)) || !mTextFitRegion.contains(Math.round(endX),Math.round(endY))){
            mMeasureTextPaint.setTextSize(mMeasureTextPaint.getTextSize() / 2);
            if (mMeasureTextPaint.getTextSize() <= 3){
                mMeasureTextPaint.setTextSize(3);
                break;
            }
            startX = center.x - getTextWidth(text,mMeasureTextPaint) / 2;
            endX = center.x + getTextWidth(text,mMeasureTextPaint) / 2;
            startY = center.y + getTextAscent(text,mMeasureTextPaint);
            endY = center.y + getTextDescent(text,mMeasureTextPaint);
        }
        pathWrapper.setTextSize(mMeasureTextPaint.getTextSize());
        // The coefficient is the size in SVG units, e.g. 10 at minScale 1.8 gives about 5.56.
        pathWrapper.setTextSizeCoefficient(mMeasureTextPaint.getTextSize() / minScale);
        return new PointF(startX,center.y);
    }

    /**
     * Width of the tight glyph bounds, not the advance width; the three measuring methods share
     * textRect and measure afresh on each call.
     */
    private float getTextWidth(String text, TextPaint paint) {
        if (textRect == null) textRect = new Rect();
        textRect.setEmpty();
        paint.getTextBounds(text, 0, text.length(), textRect);
        return textRect.width();
    }

    /**
     * Bottom of the glyph bounds relative to the baseline.
     */
    public float getTextDescent(String text,Paint paint) {
        if (textRect == null)
            textRect = new Rect();
        textRect.setEmpty();
        paint.getTextBounds(text, 0, text.length(), textRect);
        return textRect.bottom;
    }

    public float getTextAscent(String text,Paint paint) {
        if (textRect == null)
            textRect = new Rect();
        textRect.setEmpty();
        paint.getTextBounds(text, 0, text.length(), textRect);
        return textRect.top;
    }

    /**
     * dw and dh are read from the device only while 0, so after the first call they stick until
     * reset(); dh leaves 100dp for other content. minScale fits the SVG width to the screen width:
     * dw 1080 and width 600 give 1.8, a drag scale of 2.7 and a max of 9.
     */
    public void initMaxAndMinScale(Context context){
        if (dw == 0)
            dw = CommonUtils.getDeviceWidth(context);
        if (dh == 0)
            dh = CommonUtils.getDeviceHeight(context) - CommonUtils.dip2px(100);
        minScale = dw / (float) width;
        dragScale = 1.5f * minScale;
        maxScale = 5f * minScale;
        polygonWidth = dw;
        polygonHeight = dw;
        // Centers a square of side width*minScale vertically: with dh 1800 this gives
        // (1800-1080)/2 = 360.
        yOffset = (dh - width * minScale) / 2;
    }

    public HashMap<PointF, ArrayList<Integer>> getPolygonVerticesInfoHashMap() {
        return polygonVerticesInfoHashMap;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getMinScale() {
        return minScale;
    }

    public Matrix getMatrix() {
        return mMatrix;
    }

    public float[] getTotalFloats() {
        return mTotalFloats;
    }

    public float[] getDrawFloats() {
        return mDrawFloats;
    }

    public List<Float> getFloatList() {
        return mFloatList;
    }

    public float getMaxScale() {
        return maxScale;
    }

    public float getDragScale() {
        return dragScale;
    }

    public int getPolygonWidth() {
        return polygonWidth;
    }

    public int getPolygonHeight() {
        return polygonHeight;
    }

    /**
     * Must be set before setPathWrapperArrayList to affect fills; null means every polygon gets a
     * solid color.
     */
    public void setStringPathWrapperGradientHashMap(HashMap<String, PathWrapperGradient> stringPathWrapperGradientHashMap) {
        mStringPathWrapperGradientHashMap = stringPathWrapperGradientHashMap;
    }

    public ArrayList<Integer> getPolygonFillArrayList() {
        return mPolygonFillArrayList;
    }

    public float getyOffset() {
        return yOffset;
    }
}
