// Stand-in for the ad SDK's UII screen (the SDK is not served by the registries here): it names
// its unit, says "uii-open" when shown and "uii-close" when closed.
package com.greedygame.core.uii

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.LocalBroadcasts
import com.greedygame.core.adview.modals.UnitConfig

class GreedyGameActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = intent.getBundleExtra("bundle")
        bundle?.classLoader = UnitConfig::class.java.classLoader
        val config = bundle?.getParcelable<UnitConfig>("unit_confid")
        setContentView(TextView(this).apply { text = "Ad unit ${config?.g()}" })
        LocalBroadcasts.getInstance(this).sendBroadcast(Intent("uii-open"))
    }

    override fun onDestroy() {
        LocalBroadcasts.getInstance(this).sendBroadcast(Intent("uii-close"))
        super.onDestroy()
    }
}
