/*
 * Shared integer codes: one permission request code, two notification codes, and three template
 * unlock kinds (free, reward, sale) numbered 0 to 2.
 */
package com.obtetro.constants;

public class CommonConstant {

    /** 权限请求Code值 **/
    public static final int PERMISSION_REQUEST_CODE = 100;

    //启动自动通知
    public final static int LOCAL_NOTIFICATION = 0x05;
    //JOB定时通知
    public final static int JOB_NOTIFICATION = 0x03;

    public static final int TEMPLATE_CONFIG_FREE = 0;
    public static final int TEMPLATE_CONFIG_REWARD = 1;
    public static final int TEMPLATE_CONFIG_SALE = 2;
}
