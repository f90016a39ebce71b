/*
 * Drives one ad unit's lifecycle. loadAd either reuses the current valid container, serves a
 * non-expired ad from the registry's per-unit queue, or asks the registry to start a new load, and
 * results come back through the listener callbacks. Outcomes reach observers through
 * ObservableValue signals, usually by setting a value and then notifying. The loading and adLoaded
 * flags gate repeated loads and timer resumes, while the active container carries per-ad flags
 * such as valid, locked, impressionRecorded and partnerImpressionRecorded. Refresh after a close
 * or unlock either reloads at once or emits a refresh signal, depending on the policy, and showUii
 * registers a broadcast receiver before opening the UII or an engagement target.
 */
package com

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import com.greedygame.core.GreedyGameAds
import com.greedygame.core.adview.modals.UnitConfig
import com.greedygame.core.signals.AdInvalidSignal
import com.greedygame.core.signals.ImpressionSignal
import com.greedygame.core.signals.UiiClickSignal
import com.greedygame.core.uii.GreedyGameActivity
import java.lang.ref.WeakReference
import java.util.ArrayDeque
import kotlin.math.max
import sdk.internal.core.ads.container.AdContainer
import sdk.internal.core.uii.UiiManager.LaunchMode

/**
 * Implements the UII, state, load, lifecycle and destroy listener interfaces, so the registry,
 * containers and UII manager all call back into one object. Construction registers it with the
 * SDK's destroy listeners and with the registry.
 */
