// Stand-in for the ad SDK (not served by the registries here): what has a lifecycle.
package com;

public interface LifecycleOwner {
    Lifecycle getLifecycle();
}
