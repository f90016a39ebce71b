package com.mivevia.magicphotoeditor;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public class MyApplication extends BaseApplication {

    /**
     * Scans the file, so that it keeps its MediaStore row. On completion it broadcasts
     * MEDIA_MOUNTED for the returned uri. A failure starting the scan is ignored.
     */
    public void scanFile(File file) {
        try {
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    // Both branches do the same work. Only the path-present branch swallows
                    // exceptions, so a failure when path is null reaches the scan callback.
                    if (path != null) {
                        if (uri != null) {
                            try {
                                MyApplication.this.getApplicationContext().sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", uri));
                            } catch (Exception e) {
                            }
                        }
                    } else if (uri != null) {
                        MyApplication.this.getApplicationContext().sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", uri));
                    }
                }
            });
        } catch (Exception e2) {
        }
    }
}
