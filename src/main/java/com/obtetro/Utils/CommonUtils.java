/*
 * Holds static helpers for px and dp conversion, screen size, digit extraction, date formatting, a
 * locale country check and polygon centroids. The centroid methods take points as interleaved x,y
 * floats or as a List, and some overloads map them through a Matrix first. All centroid overloads
 * except getGravityPointOfPath2 use the same signed-area summation, which closes the polygon back
 * to its first point. No state is kept between calls.
 */
package com.obtetro.Utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.Log;

import com.obtetro.PolygonApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {

    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest value: 101 px at density 2.0 gives
        // 50.5 + 0.5 = 51 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int dip2px(float dpValue) {
        // Density is read from PolygonApplication.getInstance() rather than from a passed Context.
        final float scale = PolygonApplication.getInstance().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 获取设备宽度（px）
     *
     * @param context
     * @return
     */
    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取设备高度（px）
     *
     * @param context
     * @return
     */
    public static int getDeviceHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getNumFromString(String content) {
        // Every non-digit is removed, including signs and decimal points, so "-3.5px" becomes
        // "35".
        Pattern p = Pattern.compile("[^0-9]");
        Matcher m = p.matcher(content);
        return m.replaceAll("").trim();
    }

    public static TimeZone getCurrentTimeZone() {
        return TimeZone.getDefault();
    }

    public static PointF getGravityPointOfPath(float[] vertex) {
        List<PointF> data = new ArrayList<>();
        // An odd trailing value has no partner and is ignored.
        for (int i = 0; i < vertex.length / 2; i++) {
            data.add(new PointF(vertex[2 * i], vertex[2 * i + 1]));
        }
        float area = 0.0f;//多边形面积
        float Gx = 0.0f, Gy = 0.0f;// 重心的x、y
        // Each step adds the signed area of the triangle formed by the origin and one edge, and i
        // % size wraps the last edge back to the first point. The square (0,0),(2,0),(2,2),(0,2)
        // gives area -4 and Gx, Gy sums of -4 each, so the centroid is (1,1). Reversing the
        // winding flips both signs, and they cancel in the division.
        for (int i = 1; i <= data.size(); i++) {
            float x = data.get(i % data.size()).x;
            float y = data.get(i % data.size()).y;
            float prevX = data.get(i - 1).x;
            float prevY = data.get(i - 1).y;
            float triangleArea = (x * prevY - y * prevX) / 2.0f;
            area += triangleArea;
            Gx += triangleArea * (x + prevX) / 3.0;
            Gy += triangleArea * (y + prevY) / 3.0;
        }
        // Empty input or a zero total area divides 0 by 0 and gives NaN coordinates.
        Gx = Gx / area;
        Gy = Gy / area;
        return new PointF(Gx, Gy);
    }


    public static PointF getGravityPointOfPath(Matrix matrix, float[] floats) {

        // Copying first keeps mapPoints from overwriting the caller's array.
        float[] vertex = new float[floats.length];

        for (int i = 0; i < vertex.length; i++) {
            vertex[i] = floats[i];
        }

        matrix.mapPoints(vertex);

        List<PointF> data = new ArrayList<>();
        for (int i = 0; i < vertex.length / 2; i++) {
            data.add(new PointF(vertex[2 * i], vertex[2 * i + 1]));
        }

        float area = 0.0f;//多边形面积
        float Gx = 0.0f, Gy = 0.0f;// 重心的x、y
        for (int i = 1; i <= data.size(); i++) {
            float x = data.get(i % data.size()).x;
            float y = data.get(i % data.size()).y;
            float prevX = data.get(i - 1).x;
            float prevY = data.get(i - 1).y;
            float triangleArea = (x * prevY - y * prevX) / 2.0f;
            area += triangleArea;
            Gx += triangleArea * (x + prevX) / 3.0;
            Gy += triangleArea * (y + prevY) / 3.0;
        }
        Gx = Gx / area;
        Gy = Gy / area;
        return new PointF(Gx, Gy);
    }


    public static PointF getGravityPointOfPath2(Matrix matrix, float[] floats) {


        float[] vertex = new float[floats.length];

        for (int i = 0; i < vertex.length; i++) {
            vertex[i] = floats[i];
        }
        matrix.mapPoints(vertex);

        List<PointF> data = new ArrayList<>();
        for (int i = 0; i < vertex.length / 2; i++) {
            data.add(new PointF(vertex[2 * i], vertex[2 * i + 1]));
        }


        float JZ_sumX = 0.0f, JZ_sumY = 0.0f, JZdou_sum = 0.0f;
        // This applies Cx = Σ(xi + xi+1)·cross / (6A) over consecutive pairs only. The loop stops
        // before the last index, so no term is added for the edge from the last point back to the
        // first.
        for (int i = 0; i < data.size() - 1; i++) {
            JZ_sumX += (data.get(i).x + data.get(i + 1).x)
                    * ((data.get(i).x * data.get(i + 1).y)
                    - (data.get(i + 1).x * data.get(i).y)
            );
            JZ_sumY += (data.get(i).y + data.get(i + 1).y)
                    * ((data.get(i).x * data.get(i + 1).y)
                    - (data.get(i + 1).x * data.get(i).y)
            );
            JZdou_sum += ((data.get(i).x * data.get(i + 1).y)
                    - (data.get(i + 1).x * data.get(i).y)) / 2f;
        }
        JZ_sumX = JZ_sumX / (6 * JZdou_sum);// 重心X
        JZ_sumY = JZ_sumY / (6 * JZdou_sum);// 重心Y
        return new PointF(JZ_sumX, JZ_sumY);
    }

    /**
     * This uses the same wrap-around summation as the array overloads, applied to points already
     * in a List; the list is only read.
     */
    public static PointF getGravityPointOfPath(List<PointF> data) {
        float area = 0.0f;//多边形面积
        float Gx = 0.0f, Gy = 0.0f;// 重心的x、y
        for (int i = 1; i <= data.size(); i++) {
            float x = data.get(i % data.size()).x;
            float y = data.get(i % data.size()).y;
            float prevX = data.get(i - 1).x;
            float prevY = data.get(i - 1).y;
            float triangleArea = (x * prevY - y * prevX) / 2.0f;
            area += triangleArea;
            Gx += triangleArea * (x + prevX) / 3.f;
            Gy += triangleArea * (y + prevY) / 3.f;
        }
        Gx = Gx / area;
        Gy = Gy / area;
        return new PointF(Gx, Gy);
    }

    public static String getCurDate(long times){
        // The date is formatted in the default time zone, so the same millis can give different
        // days on devices in different zones. Locale.US keeps the digits ASCII.
        SimpleDateFormat smf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            return "" + smf.format(new Date(times));
        }catch (Exception e){
            Log.d("cjy==time", "" + e.getMessage());
            return "";
        }
    }

    public static boolean checkCountry(Context context){
        Configuration configuration=context.getResources().getConfiguration();
        // The code uses the country of the configuration's primary locale.
        String country=configuration.locale.getCountry();

        // The result is true only for FR, DE, IT, ES, US and GB in any letter case; an empty
        // country code gives false.
        if ("FR".equalsIgnoreCase(country) || "DE".equalsIgnoreCase(country)
                || "IT".equalsIgnoreCase(country) || "ES".equalsIgnoreCase(country)
                || "US".equalsIgnoreCase(country) || "GB".equalsIgnoreCase(country)){
            return true;
        }else{
            return false;
        }
    }

}
