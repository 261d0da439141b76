/*
 * Path pieces for stored files: an offline folder name, the asset URL prefix, and the ending used
 * for saved file names.
 */
package com.obtetro.constants;

public class FileConstant {

  /**
   * 离线存储目录
   */
  public static final String OFFLINE_DIRECTORY_NAME = "polygonsvg/";
  public static final String ASSETS_PATH = "file:///android_asset/";
  public static final String SAVE_FILE_NAME_END = "finish";

}
