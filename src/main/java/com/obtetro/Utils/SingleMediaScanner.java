package com.obtetro.Utils;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.util.ArrayList;

/**
 * Hands saved files to the media scanner so the gallery shows them. The two lists run in step:
 * mimeTypes.get(i) is the type of paths.get(i).
 */
public class SingleMediaScanner {
    private Context mContext;
    private ArrayList<String> mPaths;
    private ArrayList<String> mMimeTypes;

    public SingleMediaScanner(Context context, ArrayList<String> paths, ArrayList<String> mimeTypes) {
        mContext = context.getApplicationContext();
        mPaths = paths;
        mMimeTypes = mimeTypes;
    }

    /**
     * Scans the paths the lists hold at the time of the call.
     */
    public void scanFile() {
        MediaScannerConnection.scanFile(mContext, mPaths.toArray(new String[0]),
                mMimeTypes.toArray(new String[0]), null);
    }
}
