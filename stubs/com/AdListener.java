// Stand-in for the ad SDK (not served by the registries here): the ad callbacks, each empty unless
// overridden. GGAdview calls the named ones; the banner AdView, with no ad network here, calls only
// onAdFailedToLoad. I(), L() and j(), which the editor's banner listener overrides, are never called.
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

    default void L() {
    }

    default void j() {
    }

    default void onAdFailedToLoad(LoadAdError error) {
    }
}
