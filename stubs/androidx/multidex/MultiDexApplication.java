// Stand-in for androidx.multidex (not served by the registries here): on this host every class
// is already loaded from one class path, so it is a plain Application.
package androidx.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
