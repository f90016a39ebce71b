// Stand-in for the ad SDK's ad container (the SDK is not served by the registries here): an ad
// and the state of its showing.
package sdk.internal.core.ads.container

import com.AdStateListener
import com.EngagementType
import com.Logger
import java.util.concurrent.atomic.AtomicBoolean

class AdContainer(val ad: Ad) {
    var listener: AdStateListener? = null
    var valid = true
    val locked = AtomicBoolean(false)
    var impressionRecorded = false
    var partnerImpressionRecorded = false
    var clickable = true
}

/** The partner that served an ad: g() its name. */
class Partner(private val name: String?, val engagement: EngagementType = EngagementType.URL) {
    fun g(): String? = name
}

class Template(private val version: String) {
    fun g(): String = version
}

class AssetState(private val ready: Boolean) {
    fun b(): Boolean = ready
}

/**
 * An ad: p() its id, g() its creative, l() its partner, j() its impression urls, o() its refresh
 * time, q() its template, n() its engagement url, i() whether that url always opens outside,
 * b() the state of its assets.
 */
class Ad(
    private val id: String?,
    private val creativeId: String?,
    private val partner: Partner? = null,
    private val impressionUrls: List<String>? = null,
    private val refreshTime: Long? = null,
    private val template: Template = Template("v2"),
    private val engagementUrl: String? = null,
    private val opensOutside: Boolean = false,
    private val assetsReady: Boolean = false
) {
    fun p() = id
    fun g() = creativeId
    fun l() = partner
    fun j() = impressionUrls
    fun o() = refreshTime
    fun q() = template
    fun n() = engagementUrl
    fun i() = opensOutside
    fun b(unitId: String) = AssetState(assetsReady)

    /** Click tracking, with or without a partner impression. */
    fun a(partnerImpression: Boolean, requestTime: Long) {
        Logger.log("Ad", "click $id partnerImpression=$partnerImpression requestTime=$requestTime")
    }

    /** The click is handed to the partner's own view. */
    fun f() {
        Logger.log("Ad", "partner click $id")
    }

    /** A locked ad handles the click itself. */
    fun d() {
        Logger.log("Ad", "locked click $id")
    }
}
