// Stand-in for the ad SDK (not served by the registries here): full-screen ads. There is no ad to show, so each
// callback runs at once.
package com;

public final class AdsManager {
    private static final AdsManager INSTANCE = new AdsManager();
    private ResultListener resultListener;

    public static AdsManager getInstance() {
        return INSTANCE;
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void showAd(AdsCallback callback) {
        callback.onComplete();
    }

    public void showInterstitial(AdsCallback callback) {
        callback.onAdClosed();
    }

    public interface AdsCallback {
        default void onComplete() {
        }

        default void onAdClosed() {
        }
    }
}
