package com.obtetro.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.List;

/**
 * Shares a saved file with a chosen installed app or through the system chooser. The context may
 * be the application context, so every intent starts a new task.
 */
public class ShareToBaseAction {

    /**
     * Returns the first app whose package name contains keyword and that takes ACTION_SEND of
     * mimeType, or null when none is installed.
     */
    public IAppInfo getCustomizeApp(Context context, String keyword, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolveInfoList) {
            if (resolveInfo.activityInfo.packageName.contains(keyword)) {
                return new IAppInfo(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
            }
        }
        return null;
    }

    /**
     * Sends the file at path to the given app; kind is "video" or "image".
     */
    public void shareImageToCustomizeApp(Context context, IAppInfo appInfo, String path, String kind) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(kind + "/*");
        intent.putExtra(Intent.EXTRA_STREAM, getUri(context, path));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setClassName(appInfo.getPackageName(), appInfo.getActivityName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Offers the file and text to any app that takes them, through the chooser titled title.
     */
    public void shareWithLocal(Context context, String title, String text, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(path.endsWith(".mp4") ? "video/*" : "image/*");
        intent.putExtra(Intent.EXTRA_STREAM, getUri(context, path));
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, title);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /**
     * The app's FileProvider hands the file to the other app, which a file:// URI may not do from
     * Android 7 on.
     */
    private Uri getUri(Context context, String path) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
    }
}
