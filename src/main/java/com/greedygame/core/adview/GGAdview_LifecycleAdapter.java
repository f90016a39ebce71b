/*
 * Relays Lifecycle events from an owner to the GGAdview held here, calling onCreate, onStart,
 * onResume, onPause, onStop or onDestroy for the matching event.
 */
package com.greedygame.core.adview;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class GGAdview_LifecycleAdapter implements GeneratedAdapter {
    public final GGAdview adview;

    public GGAdview_LifecycleAdapter(GGAdview adview) {
        this.adview = adview;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        // A null logger means no gating, so every matching event calls through to the adview.
        boolean hasLogger = logger != null;
        // Only the pass for a specific event does any work; calls with onAny set fall through with
        // no effect.
        if (!onAny) {
            if (event == Lifecycle.Event.ON_CREATE) {
                // With a logger present, approveCall gates each call by method name, and a refused
                // call is skipped without any other action.
                if (!hasLogger || logger.approveCall("onCreate", 1)) {
                    this.adview.onCreate();
                }
            } else if (event == Lifecycle.Event.ON_START) {
                if (!hasLogger || logger.approveCall("onStart", 1)) {
                    this.adview.onStart();
                }
            } else if (event == Lifecycle.Event.ON_RESUME) {
                if (!hasLogger || logger.approveCall("onResume", 1)) {
                    this.adview.onResume();
                }
            } else if (event == Lifecycle.Event.ON_PAUSE) {
                if (!hasLogger || logger.approveCall("onPause", 1)) {
                    this.adview.onPause();
                }
            } else if (event == Lifecycle.Event.ON_STOP) {
                if (!hasLogger || logger.approveCall("onStop", 1)) {
                    this.adview.onStop();
                }
            } else if (event == Lifecycle.Event.ON_DESTROY && (!hasLogger || logger.approveCall("onDestroy", 1))) {
                this.adview.onDestroy();
            }
        }
    }
}
