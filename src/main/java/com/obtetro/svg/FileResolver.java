/*
 * Reads one polygon SVG with an XML pull parser, taking it either from assets/polygonsvg or from
 * the app's files dir, and hands the result to the PolygonManager singleton. A single pass over
 * the tags gathers the viewBox, each linearGradient with its stop colors and offsets, and each
 * polygon's points and color. These go into two static collections that are cleared at the start
 * of every call. The order of PolygonManager calls matters: init() resets it before parsing and
 * setWidthAndHeightString runs when the svg tag is read. initMaxAndMinScale, the gradient map and
 * the polygon list are passed on only after the whole document parses.
 */
package com.obtetro.svg;

import android.content.Context;

import com.obtetro.Utils.ColorUtils;
import com.obtetro.Utils.LogUtils;
import com.obtetro.component.PathWrapperGradient;
import com.obtetro.polygon.PathWrapper;
import com.obtetro.polygon.PolygonManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * file resolver
 * resolve svg xml file, and put all parsed path(obj) into path[] then give to polygon_manager
 */
public class FileResolver {

    //one svg file resolve result
    private static HashMap<String, PathWrapperGradient> sPathWrapperGradientHashMap;
    /**
     * Polygons in document order; like the gradient map, it is one object reused across calls, and
     * the same object is handed to PolygonManager after each successful parse.
     */
    private static ArrayList<PathWrapper> sPolygonList;

    private FileResolver() {

    }

