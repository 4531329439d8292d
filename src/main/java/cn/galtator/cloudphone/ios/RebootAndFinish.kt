/*
 * Reboots the popup's cloud VM and, on an OK response, posts a createCvmSuccess event and finishes
 * the popup's context.
 */
package cn.galtator.cloudphone.ios

import cn.galtator.cloudphone.permissions.DeviceOperationPermission
import cn.galtator.cloudphone.service.httpCall2
import com.britenia.ability.foundation.message.eventbus.EventMessage
import com.britenia.ability.foundation.message.eventbus.GlobalEventBus

internal suspend fun CvmIosPopup.rebootAndFinish() {
    val vm = cloudVM ?: return
    // Returns silently when the VM lacks reboot permission, so no request is sent.
    if (!vm.canPerformOperation(DeviceOperationPermission.REBOOT)) return
    httpCall2 { restartPadRequest(this) }.apply {
        if (isOk()) {
            GlobalEventBus.getInstance().publisher.post(EventMessage("createCvmSuccess"))
            context.finish()
        }
    }
}
