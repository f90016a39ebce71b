/*
 * Drives ad units through GGAdview slots and through AdUnitController directly, and checks the
 * listener events, lifecycle signals and log lines they produce. Ads are placed straight into
 * AdRegistry's per-unit queues before a load, so a load with nothing queued ends in NO_FILL.
 * Tracking is checked by counting ShadowLog messages under the "Tracker" and "Ad" tags. Refresh
 * timers run on the main looper, and idle() advances its clock.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.greedygame.core.GreedyGameAds;
import com.greedygame.core.adview.GGAdview;
import com.greedygame.core.adview.modals.UnitConfig;
import com.greedygame.core.uii.GreedyGameActivity;
import com.mivevia.magicphotoeditor.ADXNative;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import sdk.internal.core.ads.container.Ad;
import sdk.internal.core.ads.container.Partner;
import sdk.internal.core.ads.container.Template;
import sdk.internal.core.uii.UiiManager;

@RunWith(RobolectricTestRunner.class)
public class AdUnitControllerTest {
    /**
     * JUnit makes a new instance for each test, so each test starts with an empty event list.
     */
    private final List<String> events = new ArrayList<>();
    private final AdListener listener = new AdListener() {
        @Override
        public void onAdLoaded() {
            events.add("loaded");
        }

        @Override
        public void onAdLoadFailed(AdRequestError error) {
            events.add("failed " + error);
        }

        @Override
        public void onUiiOpened() {
            events.add("uii open");
        }

        @Override
        public void onUiiClosed() {
            events.add("uii close");
        }

        @Override
        public void onReadyForRefresh() {
            events.add("ready for refresh");
        }
    };
    private ActivityController<AppCompatActivity> screen;

    @Before
    public void setUp() {
        // Static SDK and registry state is cleared first and then rebuilt, so no queued ads or SDK
        // instance carry over between tests.
        TestSupport.resetApp();
        AdSdkInitializer.initialize(RuntimeEnvironment.getApplication(), null);
        screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // Cleared after setup, so log counts cover only what the test itself triggers.
        ShadowLog.clear();
    }

    private GGAdview slot(String unitId) {
        GGAdview view = new GGAdview(screen.get());
        view.setUnitId(unitId);
        return view;
    }

    private static Ad ad(String id, PartnerType partner, Long refreshTime, String engagementUrl, boolean opensOutside, String... impressionUrls) {
        // A null partner type gives a Partner with a null value; the creative id is derived from
        // the ad id, e.g. "a" becomes "creative-a".
        return new Ad(id, "creative-" + id, new Partner(partner == null ? null : partner.getValue(), EngagementType.URL),
                Arrays.asList(impressionUrls), refreshTime, new Template("v2"), engagementUrl, opensOutside, false);
    }

    private static void queue(String unitId, Ad ad, long age, long ttl) {
        // The queue for a unit is created the first time an ad is added to it.
        AdRegistry.instance.getUnitQueues().computeIfAbsent(unitId, id -> new ArrayDeque<>())
                .add(new QueuedAd(ad, System.currentTimeMillis() - age, ttl));
    }

    private static long logs(String tag, String text) {
        // Counts log entries whose message contains the text anywhere, so a prefix such as "click
        // banner partnerImpression" matches both true and false lines.
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.contains(text)).count();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void aSlotWithoutFillFailsAndSaysWhy() {
        // Nothing is queued for "unit", so this load ends in NO_FILL.
        slot("unit").loadAd(listener);
        slot("").loadAd(listener);
        TestSupport.goOffline();
        slot("offline").loadAd(listener);
        // Queued while offline; the expected "loaded" shows that a queued ad is served without a
        // network.
        queue("queued-offline", ad("q", null, null, null, false), 0, 60_000);
        slot("queued-offline").loadAd(listener);
        assertEquals(Arrays.asList("failed NO_FILL", "failed EMPTY_UNIT_ID", "failed NO_INTERNET", "loaded"), events);

        AdUnitController controller = new AdUnitController(new UnitConfig("busy", AdType.BANNER));
        controller.getErrorSignal().getObservers().add(error -> events.add("failed " + error));
        // A load requested while one is still in progress adds no event.
        controller.setLoading(true);
        controller.loadAd();
        assertEquals("a load while loading is dropped", 4, events.size());

        controller.setLoading(false);
        // These loads run first with no SDK instance and then with no registry, each time followed
        // by a fresh initialize.
        GreedyGameAds.INSTANCE = null;
        controller.loadAd();
        AdSdkInitializer.initialize(RuntimeEnvironment.getApplication(), null);
        AdRegistry.instance = null;
        controller.loadAd();
        AdSdkInitializer.initialize(RuntimeEnvironment.getApplication(), null);
        controller.loadAd();
        // The network is still off, so the load that finally goes through reports NO_INTERNET as
        // the fifth event.
        assertEquals("a load before the SDK is ready blocks no later one", "failed NO_INTERNET", events.get(4));

        assertEquals("the native slot shows its ad view", 1, new ADXNative(screen.get(), null).getChildCount());
    }

    @Test
    public void aQueuedAdIsDeliveredPastExpiredOnesAndReportedAgainWhileValid() {
        // Aged 120 s against a 60 s ttl, so this ad is expired and is skipped; the one queued
        // behind it is shown.
        queue("unit", ad("old", null, null, null, false), 120_000, 60_000);
        queue("unit", ad("fresh", null, null, null, false), 0, 60_000);
        GGAdview view = slot("unit");
        view.loadAd(listener);
        assertEquals(Arrays.asList("loaded"), events);
        assertEquals("fresh", ((TextView) view.getChildAt(0)).getText().toString());
        // The skipped ad is reported once as invalid by its id.
        assertEquals(1, logs("Tracker", "AdInvalidTracker AdInvalidSignal(adId=old"));
        assertTrue(AdRegistry.instance.getUnitQueues().get("unit").isEmpty());

        // The queue is now empty, yet this load still reports "loaded", because the ad already
        // shown is still within its ttl.
        view.loadAd(listener);
        assertEquals(Arrays.asList("loaded", "loaded"), events);
    }

    @Test
    public void anImpressionIsRecordedOnceAndItsTimerRefreshesTheAd() {
        // Two impression URLs, so one impression should produce two UrlTracker lines.
        queue("unit", ad("a", null, null, null, false, "https://track.example/1", "https://track.example/2"), 0, 600_000);
        GGAdview view = slot("unit");
        view.loadAd(listener);
        // The second load leaves the counts at one impression, so the impression is recorded only
        // once per ad.
        view.loadAd(listener);
        assertEquals(1, logs("Tracker", "ImpressionTracker"));
        assertEquals(2, logs("Tracker", "UrlTracker"));

        screen.pause();
        // 120 s pass while paused and no refresh fires.
        idle(120_000);
        assertEquals("a paused screen holds the timer", Arrays.asList("loaded", "loaded"), events);
        screen.resume();
        // After resume, nothing happens at 59 s and the refresh fires at 60 s; it finds the queue
        // empty and reports NO_FILL.
        idle(59_000);
        assertEquals(2, events.size());
        idle(1_000);
        assertEquals("60 s when the ad gives no time", Arrays.asList("loaded", "loaded", "failed NO_FILL"), events);

        events.clear();
        // The ad asks for a 10 s refresh; the refresh still waits until 30 s.
        queue("short", ad("b", null, 10_000L, null, false), 0, 600_000);
        slot("short").loadAd(listener);
        idle(29_000);
        assertEquals(Arrays.asList("loaded"), events);
        idle(1_000);
        assertEquals("never under 30 s", Arrays.asList("loaded", "failed NO_FILL"), events);
    }

    @Test
    public void aManualUnitSignalsInsteadOfLoading() {
        AdUnitController controller = new AdUnitController(new UnitConfig("manual", AdType.BANNER));
        // With the MANUAL policy, the timer emits a refresh signal carrying manual=true instead of
        // loading, so no NO_FILL appears even though the queue is empty.
        controller.setRefreshPolicy(RefreshPolicy.MANUAL);
        controller.getRefreshSignal().getObservers().add(event -> events.add("refresh " + event.getManual()));
        controller.getErrorSignal().getObservers().add(error -> events.add("failed " + error));
        queue("manual", ad("a", null, null, null, false), 0, 600_000);
        controller.loadAd();
        controller.recordImpression(true);
        idle(60_000);
        assertEquals(Arrays.asList("refresh true"), events);
    }

    private AdUnitController loaded(String unitId, AdType type, PartnerType partner, List<String> lifecycle) {
        AdUnitController controller = new AdUnitController(new UnitConfig(unitId, type));
        // Records lifecycle events by enum name, in the order they are signalled.
        controller.getLifecycleSignal().getObservers().add(event -> lifecycle.add(event.name()));
        queue(unitId, ad(unitId, partner, null, null, false), 0, 600_000);
        controller.loadAd();
        return controller;
    }

    @Test
    public void aClickIsTrackedByThePartnerImpressionRule() {
        List<String> lifecycle = new ArrayList<>();
        // For this interstitial partner a click counts as having a partner impression at once, and
        // it also signals LEFT_APPLICATION.
        loaded("inter", AdType.INTERSTITIAL, PartnerType.FACEBOOK_INTERSTITIAL, lifecycle).onClick();
        assertEquals(Arrays.asList("CLICKED", "LEFT_APPLICATION"), lifecycle);
        assertEquals(1, logs("Ad", "click inter partnerImpression=true"));

        lifecycle.clear();
        AdUnitController banner = loaded("banner", AdType.BANNER, PartnerType.ADMOB, lifecycle);
        banner.onClick();
        // A banner click before any partner impression is logged with partnerImpression=false.
        assertEquals(1, logs("Ad", "click banner partnerImpression=false"));
        banner.onPartnerImpression();
        // The second partner impression emits another IMPRESSION event but does not send a second
        // partner_imp track.
        banner.onPartnerImpression();
        assertEquals(1, logs("Tracker", "act=partner_imp"));
        banner.onClick();
        assertEquals(1, logs("Ad", "click banner partnerImpression=true"));
        assertEquals(Arrays.asList("CLICKED", "IMPRESSION", "IMPRESSION", "CLICKED"), lifecycle);

        // Locking the active container makes a click log only the "locked click" line: the
        // click-line count stays at 2 and no CLICKED event is added.
        banner.getActiveContainer().getLocked().set(true);
        banner.onClick();
        assertEquals(1, logs("Ad", "locked click banner"));
        assertEquals(2, logs("Ad", "click banner partnerImpression"));
    }

    @Test
    public void theUiiOpensAndItsCloseRefreshesTheAd() {
        AdUnitController outside = new AdUnitController(new UnitConfig("outside", AdType.BANNER));
        // opensOutside=true makes the engagement start a view intent for the ad's URL instead of
        // the in-app screen.
        queue("outside", ad("o", null, null, "https://ads.example/o", true), 0, 600_000);
        outside.loadAd();
        outside.showUii(UiiManager.LaunchMode.ENGAGEMENT);
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://ads.example/o", view.getDataString());

        queue("unit", ad("a", null, null, "https://ads.example/a", false), 0, 600_000);
        GGAdview slot = slot("unit");
        slot.loadAd(listener);
        // A click on a slot whose ad stays inside the app starts the ad SDK's own activity.
        slot.performClick();
        Intent uii = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GreedyGameActivity.class.getName(), uii.getComponent().getClassName());
        // The started intent is built into a real activity so that its creation and destruction
        // reach the listener.
        ActivityController<GreedyGameActivity> uiiScreen = Robolectric.buildActivity(GreedyGameActivity.class, uii).setup();
        assertEquals(Arrays.asList("loaded", "uii open"), events);
        uiiScreen.pause().stop().destroy();
        // Closing that screen reports "uii close", tracks uii_close once, and starts a refresh,
        // which finds nothing queued and reports NO_FILL.
        assertEquals(Arrays.asList("loaded", "uii open", "uii close", "failed NO_FILL"), events);
        assertEquals(1, logs("Tracker", "act=uii_close"));
    }
}