    /**
     * read svg xml file and resolve
     *
     * @param context context used to open the file
     * @param name    svg file name
     * @param isInit  true to read from the assets folder, false to read from the app files dir
     */
    public static void parseSvgFileWithPull(Context context, String name, boolean isInit) {
        XmlPullParserFactory pullParserFactory;
        InputStream inputStream = null;

        //new obj
        if (sPathWrapperGradientHashMap == null) {
            sPathWrapperGradientHashMap = new HashMap<>();
        }
        if (sPolygonList == null) {
            sPolygonList = new ArrayList<>();
        }
        //clear obj
        sPathWrapperGradientHashMap.clear();
        // Both collections are emptied so nothing from the previously parsed file carries into
        // this one.
        sPolygonList.clear();

        //reset polygon_manager
        PolygonManager.getInstance().init();

        try {

            PathWrapperGradient pathWrapperGradient = null;
            PathWrapperGradient.ColorAndPositionInfo colorAndPositionInfo = null;
            PathWrapper pathWrapper = null;
            ArrayList<PathWrapperGradient.ColorAndPositionInfo> colorAndPositionInfoArrayList = null;
            pullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = pullParserFactory.newPullParser();
            // Example: name cat.svg opens polygonsvg/cat.svg in assets when isInit is true,
            // otherwise cat.svg directly under the files dir.
            if (isInit) {
                inputStream = context.getAssets().open("polygonsvg/" + name);
            } else {
                inputStream = new FileInputStream(new File(context.getFilesDir().getAbsolutePath()+"/"+name));
            }
            // Passing UTF-8 here makes the parser use that encoding rather than detecting one.
            xmlPullParser.setInput(inputStream, "UTF-8");

            // Walks events until END_DOCUMENT; getName is null for text and document events, but
            // it is only compared inside the START_TAG and END_TAG cases.
            int elementType = xmlPullParser.getEventType();
            //not til the end then run
            while (elementType != XmlPullParser.END_DOCUMENT) {
                String nodeName = xmlPullParser.getName();
                switch (elementType) {
                    case XmlPullParser.START_TAG: {
                        // Tag and attribute names are compared ignoring case, so viewBox matches
                        // the lowercase constant; the raw viewBox string goes to PolygonManager
                        // unparsed.
                        if (nodeName.equalsIgnoreCase(ROOT_ELEMENT_SVG)) {
                            //get root of svg
                            for (int i = 0; i < xmlPullParser.getAttributeCount(); i++) {
                                String attributeName = xmlPullParser.getAttributeName(i);
                                if (attributeName.equalsIgnoreCase(VALUE_ELEMENT_VIEWBOX)) {
                                    PolygonManager.getInstance().setWidthAndHeightString(xmlPullParser.getAttributeValue(i));
                                }
                            }
                        }
                        if (nodeName.equalsIgnoreCase(ROOT_ELEMENT_LINEARGRADIENT)) {
                            // A new gradient and a new stop list start at each linearGradient; the
                            // stops that follow are added to this list until the closing tag.
                            pathWrapperGradient = new PathWrapperGradient();
                            colorAndPositionInfoArrayList = new ArrayList<>();
                            for (int i = 0; i < xmlPullParser.getAttributeCount(); i++) {
                                String attributeName = xmlPullParser.getAttributeName(i);
                                if (attributeName.equalsIgnoreCase(VALUE_ELEMENT_X1)) {
                                    pathWrapperGradient.setX1(ColorUtils.getFloatNumFromString(xmlPullParser.getAttributeValue(i)));
                                }
                                if (attributeName.equalsIgnoreCase(VALUE_ELEMENT_Y1)) {
                                    pathWrapperGradient.setY1(ColorUtils.getFloatNumFromString(xmlPullParser.getAttributeValue(i)));
                                }
                                if (attributeName.equalsIgnoreCase(VALUE_ELEMENT_X2)) {
                                    pathWrapperGradient.setX2(ColorUtils.getFloatNumFromString(xmlPullParser.getAttributeValue(i)));
                                }
                                if (attributeName.equalsIgnoreCase(VALUE_ELEMENT_Y2)) {
                                    pathWrapperGradient.setY2(ColorUtils.getFloatNumFromString(xmlPullParser.getAttributeValue(i)));
                                }
                                if (attributeName.equalsIgnoreCase(VALUE_ELEMENT_ID)) {
                                    pathWrapperGradient.setGradientId(xmlPullParser.getAttributeValue(i));
                                }
                            }
                        }
                        if (nodeName.equalsIgnoreCase(ROOT_ELEMENT_STOP)) {
                            // Each stop is built at its start tag and appended to the current
                            // gradient's list only at its end tag, so stops keep document order.
                            colorAndPositionInfo = new PathWrapperGradient.ColorAndPositionInfo();
                            for (int i = 0; i < xmlPullParser.getAttributeCount(); i++) {
                                String attributeName = xmlPullParser.getAttributeName(i);
                                if (attributeName.equalsIgnoreCase(VALUE_ELEMENT_STOP_COLOR)) {
                                    colorAndPositionInfo.setStopColor(ColorUtils.getColorFromString(xmlPullParser.getAttributeValue(i)));
                                }
                                if (attributeName.equalsIgnoreCase(VALUE_ELEMENT_OFFSET)) {
                                    colorAndPositionInfo.setOffset(ColorUtils.getFloatNumFromString(xmlPullParser.getAttributeValue(i)));
                                }
                            }
                        }
                        if (nodeName.equalsIgnoreCase(ROOT_ELEMENT_POLYGON)) {
                            // fill and style both feed setColorString, so when a polygon has both,
                            // whichever comes later among its attributes wins.
                            pathWrapper = new PathWrapper();
                            for (int i = 0; i < xmlPullParser.getAttributeCount(); i++) {
                                String attributeName = xmlPullParser.getAttributeName(i);
                                if (attributeName.equalsIgnoreCase(VALUE_ELEMENT_POINTS)) {
                                    pathWrapper.setPathString(xmlPullParser.getAttributeValue(i));
                                }
                                if (attributeName.equalsIgnoreCase(VALUE_ELEMENT_FILL)) {
                                    pathWrapper.setColorString(ColorUtils.getColorFromString(xmlPullParser.getAttributeValue(i)));
                                }
                                if (attributeName.equalsIgnoreCase(VALUE_ELEMENT_STYLE)) {
                                    pathWrapper.setColorString(ColorUtils.getColorFromString(xmlPullParser.getAttributeValue(i)));
                                }
                            }
                        }
                        break;
                    }
                    case XmlPullParser.END_TAG: {
                        if (nodeName.equalsIgnoreCase(ROOT_ELEMENT_LINEARGRADIENT)) {
                            pathWrapperGradient.setColorAndPositionInfoArrayList(colorAndPositionInfoArrayList);
                            // The gradient is keyed with a leading #, so id g1 is stored as #g1; a
                            // later gradient with the same id replaces the earlier one.
                            sPathWrapperGradientHashMap.put("#" + pathWrapperGradient.getGradientId(), pathWrapperGradient);
                        }
                        if (nodeName.equalsIgnoreCase(ROOT_ELEMENT_STOP)) {
                            colorAndPositionInfoArrayList.add(colorAndPositionInfo);
                        }
                        if (nodeName.equalsIgnoreCase(ROOT_ELEMENT_POLYGON)) {
                            // A polygon joins the list only at its end tag, after all its
                            // attributes were read at the start tag.
                            sPolygonList.add(pathWrapper);
                        }
                        break;
                    }
                }
                elementType = xmlPullParser.next();
            }
            // Reached only when the whole document parses. Scale is set up before the map and list
            // are handed over, and the list is keyed by the file name without .svg, so cat.svg
            // becomes cat.
            PolygonManager.getInstance().initMaxAndMinScale(context);
            PolygonManager.getInstance().setStringPathWrapperGradientHashMap(sPathWrapperGradientHashMap);
            PolygonManager.getInstance().setPathWrapperArrayList(sPolygonList, name.replace(".svg",""));
        } catch (Exception e) {
            LogUtils.Loge("CJY==",e.getMessage());
        } finally {
            // Closes whichever stream was opened, on success or failure.
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    // svg element
    private static final String ROOT_ELEMENT_SVG = "svg";
    private static final String VALUE_ELEMENT_VIEWBOX = "viewbox";
    private static final String VALUE_ELEMENT_TITLE = "title";
    //gradient element
    private static final String ROOT_ELEMENT_LINEARGRADIENT = "linearGradient";
    /**
     * Gradient endpoint attributes; their values pass through ColorUtils.getFloatNumFromString
     * before being stored.
     */
    private static final String VALUE_ELEMENT_X1 = "x1";
    private static final String VALUE_ELEMENT_Y1 = "y1";
    private static final String VALUE_ELEMENT_X2 = "x2";
    private static final String VALUE_ELEMENT_Y2 = "y2";
    private static final String VALUE_ELEMENT_ID = "id";
    //stop element
    private static final String ROOT_ELEMENT_STOP = "stop";
    private static final String VALUE_ELEMENT_STOP_COLOR = "stop-color";
    private static final String VALUE_ELEMENT_OFFSET = "offset";
    //polygon element
    private static final String ROOT_ELEMENT_POLYGON = "polygon";
    private static final String VALUE_ELEMENT_POINTS = "points";
    private static final String VALUE_ELEMENT_FILL = "fill";
    private static final String VALUE_ELEMENT_STYLE = "style";
}