class AdUnitController(val unitConfig: UnitConfig) : UiiListener,
    AdStateListener, AdLoadListener, AdLifecycleListener, DestroyListener {

    /**
     * Null when AdRegistry.instance was null at registration, or after onDestroy; loadAd registers
     * again when it finds it null.
     */
    var registry: AdRegistry? = null
    /**
     * Created at most once, on the first recorded impression that asks for a timer, and cleared
     * only by onDestroy; while it exists, onUnlock does not refresh.
     */
    var impressionTimer: PausableTimer? = null
    /**
     * True while a load is in flight; loadAd and notifyLoadPending reject calls while it is set,
     * and onAdLoaded, onLoadFailed and onDestroy clear it.
     */
    var loading = false
    /**
     * True after onAdLoaded and false after a failure or a new network load; resumeTimer only
     * resumes the timer while it is true.
     */
    var adLoaded = false
    /**
     * AUTO reloads on refresh; MANUAL only emits refreshSignal, and it is also passed to onInit as
     * a boolean.
     */
    private var refreshPolicy: RefreshPolicy = RefreshPolicy.AUTO
    /**
     * Holds the active container; getActiveContainer reads it, so every per-ad check below goes
     * through this value.
     */
    val adContainerSignal = ObservableValue<AdContainer>()
    val errorSignal = ObservableValue<AdRequestError>()
    val destroySignal = ObservableValue<DestroyEvent>()
    val refreshSignal = ObservableValue<RefreshEvent>()
    val uiiSignal = ObservableValue<UiiAction>()
    val lifecycleSignal = ObservableValue<UnitEvent>()
    val readySignal = ObservableValue<ReadyEvent>()
    val loadStartSignal = ObservableValue<Any>()

    /**
     * True between onUiiOpened and onUiiClosed; a partner impression that arrives while it is
     * false sets partnerImpressionPending.
     */
    var opened = false

    /**
     * Set when a load passes the offline check in loadAd and stays -1 until then; load, impression
     * and click timings are measured from it.
     */
    var requestTime: Long = -1L

    var partnerImpressionPending = false

    /**
     * Joining the SDK's internal destroy listeners lets onDestroy run, and the unit joins the
     * registry before any load.
     */
    init {
        GreedyGameAds.addInternalDestroyListener(this)
        registerWithRegistry()
    }

    override fun onLeftApplication() {
        lifecycleSignal.set(UnitEvent.LEFT_APPLICATION)
        lifecycleSignal.notifyObservers()
    }

    /**
     * Refreshes only when no impression timer exists; once a timer was created, this callback only
     * logs.
     */
    override fun onUnlock() {
        Logger.log(TAG, "Ad UnLocked ${getActiveContainer()?.ad?.p()}")
        if (impressionTimer == null) {
            refreshAd()
        }
    }

    /**
     * Becoming the container's listener routes its callbacks here. The load duration is recorded
     * only when positive, and onAdLoaded then notifies container observers.
     */
    override fun onAdContainerReady(adContainer: AdContainer) {
        adContainer.listener = this
        adContainerSignal.set(adContainer)
        val time = System.currentTimeMillis() - requestTime
        if (time > 0L) unitConfig.f().c(time)
        onAdLoaded()
    }

    /**
     * Invalidating the container keeps the next loadAd from reusing it through isAdValid. Missing
     * ids are sent as the text "null".
     */
    override fun onUiiClosed(launchMode: LaunchMode) {
        opened = false
        getActiveContainer()?.valid = false
        val adId = adContainerSignal.get()?.ad?.p() ?: "null"
        val creativeId = adContainerSignal.get()?.ad?.g() ?: "null"
        UiiClickTracker(UiiClickSignal(adId = adId, act = "uii_close",
            creativeId = creativeId)).send()
        uiiSignal.set(UiiAction.CLOSE)
        uiiSignal.notifyObservers()
    }

    override fun onAdRequestError(adRequestError: AdRequestError) {
        onLoadFailed(adRequestError)
    }

    fun setRefreshPolicy(refreshPolicy: RefreshPolicy) {
        this.refreshPolicy = refreshPolicy
    }

    fun getActiveContainer() = adContainerSignal.get()

    /**
     * Passes partnerImpression and requestTime to the ad, then calls its f(); both calls do
     * nothing when there is no active container.
     */
    fun fireClick(partnerImpression: Boolean) {
        Logger.log(TAG, "Click Fired for ${getActiveContainer()?.ad?.p()}")
        getActiveContainer()?.ad?.a(partnerImpression, requestTime)
        getActiveContainer()?.ad?.f()
    }

    /**
     * Interstitial and app-open types also report LEFT_APPLICATION right after CLICKED.
     */
    override fun onClick() {
        lifecycleSignal.set(UnitEvent.CLICKED)
        lifecycleSignal.notifyObservers()
        if (unitConfig.d() == AdType.INTERSTITIAL || unitConfig.d() == AdType.APP_OPEN) {
            lifecycleSignal.set(UnitEvent.LEFT_APPLICATION)
            lifecycleSignal.notifyObservers()
        }
        // A locked container takes the d() path instead of fireClick.
        if (getActiveContainer()?.locked?.get() == true) {
            getActiveContainer()?.ad?.d()
        } else {
            val name = getActiveContainer()?.ad?.l()?.g()
            // Interstitial partners always count as having a partner impression. The other four
            // listed names count only once the container has recorded one, and any other name, or
            // no container, gives false. For example, ADMOB_BANNER with partnerImpressionRecorded
            // false passes false.
            val partnerImpression =
                when {
                    name == PartnerType.FACEBOOK_INTERSTITIAL.value -> true
                    name == PartnerType.ADMOB_INTERSTITIAL.value -> true
                    (name == PartnerType.ADMOB.value || name == PartnerType.ADMOB_BANNER.value || name == PartnerType.FACEBOOK.value || name == PartnerType.FACEBOOK_BANNER.value) && getActiveContainer()?.partnerImpressionRecorded == true -> true
                    else -> false
                }
            fireClick(partnerImpression)
        }

    }

    /**
     * Resumes the impression timer before marking the UII open, then sends a uii_open tracker and
     * notifies UII observers.
     */
    override fun onUiiOpened(launchMode: LaunchMode) {
        resumeTimer()
        opened = true
        val adId = adContainerSignal.get()?.ad?.p() ?: "null"
        val creativeId = adContainerSignal.get()?.ad?.g() ?: "null"
        UiiOpenTracker(ImpressionSignal(adId = adId, act = "uii_open", creativeId = creativeId)).send()
        uiiSignal.set(UiiAction.OPEN)
        uiiSignal.notifyObservers()
    }

    /**
     * Clearing both flags lets a later loadAd be accepted before the error is published.
     */
    fun onLoadFailed(error: AdRequestError) {
        Logger.log(TAG, "Ad Loading failed ${unitConfig.g()}")
        loading = false
        adLoaded = false

        errorSignal.set(error)
        errorSignal.notifyObservers()
    }

    /**
     * The impression path runs at most once per container. A null container or one already flagged
     * counts as recorded, because the check is != false. When timer is true, that branch only
     * resumes an existing timer.
     */
    fun recordImpression(timer: Boolean) {
        if (getActiveContainer()?.impressionRecorded != false) {
            Logger.log(
                TAG,
                "GG Impression already recorded for ${getActiveContainer()?.ad?.p()} for ${unitConfig.g()}"
            )
            if (timer) resumeTimer()
        } else {
            Logger.log(
                TAG,
                "GG Impression Fired for ${getActiveContainer()?.ad?.p()} for ${unitConfig.g()}"
            )
            // Records the time from requestTime to the impression, sends the impression tracker
            // and one UrlTracker for each element of the ad's j() list, and only then flags the
            // container.
            unitConfig.f().b(System.currentTimeMillis() - requestTime)
            val adId = adContainerSignal.get()?.ad?.p() ?: "null"
            val creativeId = adContainerSignal.get()?.ad?.g() ?: "null"
            ImpressionTracker(ImpressionSignal(adId = adId,
                creativeId = creativeId,
                measurements = unitConfig.f())).send()
            getActiveContainer()?.ad?.j()?.forEach {
                UrlTracker(it, LinkedHashMap()).send()
            }
            getActiveContainer()?.impressionRecorded = true
            // If a timer already exists, for example from an earlier container, nothing is started
            // or resumed here.
            if (timer && impressionTimer == null) {
                Logger.log(
                    TAG,
                    "Starting timer for ${getActiveContainer()?.ad?.p()} "
                )
                val raw = getActiveContainer()?.ad?.o()
                // Defaults to 60s when the ad gives no timeout, never below 30s otherwise
                val delay = max(30000L, raw ?: 60000L)

                // For example, o() = 45000 gives 45000 ms, 10000 gives 30000 ms and null gives
                // 60000 ms; the timer gets 1000L as its third argument and is started at once.
                impressionTimer = ImpressionTimer(this, delay, 1000L).also {
                    it.start()
                }
            }
        }
    }

    override fun onLock() {
        Logger.log(TAG, "Ad Locked ${getActiveContainer()?.ad?.p()}")
    }

    override fun onPartnerImpression() {
        Logger.log(
            TAG,
            "Partner Impression Fired for ${getActiveContainer()?.ad?.p()} for ${unitConfig.g()}"
        )
        // Runs on every call, including repeats: pending becomes true when the UII is not open and
        // false when it is.
        partnerImpressionPending = !opened
        // The partner tracker is sent only the first time for each container, while the IMPRESSION
        // lifecycle event below is emitted on every call.
        if (getActiveContainer()?.partnerImpressionRecorded == false) {
            getActiveContainer()?.partnerImpressionRecorded = true
            if (getActiveContainer() == null) {
                Logger.log(TAG, "Session Id is null. Not sending signal. Signal to be sent from mediation base")
            } else {
                val adId = adContainerSignal.get()?.ad?.p() ?: "null"
                val creativeId = adContainerSignal.get()?.ad?.g() ?: "null"
                val partner = adContainerSignal.get()?.ad?.l()?.g()
                ImpressionTracker(
                    ImpressionSignal(
                        adId = adId,
                        act = "partner_imp",
                        partnerName = partner, creativeId = creativeId
                    )
                ).send()
            }

        }

        lifecycleSignal.set(UnitEvent.IMPRESSION)
        lifecycleSignal.notifyObservers()
    }

    override fun onUiiLeftApp(launchMode: LaunchMode) {
        lifecycleSignal.set(UnitEvent.LEFT_APPLICATION)
        lifecycleSignal.notifyObservers()
    }

    /**
     * Runs the regular close handling first, then CLOSED, then a refresh, which does nothing while
     * the container is locked.
     */
    override fun onUiiClosedFinal(launchMode: LaunchMode) {
        onUiiClosed(launchMode)
        lifecycleSignal.set(UnitEvent.CLOSED)
        lifecycleSignal.notifyObservers()
        refreshAd()
    }

    /**
     * putIfAbsent keeps an existing queue and listener for the same key, so a second controller
     * with that key does not replace the first listener; the WeakReference does not keep this
     * controller alive. If AdRegistry.instance is null, registry stays null.
     */
    private fun registerWithRegistry() {
        registry = AdRegistry.instance?.also { r ->
            r.unitQueues.putIfAbsent(unitConfig.g(), ArrayDeque())
            r.listeners.putIfAbsent(unitConfig.g(), WeakReference(this))
        }
    }

    /**
     * Reports OPENED after onUiiOpened has resumed the timer and sent the open tracker.
     */
    override fun onUiiOpenedCallback(launchMode: LaunchMode) {
        onUiiOpened(launchMode)
        lifecycleSignal.set(UnitEvent.OPENED)
        lifecycleSignal.notifyObservers()
    }

    /**
     * A missing container counts as invalid; valid is cleared on UII close and on refresh.
     */
    fun isAdValid() = getActiveContainer() != null && getActiveContainer()?.valid == true

    /**
     * Clearing loading lets the next loadAd through, and setting adLoaded lets resumeTimer act.
     */
    fun onAdLoaded() {
        Logger.log(TAG, "Ad Loaded Succesfully ${unitConfig.g()}")
        loading = false
        adLoaded = true
        adContainerSignal.notifyObservers()
    }

    /**
     * Steps in order: reject if already loading, notify load start, re-register, reuse a valid
     * container, fail on an empty key, stop without a context or registry, fail offline when the
     * queue is empty, then, under the registry lock, destroy the current ad and serve from the
     * queue or call onInit.
     */
    fun loadAd() {
        if (loading) {
            Logger.log(
                TAG,
                "Already loading ad. Rejecting Request ${unitConfig.g()}"
            )
            return
        }
        loading = true
        loadStartSignal.notifyObservers()

        // Re-register if registry is null
        if (registry == null) {
            registerWithRegistry()
        }

        // Reusing a valid container skips the network and the queue entirely, and onAdLoaded
        // clears loading again.
        if (isAdValid()) {
            Logger.log(TAG, "Current ad is valid for ${unitConfig.g()}")
            onAdLoaded()
            return
        }
        // An empty key fails before any registry access.
        if (unitConfig.g().isEmpty()) {
            onLoadFailed(AdRequestError.EMPTY_UNIT_ID)
            return
        }
        adLoaded = false
        // Without the SDK's context or the registry nothing can load; loading is cleared so a later
        // loadAd is not rejected.
        val context = GreedyGameAds.INSTANCE?.a()?.c()
        if (context == null || registry == null) {
            loading = false
            return
        }
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (connectivityManager.activeNetworkInfo?.isConnected != true) {
            // Without a connection, only queued ads can still be served
            registry?.let { r ->
                if (r.unitQueues[unitConfig.g()].isNullOrEmpty()) {
                    onLoadFailed(AdRequestError.NO_INTERNET)
                    return
                }
            }
        }
        // Set only for loads that reach the registry, so earlier exits keep the previous value.
        requestTime = System.currentTimeMillis()
        loading = true
        registry?.let { r ->
            val appConfig = GreedyGameAds.INSTANCE?.a()!!
            // Locking the registry keeps the destroy, queue poll and onInit from interleaving with
            // other code that synchronizes on the same registry.
            synchronized(r) {
                // The previous active ad is removed even when a queued ad ends up delivered;
                // otherwise its container is handed to onInit.
                val activeContainer = destroyAd(r)
                if (r.unitQueues.containsKey(unitConfig.g()) && r.unitQueues[unitConfig.g()]?.peek() != null) {
                    // Skips expired queued ads until a valid one is found
                    while (true) {
                        val queued = r.unitQueues[unitConfig.g()]?.poll()
                        if (queued == null) {
                            Logger.log("AdProvider", "Empty Ad Queue for unit ${unitConfig.g()}. Doing Init")
                            break
                        }
                        // For example, with createdAt 1000 and ttl 500, at 1501 the ad has
                        // expired, an AdInvalid tracker is sent and the next queued ad is tried;
                        // at exactly 1500 it is still served.
                        if (System.currentTimeMillis() > queued.createdAt + queued.ttl) {
                            Logger.log(
                                "AdProvider",
                                "AdExpired ${queued.ad.p()} for Unit ${unitConfig.g()}. Moving to next Ad"
                            )
                            AdInvalidTracker(
                                AdInvalidSignal(
                                    adId = queued.ad.p() ?: "",
                                    creativeId = queued.ad.g() ?: "",
                                    reason = "Ad Expired"
                                )
                            ).send()
                            continue
                        }
                        Logger.log("AdProvider", "Ad Found  ${queued.ad.p()}. Issuing success callback")
                        // The first non-expired ad is delivered, and loadAd returns without
                        // calling onInit.
                        r.deliverAd(queued, unitConfig.g())
                        return
                    }
                } else {
                    Logger.log("AdProvider", "First Init Request ${unitConfig.g()}. Doing Init")
                }
                // Reached for an empty or absent queue, or when every queued ad had expired; the
                // last argument is true only for the MANUAL policy.
                r.onInit(
                    activeContainer,
                    appConfig,
                    unitConfig,
                    this,
                    refreshPolicy == RefreshPolicy.MANUAL
                )
            }
        }
    }

    /**
     * Publishes the current container to observers only when no load is in flight; otherwise the
     * call is dropped.
     */
    fun notifyLoadPending() {
        if (loading) {
            Logger.log(
                TAG,
                "Already Loading Ad. Rejecting loading current Ad ${unitConfig.g()}"
            )
            return
        }
        adContainerSignal.notifyObservers()
        loading = false
    }

    /**
     * Removes the unit's active container from the registry and releases partner resources: S2S
     * types are dropped from S2sCache, the listed mediation partners have their base destroyed and
     * removed, and other partner names are left as they are. Returns the removed container, or
     * null.
     */
    private fun destroyAd(r: AdRegistry): AdContainer? {
        val container = r.activeAds.remove(unitConfig.g())
        val ad = container?.ad
        if (ad != null) {
            when (ad.l()?.g()) {
                PartnerType.S2S_INTERSTITIAL.value, PartnerType.S2S_BANNER.value -> S2sCache.cache.remove(ad.p())
                PartnerType.FACEBOOK.value, PartnerType.FACEBOOK_BANNER.value, PartnerType.FACEBOOK_INTERSTITIAL.value, PartnerType.MOPUB.value, PartnerType.ADMOB.value, PartnerType.ADMOB_BANNER.value, PartnerType.ADMOB_INTERSTITIAL.value ->
                    r.mediationBases[ad.p()]?.let { base ->
                        base.destroy()
                        try {
                            r.mediationBases.remove(ad.p())
                        } catch (e: NullPointerException) {
                            Logger.log(
                                "AdProvider",
                                "NPE while removing mediation base from registry"
                            )
                        }
                        Logger.log("AdProvider", "Current Ad for ${unitConfig.g()} is now destroyed")
                    } ?: Logger.log(
                        "AdProvider",
                        "Current Ad for ${unitConfig.g()} is null"
                    )
            }
        }
        return container
    }

    /**
     * A locked container blocks the refresh entirely. Otherwise the container is detached and
     * invalidated first, so the following loadAd cannot reuse it through isAdValid.
     */
    fun refreshAd() {
        if (getActiveContainer()?.locked?.get() == true) {
            Logger.log(TAG, "Ad is still locked. Cannot refresh ad")
        } else {
            getActiveContainer()?.listener = null
            getActiveContainer()?.valid = false
            when (refreshPolicy) {
                RefreshPolicy.AUTO -> {
                    Logger.log(TAG, "Loading ad on Refresh")
                    loadAd()
                }
                RefreshPolicy.MANUAL -> {
                    refreshSignal.set(RefreshEvent(true))
                    refreshSignal.notifyObservers()
                    Logger.log(TAG, "Ready for Manual Refresh. Notifying Observers")
                }
            }
        }
    }

    /**
     * Does nothing until onAdLoaded has run, or when no timer exists.
     */
    fun resumeTimer() {
        Logger.log(TAG, "Resuming timer. Is Ad Loaded? $adLoaded")
        if (adLoaded) impressionTimer?.resume()
    }

    /**
     * Stops and drops the timer, clears the active container, registry and loading, then emits a
     * DestroyEvent; resetting the signal to null afterwards stops it from holding the event.
     */
    override fun onDestroy() {
        impressionTimer?.cancel()
        impressionTimer = null
        adContainerSignal.set(null)
        registry = null
        loading = false
        destroySignal.set(DestroyEvent())
        destroySignal.notifyObservers()
        destroySignal.set(null)
    }

    companion object {
        const val TAG = "AdUnitController"
    }

    /**
     * Does nothing without an active container or UII manager, on API levels below JELLY_BEAN_MR1,
     * or for a "v1" ad whose container is not clickable.
     */
    fun showUii(launchMode: LaunchMode) {
        getActiveContainer()?.let { adContainer ->
            GreedyGameAds.INSTANCE?.a()?.p()?.let { manager ->

                val config = unitConfig
                Logger.log("UiiMngr", "ShowUII Called for ${config.g()}")
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    Logger.warn(
                        "UiiMngr",
                        "FloatUnitLayout cannot be initialized in an unsupported SDK version"
                    )
                    return
                }


                if (adContainer.ad.q().g() == "v1" && !adContainer.clickable) {
                    Logger.log("UiiMngr", "Ad not a clickable unit")
                    return
                }


                // The receiver is created for this controller and launch mode, stored on the
                // manager, and registered for the close, left-app and open actions before anything
                // is opened.
                val receiver = manager.UiiReceiver(this, launchMode)

                manager.receiver = receiver
                LocalBroadcasts.getInstance(manager.context)
                    .registerReceiver(receiver, IntentFilter().apply {
                        addAction("uii-close")
                        addAction("inter-ad-left-app")
                        addAction("uii-open")
                    })

                // Branches on ordinals, so the mapping depends on the declaration order of
                // LaunchMode and EngagementType: 0 opens the interstitial configuration, 1 the
                // app-open one, and 2 chooses by the partner's engagement type.
                when (launchMode.ordinal) {
                    0 -> manager.openConfigured(LaunchMode.INTERSTITIAL, config)
                    1 -> manager.openConfigured(LaunchMode.APP_OPEN, config)
                    2 -> when (EngagementType.fromPartner(adContainer.ad.l()).ordinal) {
                        // Engagement 0 needs a non-empty n() value. If the ad's i() is true, or
                        // the asset state for the key reports b() true, the URL is opened
                        // externally; otherwise GreedyGameActivity is started with the unit config
                        // in a bundle.
                        0 -> {
                            val url = adContainer.ad.n()
                            if (url.isNullOrEmpty()) {
                                Logger.log("UiiMngr", "[ERROR] Engagement url not available")
                                return
                            }
                            if (adContainer.ad.i()) {
                                manager.logEvent(adContainer, config, EngagementSource.UNIT, EngagementTarget.EXTERNAL)
                                EngagementLauncher.openUrl(manager.context, url)
                                return
                            }
                            val assetState = adContainer.ad.b(config.g())
                            if (assetState?.b() == true) {
                                manager.logEvent(adContainer, config, EngagementSource.UNIT, EngagementTarget.EXTERNAL)
                                EngagementLauncher.openUrl(manager.context, url)
                            } else {
                                Intent(manager.context, GreedyGameActivity::class.java).also {
                                    it.putExtra("bundle", Bundle().apply {
                                        putParcelable("unit_confid", config)
                                    })
                                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                }.let {
                                    manager.context.startActivity(it)
                                }
                                manager.logEvent(adContainer, unitConfig, EngagementSource.UNIT, EngagementTarget.UII)

                            }
                        }
                        // These engagement ordinals always start GreedyGameActivity;
                        // FLAG_ACTIVITY_NEW_TASK lets the start succeed from a context that is not
                        // an Activity.
                        1, 2, 6, 7 -> {
                            Intent(manager.context, GreedyGameActivity::class.java).also {
                                it.putExtra("bundle", Bundle().apply {
                                    putParcelable("unit_confid", config)
                                })
                                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }.let {
                                manager.context.startActivity(it)
                            }
                            manager.logEvent(adContainer, unitConfig, EngagementSource.UNIT, EngagementTarget.UII)
                        }
                        else -> Logger.log("UiiMngr", "No matched engagement for the Campaign")
                    }
                }
            }
        }
    }

}
