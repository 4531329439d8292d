/*
 * Handles the creation-success dialog's action: it closes the dialog, posts a "createCvmSuccess"
 * bus event, then finishes the activity.
 */
package cn.galtator.cloudphone.activity

import android.view.View
import com.galtator.pro.view.BaseAlertDialogKt
import com.britenia.ability.foundation.message.eventbus.BusEvent
import com.britenia.ability.foundation.message.eventbus.EventBus

/**
 * 创建成功弹窗监听器
 */
class CreateSuccessDialogListener(private val activity: CVMRendererActivity) :
    (BaseAlertDialogKt, View) -> Unit {
    override fun invoke(dialog: BaseAlertDialogKt, view: View) {
        dialog.dismissDialog()
        EventBus.getInstance().getDispatcher()
            .post(BusEvent("createCvmSuccess"))
        activity.finish()
    }
}
