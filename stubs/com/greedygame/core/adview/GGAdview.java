// Stand-in for the ad SDK's ad view (the SDK is not served by the registries here). It loads
// through an AdUnitController for its unit, tells its listener what the controller signals, and
// shows the delivered ad's id; it observes its activity's lifecycle, which reaches it through
// GGAdview_LifecycleAdapter. A view from a layout takes its unit id from its tag.
package com.greedygame.core.adview;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.AdListener;
import com.AdType;
import com.AdUnitController;
import com.UiiAction;
import com.greedygame.core.adview.modals.UnitConfig;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import sdk.internal.core.uii.UiiManager;

public class GGAdview extends FrameLayout implements LifecycleObserver {
    private String unitId = "";
    private int maxHeight = Integer.MAX_VALUE;
    private AdListener listener;
    private AdUnitController controller;
    private final TextView adText;

    public GGAdview(Context context) {
        this(context, null);
    }

    public GGAdview(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getTag() != null) {
            unitId = getTag().toString();
        }
        adText = new TextView(context);
        addView(adText);
        for (Context c = context; c instanceof ContextWrapper; c = ((ContextWrapper) c).getBaseContext()) {
            if (c instanceof LifecycleOwner) {
                ((LifecycleOwner) c).getLifecycle().addObserver(this);
                break;
            }
        }
        setOnClickListener(view -> {
            if (controller != null && controller.getActiveContainer() != null) {
                controller.onClick();
                controller.showUii(UiiManager.LaunchMode.ENGAGEMENT);
            }
        });
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setAdsMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        adText.setMaxHeight(maxHeight);
    }

    /**
     * Sets the listener and loads an ad for the unit.
     */
    public void loadAd(AdListener adListener) {
        this.listener = adListener;
        if (controller == null) {
            controller = new AdUnitController(new UnitConfig(unitId, AdType.BANNER));
            controller.getAdContainerSignal().getObservers().add(container -> {
                if (container != null) {
                    adText.setText(container.getAd().p());
                    listener.onAdLoaded();
                    controller.recordImpression(true);
                }
            });
            controller.getErrorSignal().getObservers().add(error -> listener.onAdLoadFailed(error));
            controller.getUiiSignal().getObservers().add(action -> {
                if (action == UiiAction.OPEN) {
                    listener.onUiiOpened();
                } else {
                    listener.onUiiClosed();
                }
            });
            controller.getRefreshSignal().getObservers().add(event -> listener.onReadyForRefresh());
        }
        controller.loadAd();
    }

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
        if (controller != null) {
            controller.resumeTimer();
        }
    }

    public void onPause() {
        if (controller != null && controller.getImpressionTimer() != null) {
            controller.getImpressionTimer().pause();
        }
    }

    public void onStop() {
    }

    public void onDestroy() {
        if (controller != null) {
            controller.onDestroy();
        }
    }
}
