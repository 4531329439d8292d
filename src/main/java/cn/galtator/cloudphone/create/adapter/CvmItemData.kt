package cn.galtator.cloudphone.create.adapter

import java.io.Serializable

/** Cloud phones as the purchase and renewal screens pass them between each other. */
sealed class CvmItemData : Serializable {

    /** A device chosen for renewal: its equipment id and name. */
    class Renew(val deviceId: Int, val deviceName: String?) : CvmItemData()
}
