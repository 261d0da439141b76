/*
 * Mutable holder with no logic of its own: each getter returns exactly what its setter last
 * stored, nothing is checked or copied, and every field starts at its Java default, so coordinates
 * are 0 and the id and stop list are null until set.
 */
package com.obtetro.component;

import java.util.ArrayList;

/**
 * One linearGradient of an svg: its id, its x1/y1/x2/y2 as fractions of the filled shape's bounds,
 * and its stops in document order.
 */
public class PathWrapperGradient {
    private float x1;
    private float y1;
    private float x2;
    private float y2;
    private String gradientId;
    /**
     * Holds the caller's list itself, so later changes to that list show through the getter.
     */
    private ArrayList<ColorAndPositionInfo> colorAndPositionInfoArrayList;

    public float getX1() {
        return x1;
    }

    public void setX1(float x1) {
        this.x1 = x1;
    }

    public float getY1() {
        return y1;
    }

    public void setY1(float y1) {
        this.y1 = y1;
    }

    public float getX2() {
        return x2;
    }

    public void setX2(float x2) {
        this.x2 = x2;
    }

    public float getY2() {
        return y2;
    }

    public void setY2(float y2) {
        this.y2 = y2;
    }

    public String getGradientId() {
        return gradientId;
    }

    public void setGradientId(String gradientId) {
        this.gradientId = gradientId;
    }

    public ArrayList<ColorAndPositionInfo> getColorAndPositionInfoArrayList() {
        return colorAndPositionInfoArrayList;
    }

    /**
     * Stops are neither sorted nor clamped here, so their order and offsets are whatever the
     * caller built.
     */
    public void setColorAndPositionInfoArrayList(ArrayList<ColorAndPositionInfo> colorAndPositionInfoArrayList) {
        this.colorAndPositionInfoArrayList = colorAndPositionInfoArrayList;
    }

    /**
     * One gradient stop: its colour string (e.g. "#ff0000") and its offset (0 to 1).
     */
    public static class ColorAndPositionInfo {
        private String stopColor;
        /**
         * Not clamped, so a value outside 0 to 1 is kept as given.
         */
        private float offset;

        public String getStopColor() {
            return stopColor;
        }

        public void setStopColor(String stopColor) {
            this.stopColor = stopColor;
        }

        public float getOffset() {
            return offset;
        }

        public void setOffset(float offset) {
            this.offset = offset;
        }
    }
}
