package cn.galtator.cloudphone.helper.oaid

import android.content.Context
import com.bun.miitmdid.core.MdidSdkHelper

/**
 * Reads the device's OAID through the MSA SDK and hands it to [onOaid] (null when the device
 * offers none).
 */
class DemoHelper(private val onOaid: (String?) -> Unit) {
    fun getDeviceIds(context: Context) {
        MdidSdkHelper.InitSdk(context, true) { supplier ->
            onOaid(supplier?.oaid?.takeIf { supplier.isSupported })
        }
    }
}
