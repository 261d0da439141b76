/*
 * Decodes a named drawable at reduced size, and writes a Bitmap as PNG into the app's private
 * files directory, where FileUtils.isFileExist can later find it by the same name. The two methods
 * share no state.
 */
package com.obtetro.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapTool {
    public static Bitmap decodeResource(Context context, String drawableName, int reqWidth){
        // The drawable is looked up by name at run time, so a name with no matching drawable
        // yields id 0.
        int resId = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the dimensions, so no pixel memory is allocated before the
        // sample size is known.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, opts);
        // This is integer division: a 1000 px wide image with reqWidth 300 gives 3, which the
        // decoder rounds down to a power of two, 2, for a 500 px result. reqWidth must be
        // non-zero.
        opts.inSampleSize = opts.outWidth / reqWidth;
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(context.getResources(), resId, opts);
    }

    /**
     * 把Bitmap保存到本地
     *
     * @param context
     * @param fileName
     * @param bitmap
     */
    public static void saveBitmap(Context context, String fileName,
                                  Bitmap bitmap) {
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            // MODE_PRIVATE replaces any existing file of the same name.
            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            bos = new BufferedOutputStream(fos);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
