// Stand-in for the ad SDK's signals (the SDK is not served by the registries here): what the
// trackers would send to the ad server.
package com.greedygame.core.signals

import com.greedygame.core.adview.modals.UnitConfig

data class ImpressionSignal(
    val adId: String,
    val act: String = "imp",
    val creativeId: String,
    val partnerName: String? = null,
    val measurements: UnitConfig.Measurements? = null
)

data class UiiClickSignal(val adId: String, val act: String, val creativeId: String)

data class AdInvalidSignal(val adId: String, val creativeId: String, val reason: String)
