package com.galtator.mci_sdk.hardware

import com.nortetec.commonplaysdk.PlayMCISdkManagerV2
import cn.galtator.cloudphone.activity.lingyi.GpsPenetrator as LocationRelay

/** Relays this phone's location to a Baidu cloud phone: each fix goes to its play SDK. */
class GpsPenetrator {

    fun start(sdkManager: PlayMCISdkManagerV2?) {
        LocationRelay.getInstance { sdkManager?.sendGpsData(it.longitude, it.latitude) }.start()
    }

    fun stop() {
        LocationRelay.getInstance().stop()
    }
}
