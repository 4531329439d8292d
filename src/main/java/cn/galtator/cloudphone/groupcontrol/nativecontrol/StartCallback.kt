/*
 * Receives SDK playback callbacks and routes each controller-side effect through
 * controller.active(epoch), tied to the epoch this callback was created with. Init errors,
 * reconnects and disconnects become fail messages. The first rendered frame runs the one-time
 * setup guarded by ready.
 */
package cn.galtator.cloudphone.groupcontrol.nativecontrol

import com.nortetec.commonplaysdk.MultiSdk
import com.nortetec.commonplaysdk.PlaySdkCallbackInterfaceV2

internal class StartCallback(
    private val groupSdk: MultiSdk?,
    private val controller: BaiduNativeController,
    private val epoch: Int
) : PlaySdkCallbackInterfaceV2() {

    override fun onInit(code: Int, msg: String) {
        // Screen rotation is locked on the group's main controller as soon as init succeeds,
        // outside the epoch check.
        if (code == 0) groupSdk?.mainCtrller?.setNotScreenRotation(true)
        controller.active(epoch) {
            if (code != 0) fail("该设备初始化失败（$code）")
            else if (groupSdk == null) single?.play()
        }
    }

    override fun onRenderedFirstFrame(width: Int, height: Int) {
        controller.active(epoch) {
            surface.videoSize(width, height)
            state(master.padCode, true, null)
            // Later first frames only refresh size and state, because ready stays true after the
            // setup below runs once.
            if (ready) return@active
            ready = true
            applyKeyboard()
            single?.setNavBarVisible(false)
            multi?.mainCtrller?.setNavBarVisible(false)
            updateInput()
            applyPreviewMembers()
            // While keyboardChanging is set, the stored quality level is reapplied instead of
            // calling onReady.
            if (keyboardChanging) setQuality(qualityLevel) else listener.onReady()
        }
    }

    override fun onVideoSizeChanged(width: Int, height: Int) {
        controller.active(epoch) {
            surface.videoSize(width, height)
        }
    }

    override fun onReconnecting(num: Int) {
        controller.active(epoch) { fail("该设备主控连接中断，请重试") }
    }

    override fun onDisconnected(code: Int) {
        controller.active(epoch) { fail("该设备主控连接断开（$code）") }
    }

    /**
     * Delegates so both overloads produce the same failure, and msg is dropped.
     */
    override fun onDisconnected(code: Int, msg: String?) {
        onDisconnected(code)
    }
}
