/*
 * Maps a CloudVM and whitelist flags to a Boolean for the replacement dialog; branches are tried
 * in order, and null means none matched.
 */
package cn.galtator.cloudphone.home

import com.galtator.bean.cvm.CloudVM

// 按当前实例入口与服务商供给能力选择主机替换弹窗。
    internal fun replacementDialogMode(
    cloudVM: CloudVM,
    replacementWhiteUser: Boolean = false,
    baiduReplacementWhiteUser: Boolean = false,
    lingyiReplacementWhiteUser: Boolean = false,
): Boolean? =
    when {
        // This is checked first, so it wins over every pod check below.
        cloudVM.supplierType == "9" -> false
        cloudVM.isLingYiPod ->
            replacementWhiteUser || cloudVM.isBaiduPod() && baiduReplacementWhiteUser || lingyiReplacementWhiteUser
        cloudVM.isBaiduPod() -> replacementWhiteUser || baiduReplacementWhiteUser
        cloudVM.isByteDancePod() -> true
        cloudVM.isLocalStorage || cloudVM.isTencentPod() -> false
        cloudVM.isGalnoLix() -> false
        else -> null
    }
