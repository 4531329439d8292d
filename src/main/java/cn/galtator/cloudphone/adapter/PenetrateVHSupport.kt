package cn.galtator.cloudphone.adapter

import cn.galtator.cloudphone.webrtc.RTC
import com.belbelio.armcloudsdk.innerapi.IClipBoardListener
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mars.xlog.Log

/** A home-list row that streams its phone while it is the active (visible) penetrate item. */
interface PenetrateItemLifecycle {
    fun activate()
    fun deactivate()
}

/** Text copied on the cloud phone while a penetrate row streams it goes to the log. */
internal fun clipBoardListener() = IClipBoardListener { data ->
    Log.d(HomeCVMAdapter.TAG, "penetrate clipboard: $data")
}

/** A Kyy row's WebRTC state: the loading view goes once connected or once the link is lost. */
internal fun handleRtcStateChanged(rtcState: RTC.RTCState, holder: PenetrateVH) {
    when (rtcState) {
        RTC.RTCState.CONNECTING -> holder.isShowLoading(true)
        RTC.RTCState.CONNECTED, RTC.RTCState.CLOSED -> holder.isShowLoading(false)
        RTC.RTCState.DISCONNECTED, RTC.RTCState.FAILED -> {
            holder.isShowLoading(false)
            ToastUtils.showShort("连接已断开")
        }
    }
}

/** The first frame of a Baidu row arrived: the stream is showing. */
internal fun renderedFirstFrame(holder: PenetrateVH, width: Int, height: Int) {
    Log.d(HomeCVMAdapter.TAG, "penetrate first frame ${width}x$height: ${holder.vm?.padCode}")
    holder.isShowLoading(false)
}
