/*
 * Tests whether a name exists in the app's internal files directory, the same place
 * Context.openFileOutput writes to, by trying to open it for reading.
 */
package com.obtetro.Utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileUtils {

    public static boolean isFileExist(Context context, String name){
        FileInputStream fis = null;
        try {
            File file = new File(context.getFilesDir().getPath(), name);
            fis = new FileInputStream(file);
        } catch (Exception e){
            return false;
        }
        finally {
            if(fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

}
