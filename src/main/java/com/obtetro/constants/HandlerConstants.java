/*
 * Message codes from 100 to 111 that tell a handler which event occurred: data loaded, an SVG
 * parsed or downloaded, a video saved, an online fetch finished, an ad changed, or a drawing
 * finished. The values are all distinct, so one switch can tell them apart.
 */
package com.obtetro.constants;

public class HandlerConstants {

    /**
     * 加载数据成功
     */
    public static final int LOAD_DATA_SUCCESS = 100;

    public static final int PARSE_SVG_FILE_SUCCESS = 101;

    public static final int SAVE_VIDEO_SUCCESS = 102;

    public static final int QUERY_USER_WORK_SUCCESS = 103;

    public static final int GET_ONLINE_DATA_SUCCESS = 104;

    public static final int GET_ONLINE_DATA_FAILED = 105;

    public static final int DOWNLOAD_SVG_SUCCESS = 106;
    public static final int DOWNLOAD_SVG_FAILED = 107;
    public static final int BANNER_AD_CHANGE = 108;

    public static final int DRAW_FINISH = 109;

    public static final int SHOW_KONFETTI = 110;

    public static final int EDIT_SHOW_INTERSTITIAL = 111;


}
