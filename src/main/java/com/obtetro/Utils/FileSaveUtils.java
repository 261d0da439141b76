/*
 * Builds directory paths under the external storage root and creates them: one folder for saved
 * output, and a nested cache chain ending in a video folder. The paths are string constants
 * appended to the root, and exceptions are caught inside each method.
 */
package com.obtetro.Utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileSaveUtils {
    public static final String VIDEO_SAVE_PATH = "/Poly Art/";

    public static final String ANDROID_DIR = "/Android/";
    public static final String ANDROID_DATA_DIR = "/Android/data/";
    public static final String CACHE_ROOT = ANDROID_DATA_DIR + "com.obtetro.polygon/";
    public static final String CACHE_ROOT_DIR = CACHE_ROOT + "cache/";
    public static final String CACHE_ROOT_VIDEO_DIR = CACHE_ROOT_DIR + "video/";

    public static final String TEMP_VIDEO_FILE_NAME = "polyart.mp4";

    public static void initVideoSavePath(Context context){
        try{
            // mkdir creates only this last level and its result is ignored. The catch passes the
            // message to LogUtils.Loge, whose body is empty.
            File destDir = new File(Environment.getExternalStorageDirectory() + VIDEO_SAVE_PATH);
            if (!destDir.exists()){
                destDir.mkdir();
            }
        }catch (Exception e){
            LogUtils.Loge("cjy==", e.getMessage());
        }

    }

    public static void initBitmapCache(){
        try{
            File externalRoot = Environment.getExternalStorageDirectory();

            // Levels are created from the outside in because mkdir makes one directory at a time
            // and does nothing if the parent is missing. Skipping a level would leave every deeper
            // folder uncreated.
            File androidDir = new File(externalRoot + ANDROID_DIR);
            if (!androidDir.exists()){
                androidDir.mkdir();
            }

            File androidDataDir = new File(externalRoot + ANDROID_DATA_DIR);
            if (!androidDataDir.exists()){
                androidDataDir.mkdir();
            }

            File androidDataRootDir = new File(externalRoot + CACHE_ROOT);
            if (!androidDataRootDir.exists()){
                androidDataRootDir.mkdir();
            }

            File androidDataRootCacheDir = new File(externalRoot + CACHE_ROOT_DIR);
            if (!androidDataRootCacheDir.exists()){
                androidDataRootCacheDir.mkdir();
            }

            File androidDataRootCacheVideoDir = new File(externalRoot + CACHE_ROOT_VIDEO_DIR);
            if (!androidDataRootCacheVideoDir.exists()){
                androidDataRootCacheVideoDir.mkdir();
            }

        }catch (Exception e){

        }
    }

}
