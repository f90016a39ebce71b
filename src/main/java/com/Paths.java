/*
 * Keeps one progress dialog in a static field, so any screen can show it and hide it.
 */
package com;

import android.app.Activity;
import android.app.ProgressDialog;

public final class Paths {
    /**
     * The folder on external storage that saved images go into.
     */
    public static final String APP_FOLDER = "MagicPhotoEditor";
    private static ProgressDialog progress;

    private Paths() {
    }

    public static void showProgress(Activity activity, String message) {
        // Any dialog already shown is dismissed first, so only one is tracked at a time.
        hideProgress();
        // The dialog is indeterminate and cannot be cancelled by the user; it stays until
        // hideProgress.
        progress = ProgressDialog.show(activity, null, message, true, false);
    }

    public static void hideProgress() {
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
    }
}
