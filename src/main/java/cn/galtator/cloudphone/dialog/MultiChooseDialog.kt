/*
 * Shows RebootStrategyDialog only for supplierType "2" and otherwise calls onClick(false) straight
 * away. When isAvailable is given, it is checked before showing and again after a choice, and
 * ExpiredTimerUtils uses it to dismiss the dialog once it turns false.
 */
package cn.galtator.cloudphone.dialog

import android.content.Context

import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.galtator.utils.ExpiredTimerUtils

fun showRebootChangeIpDialog(
    context: Context,
    supplierType: String?,
    isAvailable: (() -> Boolean)? = null,
    onClick: (changeIp: Boolean) -> Unit
) {
    if (isAvailable != null && !isAvailable.invoke()) {
        return
    }
    if (supplierType != "2") {
        onClick(false)
        return
    }
    val dialog = RebootStrategyDialog(context) { dialog, reChange ->
        dialog.dismiss()
        // A choice made after the condition has lapsed is dropped without calling onClick.
        if (isAvailable == null || isAvailable.invoke()) {
            onClick(reChange)
        }
    }
    if (isAvailable != null) {
        // 条件失效时自动关闭弹窗
        ExpiredTimerUtils.observe(view = dialog) {
            if (!isAvailable.invoke()) {
                dialog.dismiss()
            }
        }
    }
    XPopup.Builder(context).asCustom(dialog).show()
}
