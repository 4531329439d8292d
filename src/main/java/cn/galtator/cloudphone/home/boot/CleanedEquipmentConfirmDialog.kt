/*
 * Shows a modal notice that offers to delete a cleared device or recreate it, and reports the
 * user's answer as a Choice. show() builds the dialog from a shared notice layout, hides the parts
 * it does not use, and sends a button click or a back-press cancel through one guarded callback.
 * await() runs show() on the main dispatcher and suspends until that callback fires. If the
 * coroutine is cancelled, it closes the dialog without reporting a choice.
 */
package cn.galtator.cloudphone.home.boot

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.galtator.databinding.LayoutChangeDeviceNoticeBinding
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 已清空设备开机确认弹框。
 *
 * 宽度为屏宽的 86%，内容：
 * 标题「开机须知」+ 单行说明 + 「直接删除」/「重新创建」两个按钮。
 */
object CleanedEquipmentConfirmDialog {

    /**
     * 显示弹框，用户选择通过 [onChoice] 回调，最多回调一次。
     */
    fun show(
        context: Context,
        equipmentId: Int,
        onChoice: (CleanedEquipmentBootFlow.Choice) -> Unit,
    ): AlertDialog {
        // 通过标志位防止重复回调
        var chosen = false
        // The chosen flag lets only the first of the button and cancel paths reach onChoice, so
        // the caller sees at most one result.
        fun choose(choice: CleanedEquipmentBootFlow.Choice) {
            if (!chosen) {
                chosen = true
                onChoice(choice)
            }
        }

        val binding = LayoutChangeDeviceNoticeBinding.inflate(
            LayoutInflater.from(context),
        )

        binding.dialogTitle.setText("开机须知")
        binding.dialogMessage.setText("您的设备超7天未开机数据已删除，是否为您重新分配1台。")
        binding.dialogFreeCount.visibility = View.GONE
        binding.radioGroup.visibility = View.GONE

        binding.dialogCancel.setText("直接删除")
        binding.dialogConfirm.setText("重新创建")
        // 按钮所在容器设置 16dp 上边距
        val cancelParent = binding.dialogCancel.parent as View
        val cancelParentLp = cancelParent.layoutParams as ViewGroup.MarginLayoutParams
        cancelParentLp.topMargin = (16 * context.resources.displayMetrics.density).toInt()

        val dialog = AlertDialog.Builder(context).create()
        // Zero spacing keeps AlertDialog from adding its own padding around the inflated layout.
        dialog.setView(binding.root, 0, 0, 0, 0)

        binding.dialogCancel.setOnClickListener {
            choose(CleanedEquipmentBootFlow.Choice.DELETE)
            dialog.dismiss()
        }
        binding.dialogConfirm.setOnClickListener {
            choose(CleanedEquipmentBootFlow.Choice.RECREATE)
            dialog.dismiss()
        }
        // Only a back press reaches this listener, because touching outside is turned off below;
        // it reports CANCEL.
        dialog.setOnCancelListener {
            choose(CleanedEquipmentBootFlow.Choice.CANCEL)
        }

        dialog.show()
        dialog.setCanceledOnTouchOutside(false)

        // 透明背景 + 86% 屏宽
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val widthPx = (context.resources.displayMetrics.widthPixels * 0.86f).toInt()
            setLayout(widthPx, ViewGroup.LayoutParams.WRAP_CONTENT)
            setDimAmount(0.6f)
        }
        return dialog
    }

    /**
     * 挂起版本，在主线程显示弹框并返回用户选择。
     */
    suspend fun await(
        context: Context,
        equipmentId: Int,
    ): CleanedEquipmentBootFlow.Choice =
        withContext(Dispatchers.Main.immediate) {
            // The isActive check keeps a choice made after cancellation from resuming the
            // continuation.
            suspendCancellableCoroutine { cont ->
                val dialog = show(context, equipmentId) { choice ->
                    if (cont.isActive) cont.resume(choice)
                }
                cont.invokeOnCancellation {
                    // The cancellation handler can run on any thread, so dismissal is posted to
                    // the main looper. The cancel listener is cleared first, so dismissing reports
                    // no CANCEL.
                    Handler(Looper.getMainLooper()).post {
                        dialog.setOnCancelListener(null)
                        dialog.dismiss()
                    }
                }
            }
        }
}
