package com;

import android.app.Activity;
import android.content.Context;

/**
 * Runtime permission calls of the platform, in one place for every screen.
 */
public final class PermissionHelper {
    private PermissionHelper() {
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
