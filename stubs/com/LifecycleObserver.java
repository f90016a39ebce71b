// Stand-in for the ad SDK (not served by the registries here): receives lifecycle events.
package com;

public interface LifecycleObserver {
    void onStateChanged(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, EventFilter logger);
}
