// Stand-in for the ad SDK's unit configuration (the SDK is not served by the registries here).
package com.greedygame.core.adview.modals

import android.os.Parcel
import android.os.Parcelable
import com.AdType

/** An ad unit: g() its id, d() its type, f() its timings. */
class UnitConfig(private val unitId: String, private val adType: AdType = AdType.BANNER) : Parcelable {
    private val measurements = Measurements()

    fun g(): String = unitId

    fun d(): AdType = adType

    fun f(): Measurements = measurements

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(unitId)
        dest.writeString(adType.name)
    }

    /** b: ms from request to impression; c: ms from request to load. */
    class Measurements {
        var impressionTime = -1L
        var loadTime = -1L

        fun b(time: Long) {
            impressionTime = time
        }

        fun c(time: Long) {
            loadTime = time
        }

        override fun toString() = "load=$loadTime impression=$impressionTime"
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UnitConfig> {
            override fun createFromParcel(source: Parcel) = UnitConfig(source.readString()!!, AdType.valueOf(source.readString()!!))

            override fun newArray(size: Int) = arrayOfNulls<UnitConfig>(size)
        }
    }
}
