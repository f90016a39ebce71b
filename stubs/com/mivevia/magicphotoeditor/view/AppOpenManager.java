// Stand-in for the app-open ad manager (its ad SDK is not served by the registries here): there
// is no app-open ad to show.
package com.mivevia.magicphotoeditor.view;

import android.app.Application;

public class AppOpenManager {
    public AppOpenManager(Application application) {
    }
}
