/*
 * Reports whether a disconnect code from a given supplier counts as idle, each check being a fixed
 * code comparison; the PaaS3 check first requires Paas3StreamSdkContract to support the supplier
 * type.
 */
package cn.galtator.cloudphone.dialog

import cn.galtator.cloudphone.sdk.paas3.Paas3StreamSdkContract

/**
 * 待机断开策略，不依赖 Android。
 */
object StandbyDisconnectPolicy {

    fun isPaaS3Idle(supplierType: String, code: Int): Boolean {
        return Paas3StreamSdkContract.supports(supplierType) &&
            code == 10007
    }

    fun isBaiduIdle(code: Int): Boolean {
        return code == 20004 || code == 20005
    }

    fun isLingYiIdle(code: Int): Boolean {
        return code == 60504003 || code == 60504004
    }

    fun isVolcanoIdle(code: Int): Boolean {
        return code == 40004
    }
}
