package com;

import android.graphics.Bitmap;

public final class SharedState {
    /**
     * The photo being edited.
     */
    public static Bitmap bitmap;
    /**
     * The apps-list address, set by the system property apps.list.url.
     */
    public static String requestUrl = System.getProperty("apps.list.url", "http://localhost:8765/apps.json");

    private SharedState() {
    }
}
