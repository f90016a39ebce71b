package com;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.greedygame.core.GreedyGameAds;
import com.mivevia.magicphotoeditor.R;
import com.mivevia.magicphotoeditor.startcall.StartRealAppActivity;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: a fresh app state, the network switched off, waiting on the app's
 * background work, and image files.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Static state outlives a test inside Robolectric's sandbox: each test starts without it.
     */
    public static void resetApp() {
        StartRealAppActivity.appList.clear();
        SharedState.bitmap = null;
        PathHelper.defaultFrameResId = R.drawable.lab_1;
        GreedyGameAds.INSTANCE = null;
        AdRegistry.instance = null;
    }

    public static void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /**
     * Runs the main looper until the condition holds; background threads go on meanwhile.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    public static File writeImage(File file, int width, int height, Bitmap.CompressFormat format) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
        }
        return file;
    }
}
