// Stand-in for the ad SDK (not served by the registries here): an activity's lifecycle, handed to its
// observers as events, each dispatch with a fresh EventFilter.
package com;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class Lifecycle implements Application.ActivityLifecycleCallbacks {
    public enum Event { ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY }

    private final LifecycleOwner owner;
    private final List<LifecycleObserver> observers = new ArrayList<>();

    public Lifecycle(LifecycleOwner owner, Activity activity) {
        this.owner = owner;
        activity.registerActivityLifecycleCallbacks(this);
    }

    public void addObserver(LifecycleObserver observer) {
        observers.add(observer);
    }

    private void dispatch(Event event) {
        EventFilter filter = new EventFilter();
        for (LifecycleObserver observer : new ArrayList<>(observers)) {
            observer.onStateChanged(owner, event, false, filter);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        dispatch(Event.ON_CREATE);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        dispatch(Event.ON_START);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        dispatch(Event.ON_RESUME);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        dispatch(Event.ON_PAUSE);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        dispatch(Event.ON_STOP);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        dispatch(Event.ON_DESTROY);
        activity.unregisterActivityLifecycleCallbacks(this);
    }
}
