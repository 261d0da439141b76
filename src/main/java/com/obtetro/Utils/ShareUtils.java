/*
 * Writes a Bitmap as a JPEG into the "/Poly Art/" folder on external storage, which FileSaveUtils
 * also uses. Separately, it launches a chooser for an ACTION_SEND email with an optional HTML
 * body, recipient and attachment. The two methods share no state.
 */
package com.obtetro.Utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareUtils {

    public static void saveImageToGallery(Bitmap bmp, String header) {
        File file;

        File appDir = new File(Environment.getExternalStorageDirectory() + FileSaveUtils.VIDEO_SAVE_PATH);
        // mkdir creates only this one folder and its result is not checked.
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = header + ".jpg";
        file = new File(appDir, fileName);

        FileOutputStream fos = null;
        try {
            // FileOutputStream truncates an existing file, so reusing a header overwrites the
            // earlier image.
            if(!file.exists()){
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            // After compress the caller's bitmap is recycled and must not be drawn again. If
            // opening the file throws first, the bitmap is left unrecycled.
            bmp.recycle();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if (fos != null){
                try {
                    fos.flush();
                    fos.close();
                } catch (Exception e){

                }
            }
        }
    }

    public static void startEmail(Context context, String subject, String body, String receiver, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // A non-empty body marks the content as text/html; otherwise the generic binary type is
        // used.
        if (body != null && !body.equals("")) {
            intent.setType("text/html");
        } else {
            intent.setType("application/octet-stream");
        }
        if (receiver != null && !receiver.equals("")) {
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{receiver});
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // A body that is empty but not null is still attached, converted by Html.fromHtml.
        if (body != null) {
            intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
        }
        // The attachment is added only when the Uri's string form is non-empty.
        if (uri != null && !TextUtils.isEmpty(uri.toString())) {
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        context.startActivity(Intent.createChooser(intent, "Please choose you client to send!"));
    }
}
