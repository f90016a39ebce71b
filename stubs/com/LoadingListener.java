// Stand-in for the ad SDK (not served by the registries here): how a native ad slot's load ended.
package com;

public interface LoadingListener {
    void onLoaded();

    void onLoadFailed();
}
