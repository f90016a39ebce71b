// Stand-in for the ad SDK's internals that AdUnitController uses (the SDK is not served by the
// registries here). The ad network itself is not here: a request to it answers no fill, and the
// trackers log what they would send.
package com

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import java.lang.ref.WeakReference
import java.util.ArrayDeque
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.min
import sdk.internal.core.ads.container.Ad
import sdk.internal.core.ads.container.AdContainer
import sdk.internal.core.ads.container.Partner
import sdk.internal.core.uii.UiiManager.LaunchMode
import com.greedygame.core.AppConfig
import com.greedygame.core.adview.modals.UnitConfig

interface UiiListener {
    fun onUiiOpened(launchMode: LaunchMode)
    fun onUiiClosed(launchMode: LaunchMode)
    fun onUiiLeftApp(launchMode: LaunchMode)
    fun onUiiClosedFinal(launchMode: LaunchMode)
    fun onUiiOpenedCallback(launchMode: LaunchMode)
}

/** What an ad container reports to its unit. */
interface AdStateListener {
    fun onClick()
    fun onLock()
    fun onUnlock()
    fun onPartnerImpression()
}

interface AdLifecycleListener {
    fun onLeftApplication()
}

interface AdLoadListener {
    fun onAdContainerReady(adContainer: AdContainer)
    fun onAdRequestError(adRequestError: AdRequestError)
}

interface DestroyListener {
    fun onDestroy()
}

interface MediationBase {
    fun destroy()
}

enum class AdRequestError { EMPTY_UNIT_ID, NO_INTERNET, NO_FILL }

enum class RefreshPolicy { AUTO, MANUAL }

enum class AdType { BANNER, NATIVE, INTERSTITIAL, APP_OPEN }

enum class PartnerType(val value: String) {
    ADMOB("admob"), ADMOB_BANNER("admob_banner"), ADMOB_INTERSTITIAL("admob_interstitial"),
    FACEBOOK("facebook"), FACEBOOK_BANNER("facebook_banner"), FACEBOOK_INTERSTITIAL("facebook_interstitial"),
    MOPUB("mopub"), S2S_BANNER("s2s_banner"), S2S_INTERSTITIAL("s2s_interstitial")
}

enum class UiiAction { OPEN, CLOSE }

enum class UnitEvent { CLICKED, LEFT_APPLICATION, IMPRESSION, OPENED, CLOSED }

class DestroyEvent

class ReadyEvent

data class RefreshEvent(val manual: Boolean)

/** An ad waiting in its unit's queue; it expires ttl ms after createdAt. */
data class QueuedAd(val ad: Ad, val createdAt: Long, val ttl: Long)

fun interface Observer<T> {
    fun onChanged(value: T?)
}

/** A value that tells its observers when asked to. */
class ObservableValue<T> {
    private var value: T? = null
    val observers: MutableList<Observer<T>> = ArrayList()

    fun set(value: T?) {
        this.value = value
    }

    fun get(): T? = value

    fun notifyObservers() {
        observers.toList().forEach { it.onChanged(value) }
    }
}

object Logger {
    fun log(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun warn(tag: String, message: String) {
        Log.w(tag, message)
    }
}

/** Sends a signal to the ad server; the server is not here, so it logs what it would send. */
open class SignalTracker(private val payload: Any) {
    fun send() {
        Logger.log("Tracker", "${javaClass.simpleName} $payload")
    }
}

class UiiClickTracker(signal: Any) : SignalTracker(signal)
class UiiOpenTracker(signal: Any) : SignalTracker(signal)
class ImpressionTracker(signal: Any) : SignalTracker(signal)
class AdInvalidTracker(signal: Any) : SignalTracker(signal)
class UrlTracker(url: String, headers: LinkedHashMap<String, String>) : SignalTracker("$url $headers")

object S2sCache {
    val cache = HashMap<String?, Any>()
}

/** Counts down in ticks; pause() holds what is left and resume() goes on with it. */
abstract class PausableTimer(private val duration: Long, private val tick: Long) {
    private val handler = Handler(Looper.getMainLooper())
    var remaining = duration
        private set
    private var running = false
    private val step = object : Runnable {
        override fun run() {
            remaining -= min(tick, remaining)
            if (remaining > 0) {
                handler.postDelayed(this, min(tick, remaining))
            } else {
                running = false
                onFinish()
            }
        }
    }

    fun start() {
        remaining = duration
        resume()
    }

    fun resume() {
        if (!running && remaining > 0) {
            running = true
            handler.postDelayed(step, min(tick, remaining))
        }
    }

    fun pause() {
        running = false
        handler.removeCallbacks(step)
    }

    fun cancel() {
        pause()
        remaining = 0
    }

    abstract fun onFinish()
}

/** Runs while an ad is on screen and refreshes it when the ad's time is up. */
class ImpressionTimer(private val controller: AdUnitController, delay: Long, tick: Long) : PausableTimer(delay, tick) {
    override fun onFinish() {
        controller.refreshAd()
    }
}

/** The ads of every unit: queued, active, and the unit controllers that receive them. */
class AdRegistry {
    val unitQueues: MutableMap<String, ArrayDeque<QueuedAd>> = ConcurrentHashMap()
    val listeners: MutableMap<String, WeakReference<AdUnitController>> = ConcurrentHashMap()
    val activeAds: MutableMap<String, AdContainer> = ConcurrentHashMap()
    val mediationBases: MutableMap<String?, MediationBase> = HashMap()

    fun deliverAd(queued: QueuedAd, unitId: String) {
        val container = AdContainer(queued.ad)
        activeAds[unitId] = container
        listeners[unitId]?.get()?.onAdContainerReady(container)
    }

    /** The request to the ad network, which is not here: it answers no fill. */
    fun onInit(active: AdContainer?, appConfig: AppConfig, unitConfig: UnitConfig, listener: AdLoadListener, manual: Boolean) {
        Logger.log("AdProvider", "No fill for ${unitConfig.g()}")
        listener.onAdRequestError(AdRequestError.NO_FILL)
    }

    companion object {
        @JvmField
        var instance: AdRegistry? = null
    }
}

/** Broadcasts inside this process only. */
class LocalBroadcasts private constructor(private val context: Context) {
    private val receivers = LinkedHashMap<BroadcastReceiver, IntentFilter>()

    fun registerReceiver(receiver: BroadcastReceiver, filter: IntentFilter) {
        receivers[receiver] = filter
    }

    fun unregisterReceiver(receiver: BroadcastReceiver) {
        receivers.remove(receiver)
    }

    fun sendBroadcast(intent: Intent) {
        receivers.filterValues { it.hasAction(intent.action) }.keys.forEach { it.onReceive(context, intent) }
    }

    companion object {
        private var instance: LocalBroadcasts? = null

        @JvmStatic
        fun getInstance(context: Context): LocalBroadcasts =
            instance ?: LocalBroadcasts(context.applicationContext).also { instance = it }
    }
}

/** How a campaign engages the user; the ordinal decides the route in AdUnitController.showUii. */
enum class EngagementType {
    URL, TEMPLATE, VIDEO, CALL, SMS, MAP, GAME, FORM;

    companion object {
        fun fromPartner(partner: Partner?): EngagementType = partner?.engagement ?: URL
    }
}

enum class EngagementSource { UNIT }

enum class EngagementTarget { EXTERNAL, UII }

object EngagementLauncher {
    fun openUrl(context: Context, url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
