// Stand-in for the ad SDK's entry point (the SDK is not served by the registries here): the app
// config it was set up with.
package com.greedygame.core

import android.content.Context
import com.DestroyListener
import sdk.internal.core.uii.UiiManager

class GreedyGameAds(private val config: AppConfig) {
    fun a(): AppConfig = config

    companion object {
        @JvmField
        var INSTANCE: GreedyGameAds? = null

        /** Nothing here destroys the SDK, so no unit is ever told: the listener is not kept. */
        @JvmStatic
        fun addInternalDestroyListener(listener: DestroyListener) {
        }
    }
}

/** The app's ad configuration: its context and its UII manager. */
class AppConfig(private val context: Context) {
    private val uiiManager = UiiManager(context)

    fun c(): Context = context

    fun p(): UiiManager = uiiManager
}
