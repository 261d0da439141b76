/*
 * Removes "fill:" and "url(" ")" wrappers from style strings, and turns "50%" into 0.5f.
 */
package com.obtetro.Utils;

public class ColorUtils {
    public static String getColorFromString(String color){
        return color.replace("fill:", "").replace("url(", "").replace(")", "").trim();
    }
    public static float getFloatNumFromString(String num){
        return Float.parseFloat(num.replace("%", "")) * 0.01F;
    }
}
