// Stand-in for androidx.appcompat (its AAR needs androidx.core's resources, which Debian's aapt
// cannot compile): an Activity whose support action bar is the window's own action bar, and whose
// lifecycle, as in androidx, is a LifecycleRegistry that ReportFragment drives.
package androidx.appcompat.app;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ReportFragment;

public class AppCompatActivity extends Activity implements LifecycleOwner {
    private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReportFragment.injectIfNeededIn(this);
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
