package cn.galtator.cloudphone.create.adapter

import cn.galtator.cloudphone.service.vo.CloudGood
import java.io.Serializable

/** Cloud phones as the purchase and renewal screens pass them between each other. */
sealed class CvmItemData : Serializable {

    /** A device chosen for renewal: its equipment id and name. */
    class Renew(val deviceId: Int, val deviceName: String?) : CvmItemData()

    /** The purchase tab's head row: the user's cloud bean balance. */
    class Balance(val balance: Long) : CvmItemData()

    /** A monthly (VIP) good, paid with money. */
    class Vip(val good: CloudGood) : CvmItemData()

    /** A good paid by the hour with cloud beans. */
    class Classic(val good: CloudGood) : CvmItemData()
}
