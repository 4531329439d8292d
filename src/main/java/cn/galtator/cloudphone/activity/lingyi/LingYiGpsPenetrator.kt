/*
 * Relays this device's location fixes to a BaseSdk. The single shared instance registers itself as
 * listener with every enabled provider in startPenetrating, and fixes then arrive in
 * onLocationChanged on the ExecutorUtils executor. The sdk field is set on start, cleared on stop
 * and read on each fix, so fixes after stop are dropped.
 */
package cn.galtator.cloudphone.activity.lingyi

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationRequest
import android.location.LocationManager
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.Utils
import com.smart.sdk.BaseSdk
import com.tencent.mars.xlog.Log
import pers.pslilysm.sdk_library.ContextHolder
import pers.pslilysm.sdk_library.util.ExecutorUtils

class LingYiGpsPenetrator : LocationListener {

    companion object {
        @Volatile
        private var INSTANCE: LingYiGpsPenetrator? = null

        /**
         * Double-checked locking: the volatile read skips the lock once built, and the second
         * check inside synchronized stops two threads each creating an instance.
         */
        fun getInstance(): LingYiGpsPenetrator {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: LingYiGpsPenetrator().also { INSTANCE = it }
            }
        }
    }

    private var sdk : BaseSdk? = null

    private var locationManager: LocationManager? = null

    @Volatile
    private var penetrating = false

    fun isPenetrating(): Boolean {
        return penetrating
    }

    /**
     * The sdk is stored before the permission check, so it is kept even when nothing is
     * registered. The early return happens only when both fine and coarse permissions are denied.
     */
    fun startPenetrating(baseSdk: BaseSdk?) {
        this.sdk = baseSdk
        if (ContextCompat.checkSelfPermission(ContextHolder.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(ContextHolder.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        locationManager = Utils.getApp().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val locationRequestCompat: LocationRequest =
            LocationRequest.Builder(2000L).setMinUpdateIntervalMillis(2000L).build()
        try {
            // Requests 2000 ms updates from each enabled provider; the flag becomes true only
            // after every request returns without throwing.
            locationManager!!.getProviders(true).forEach {
                locationManager!!.requestLocationUpdates(it, locationRequestCompat, ExecutorUtils.getExecutor(), this)
            }
            penetrating = true
        } catch (e: Exception) {
            Log.e("VMOS-Gps", "start: ", e)
        }
    }

    fun stopPenetrating() {
        // Cleared first so fixes delivered while removal runs send nothing.
        this.sdk = null
        if (ContextCompat.checkSelfPermission(ContextHolder.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(ContextHolder.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        locationManager?.let {
            it.removeUpdates(this)
        }
        penetrating = false
    }

    override fun onLocationChanged(location: Location) {
        // Doubles narrow to Float, with longitude passed first.
        this.sdk?.sendGps(location.longitude.toFloat(), location.latitude.toFloat())
    }
}
