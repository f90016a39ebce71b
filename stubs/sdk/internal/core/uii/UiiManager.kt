// Stand-in for the ad SDK's UII manager (the SDK is not served by the registries here): it opens
// the UII screen and hands its open, close and left-app broadcasts to the unit that opened it.
package sdk.internal.core.uii

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.EngagementSource
import com.EngagementTarget
import com.LocalBroadcasts
import com.Logger
import com.UiiListener
import com.greedygame.core.adview.modals.UnitConfig
import com.greedygame.core.uii.GreedyGameActivity
import sdk.internal.core.ads.container.AdContainer

class UiiManager(val context: Context) {
    enum class LaunchMode { INTERSTITIAL, APP_OPEN, ENGAGEMENT }

    /** The one receiver of the UII's broadcasts: a new one replaces the one before. */
    var receiver: UiiReceiver? = null
        set(value) {
            field?.let { LocalBroadcasts.getInstance(context).unregisterReceiver(it) }
            field = value
        }

    fun openConfigured(launchMode: LaunchMode, config: UnitConfig) {
        Logger.log("UiiMngr", "Opening $launchMode for ${config.g()}")
        context.startActivity(Intent(context, GreedyGameActivity::class.java)
            .putExtra("bundle", Bundle().apply { putParcelable("unit_confid", config) })
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    fun logEvent(container: AdContainer, config: UnitConfig, source: EngagementSource, target: EngagementTarget) {
        Logger.log("UiiMngr", "Engagement ${container.ad.p()} of ${config.g()} from $source to $target")
    }

    inner class UiiReceiver(private val listener: UiiListener, private val launchMode: LaunchMode) : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "uii-open" -> listener.onUiiOpenedCallback(launchMode)
                "inter-ad-left-app" -> listener.onUiiLeftApp(launchMode)
                "uii-close" -> {
                    LocalBroadcasts.getInstance(context).unregisterReceiver(this)
                    listener.onUiiClosedFinal(launchMode)
                }
            }
        }
    }
}
