package cn.galtator.cloudphone.activity.lingyi

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import androidx.core.content.ContextCompat
import com.galtator.MainApplication

/**
 * Relays this phone's location to a cloud phone (LingYi and Tencent players): once started, each
 * fix from every enabled provider, at most every 2 s, goes to the sink given to getInstance.
 * One process-wide relay, so the player's stop ends the registration its start made.
 */
class GpsPenetrator private constructor() : LocationListener {

    companion object {
        private val INSTANCE = GpsPenetrator()

        /** The relay; a non-null sink replaces the one given before. */
        fun getInstance(sink: ((Location) -> Unit)? = null): GpsPenetrator {
            if (sink != null) INSTANCE.sink = sink
            return INSTANCE
        }
    }

    private var sink: ((Location) -> Unit)? = null
    private var locationManager: LocationManager? = null

    @SuppressLint("MissingPermission")
    fun start() {
        val context = MainApplication.getApplication<MainApplication>()
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
        ) return
        stop()
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        manager.getProviders(true).forEach {
            manager.requestLocationUpdates(it, 2000L, 0f, this, Looper.getMainLooper())
        }
        locationManager = manager
    }

    fun stop() {
        locationManager?.removeUpdates(this)
        locationManager = null
    }

    override fun onLocationChanged(location: Location) {
        sink?.invoke(location)
    }
}
