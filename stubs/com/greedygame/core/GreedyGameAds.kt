// Stand-in for the ad SDK's entry point (the SDK is not served by the registries here): the app
// config it was set up with, and the units to tell when it is destroyed.
package com.greedygame.core

import android.content.Context
import com.DestroyListener
import java.util.Collections
import java.util.WeakHashMap
import sdk.internal.core.uii.UiiManager

class GreedyGameAds(private val config: AppConfig) {
    fun a(): AppConfig = config

    companion object {
        @JvmField
        var INSTANCE: GreedyGameAds? = null
        private val destroyListeners: MutableSet<DestroyListener> = Collections.newSetFromMap(WeakHashMap())

        @JvmStatic
        fun addInternalDestroyListener(listener: DestroyListener) {
            destroyListeners.add(listener)
        }
    }
}

/** The app's ad configuration: its context and its UII manager. */
class AppConfig(private val context: Context) {
    private val uiiManager = UiiManager(context)

    fun c(): Context = context

    fun p(): UiiManager = uiiManager
}
