// Stand-in for the ad SDK (not served by the registries here): the ad callbacks, each empty unless
// overridden. GGAdview calls the named ones; the banner AdView calls I(), K() (loaded), L(), j()
// and onAdFailedToLoad.
package com;

public interface AdListener {
    default void onAdLoaded() {
    }

    default void onAdLoadFailed(AdRequestError error) {
    }

    default void onUiiOpened() {
    }

    default void onUiiClosed() {
    }

    default void onReadyForRefresh() {
    }

    default void I() {
    }

    default void K() {
    }

    default void L() {
    }

    default void j() {
    }

    default void onAdFailedToLoad(LoadAdError error) {
    }
}
