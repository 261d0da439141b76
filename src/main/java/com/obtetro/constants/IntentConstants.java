/*
 * Keys for intent extras passed between screens: flags for how a screen was started (reward, user,
 * edit or notification), whether a file is offline, and the SVG, template and thumbnail names.
 */
package com.obtetro.constants;

public class IntentConstants {
    public static final String FILE_IS_OFFLINE = "file_is_offline";
    public static final String START_WITH_REWARD = "start_with_reward";
    public static final String START_WITH_USER = "start_width_user";
    public static final String START_WITH_EDIT = "start_with_edit";
    public static final String START_WITH_NOTIFICATION = "start_with_notification";
    public static final String SVG_FILE_NAME = "svg_file_name";
    public static final String TEMPLATE_FILE_NAME = "template_name";
    public static final String THUMBNAIL_NAME = "thumbnail_name";
}
