/*
 * Opens a cloud phone's stream from a CloudVM passed in the intent. onCreate builds a full-screen
 * RTCView with a ball button on the right edge, then fetches the TURN entries. The first entry
 * must have a signalling URL, username and credential, and every entry becomes an IceBuilder. The
 * RTCView is set up with these and then started. The popup receives the same RTCView, so its
 * actions act on the live session. Of the RTC events, only FAILED is handled, with a toast.
 */
package cn.galtator.cloudphone.ios

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.webrtc.IceBuilder
import cn.galtator.cloudphone.webrtc.RTC
import cn.galtator.cloudphone.webrtc.RTCView
import cn.galtator.cloudphone.webrtc.SignalBuilder
import com.blankj.utilcode.util.ToastUtils
import com.galtator.bean.cvm.CloudVM
import com.galtator.user.UserManager
import com.lxj.androidktx.core.click
import com.lxj.xpopup.XPopup
import kotlinx.coroutines.launch

/**
 * iOS (Kyy, supplier "3") player: streams the pad into an RTCView over the signalling and TURN
 * servers getTurns names; the ball button opens CvmIosPopup (home, task, float ball, clipboard,
 * clear memory, reboot, exit). Opened with "_extra_" = Extras.
 */
class CvmIosActivity : AppCompatActivity(), RTC.IEventListener {

    /**
     * This is null when the extra is missing, and onCreate then toasts and finishes.
     */
    private val extras: Extras? by lazy { intent.getParcelableExtra<Extras>("_extra_") }
    private lateinit var rtcView: RTCView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a device, the activity returns before any view or request is made.
        val vm = extras?.cloudVM ?: run {
            ToastUtils.showShort("未获得设备ID，请退出刷新再重进")
            finish()
            return
        }
        rtcView = RTCView(this)
        val ball = TextView(this).apply {
            text = "●"
            textSize = 28f
            click { XPopup.Builder(this@CvmIosActivity).asCustom(CvmIosPopup(this@CvmIosActivity, vm, rtcView)).show() }
        }
        setContentView(FrameLayout(this).apply {
            addView(rtcView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            addView(ball, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.CENTER_VERTICAL))
        })
        lifecycleScope.launch {
            val result = httpCall2 { getTurns() }
            val turn = result.data?.firstOrNull()
            val url = turn?.signallingUrl
            // Only the first entry is checked. A failed response, an empty list, or a missing URL,
            // username or credential stops with a toast and no stream.
            if (!result.isOk() || url.isNullOrEmpty() || turn.username.isNullOrEmpty() || turn.credential.isNullOrEmpty()) {
                ToastUtils.showShort("无法获取服务器信息")
                return@launch
            }
            val user = UserManager.getUserInfo()
            // The signalling identity joins the user's id and token after the "vmos_" prefix, and
            // padCode names the pad, or is empty if absent.
            rtcView.setup(
                SignalBuilder(url, "vmos_${user?.userId}_${user?.token}", vm.padCode.orEmpty()),
                result.data!!.map { IceBuilder(it.urls.orEmpty(), it.username.orEmpty(), it.credential.orEmpty()) },
                lifecycle,
                this@CvmIosActivity
            )
            // start runs only after setup; a null controller means nothing starts.
            rtcView.getController()?.start()
        }
    }

    override fun onRTCStateChanged(rtcState: RTC.RTCState) {
        // runOnUiThread puts the toast on the main thread, whatever thread reports the state.
        if (rtcState == RTC.RTCState.FAILED) runOnUiThread { ToastUtils.showShort("云机连接失败，请重试") }
    }

    /**
     * Parcels only the CloudVM; the constructor reads it back with CloudVM's class loader.
     */
    data class Extras(val cloudVM: CloudVM?) : Parcelable {
        constructor(parcel: Parcel) : this(parcel.readParcelable(CloudVM::class.java.classLoader))

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(cloudVM, flags)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<Extras> {
            override fun createFromParcel(parcel: Parcel): Extras = Extras(parcel)

            override fun newArray(size: Int): Array<Extras?> = arrayOfNulls(size)
        }
    }
}
