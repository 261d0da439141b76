/*
 * Holds one polygon of a picture: it parses a space-separated list of x y coordinates into a
 * closed Path and keeps the raw numbers. It also carries the polygon's fill (solid color or linear
 * gradient), two layer ids, a placed flag and text-size values. PolygonManager fills these in
 * after parsing and orders wrappers by polygonId through compareTo.
 */
package com.obtetro.polygon;

import android.graphics.LinearGradient;
import android.graphics.Path;
import android.text.TextUtils;

public class PathWrapper implements Comparable<PathWrapper> {
    private Path originalPath;
    private String pathString;
    private int color;
    private LinearGradient linearGradient;
    private boolean isColorGradient;
    private Path matrixPath;
    private Path bottomPath;
    //图层id(用于决定盖在上层还是下层)
    private int polygonId;
    //图层真实id
    private int polygonRealId;
    /**
     * Set to true for polygons listed in the saved fill list that PolygonManager restores from the
     * database.
     */
    private boolean isPositionCorrect;
    /**
     * Raw coordinates as parsed, with x at even and y at odd indices; unlike originalPath, they
     * are never transformed.
     */
    private float[] mFloatList;
    /**
     * Starting size for text fitting, replaced by the fitted size once PolygonManager has measured
     * the text against the path.
     */
    private float textSize = 20f;
    private float textSizeCoefficient;
    private String colorString;

    public void setPathString(String pathString) {
        this.pathString = pathString;
        // Parsing happens immediately, so the path fields are rebuilt on every call.
        initPath();
    }

    public void setColorString(String colorString) {
        this.colorString = colorString;
    }

    /**
     * Builds the path from pathString: the first pair moves, each later pair draws a line, then
     * the figure is closed. For "10 20 30 40 50 60" this gives the triangle
     * (10,20)-(30,40)-(50,60) and mFloatList [10,20,30,40,50,60]. Null or empty input leaves all
     * fields unchanged.
     */
    public void initPath() {
        if (pathString == null || TextUtils.isEmpty(pathString))
            return;
        String[] stringArray = pathString.split(" ");
        mFloatList = new float[stringArray.length];
        for (int index = 0; index < stringArray.length / 2; index++) {
            float pointX = Float.valueOf(stringArray[index * 2]);
            float pointY = Float.valueOf(stringArray[index * 2 + 1]);
            mFloatList[index * 2] = pointX;
            mFloatList[index * 2 + 1] = pointY;
            if (index == 0) {
                originalPath = new Path();
                originalPath.incReserve(stringArray.length / 2);
                originalPath.moveTo(pointX, pointY);
            } else {
                originalPath.lineTo(pointX, pointY);
            }
        }
        originalPath.close();
        // bottomPath and matrixPath are separate copies taken before any transform, so later
        // in-place transforms of originalPath leave them in SVG units.
        bottomPath = new Path(originalPath);
        matrixPath = new Path(originalPath);
    }

    public Path getBottomPath() {
        return bottomPath;
    }

    public Path getOriginalPath() {
        return originalPath;
    }

    public LinearGradient getLinearGradient() {
        return linearGradient;
    }

    public void setLinearGradient(LinearGradient linearGradient) {
        this.linearGradient = linearGradient;
    }

    public int getPolygonId() {
        return polygonId;
    }

    public void setPolygonId(int polygonId) {
        this.polygonId = polygonId;
    }

    public boolean isPositionCorrect() {
        return isPositionCorrect;
    }

    public void setPositionCorrect(boolean positionCorrect) {
        isPositionCorrect = positionCorrect;
    }

    public float[] getFloatList() {
        return mFloatList;
    }

    public Path getMatrixPath() {
        return matrixPath;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSizeCoefficient(float textSizeCoefficient) {
        this.textSizeCoefficient = textSizeCoefficient;
    }

    public float getTextSizeCoefficient() {
        return textSizeCoefficient;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public boolean isColorGradient() {
        return isColorGradient;
    }

    public void setColorGradient(boolean colorGradient) {
        isColorGradient = colorGradient;
    }

    public String getColorString() {
        return colorString;
    }

    public int getPolygonRealId() {
        return polygonRealId;
    }

    public void setPolygonRealId(int polygonRealId) {
        this.polygonRealId = polygonRealId;
    }

    /**
     * Orders by polygonId ascending: ids 3 against 5 give -1, so sorting puts lower layer ids
     * first.
     */
    @Override
    public int compareTo(PathWrapper pathWrapper) {
        if (pathWrapper.getPolygonId() > this.polygonId) {
            return -1;
        }
        if (pathWrapper.getPolygonId() == this.polygonId) {
            return 0;
        }
        return 1;
    }
}
