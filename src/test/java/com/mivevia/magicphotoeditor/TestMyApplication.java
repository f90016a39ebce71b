package com.mivevia.magicphotoeditor;

import android.content.Intent;
import android.content.IntentFilter;

import mediascanner.MediaScannerReceiver;

/**
 * The app as Robolectric, its host, runs it: Robolectric takes this class by its name in place
 * of MyApplication. The host starts the media scanner stand-in here, as a device starts its own.
 * A receiver in the manifest would not do: Robolectric registers those for their actions alone,
 * so a scan request, which carries a file Uri, would never reach it.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        filter.addDataScheme("file");
        registerReceiver(new MediaScannerReceiver(), filter, RECEIVER_NOT_EXPORTED);
    }
}
