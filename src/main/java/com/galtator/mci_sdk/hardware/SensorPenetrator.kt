/*
 * Forwards motion sensor readings to a cloud phone. start stores the SDK manager and registers
 * this listener for each of the two sensors the device has. onSensorChanged sends each reading
 * through that manager, and stop unregisters the listener and drops the manager.
 */
package com.galtator.mci_sdk.hardware

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.galtator.MainApplication
import com.nortetec.commonplaysdk.PlayMCISdkManagerV2

/**
 * Relays this phone's accelerometer and gyroscope to a Baidu cloud phone, in the SDK's sensor
 * types (202 accelerometer, 204 gyroscope, as the float ball's shake sends them).
 */
class SensorPenetrator : SensorEventListener {

    private var sdkManager: PlayMCISdkManagerV2? = null

    /**
     * Looked up again from the application context on each access rather than held.
     */
    private val sensorManager: SensorManager
        get() = MainApplication.getApplication<MainApplication>().getSystemService(Context.SENSOR_SERVICE) as SensorManager

    fun start(sdkManager: PlayMCISdkManagerV2?) {
        this.sdkManager = sdkManager
        val manager = sensorManager
        // Unregistering first keeps a second start from leaving duplicate registrations.
        manager.unregisterListener(this)
        listOf(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE).forEach { type ->
            manager.getDefaultSensor(type)?.let { manager.registerListener(this, it, SensorManager.SENSOR_DELAY_GAME) }
        }
    }

    fun stop() {
        sensorManager.unregisterListener(this)
        sdkManager = null
    }

    override fun onSensorChanged(event: SensorEvent) {
        // Only the two registered types reach this listener, so any reading that is not from the
        // accelerometer is sent as the gyroscope type.
        val type = if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) 202 else 204
        // The values are copied because the platform may reuse the event and its array after this
        // call returns.
        sdkManager?.sendSensorData(type, event.values.copyOf())
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}
