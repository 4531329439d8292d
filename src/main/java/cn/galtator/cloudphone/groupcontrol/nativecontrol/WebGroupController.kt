package cn.galtator.cloudphone.groupcontrol.nativecontrol

import android.annotation.SuppressLint
import android.app.Activity
import android.net.Uri
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import cn.galtator.cloudphone.groupcontrol.MobileGroupMember
import org.json.JSONObject

/**
 * Group control of the phones whose supplier has no native group SDK (Volcano/ByteDance, Paas3):
 * the server's H5 page for [sessionId] streams the master and relays its input to the members.
 * The page reports back through the `groupControl` bridge; commands go to its `groupControl` object.
 * The page's address is the setting `cloudphone.groupControl.h5Url`.
 */
internal class WebGroupController private constructor(
    private val activity: Activity,
    private val members: List<MobileGroupMember>,
    private val listener: NativeGroupListener,
) : NativeGroupController {
    private val web = WebView(activity)
    private var closed = false

    companion object {
        private val pageUrl: String = System.getProperty("cloudphone.groupControl.h5Url", "https://h5.cloudphone.example/groupControl/index.html")

        @SuppressLint("SetJavaScriptEnabled")
        fun create(
            activity: Activity,
            container: FrameLayout,
            sessionId: String,
            master: MobileGroupMember,
            members: List<MobileGroupMember>,
            listener: NativeGroupListener,
            paused: Boolean,
            quality: Int,
            keyboardEnabled: Boolean,
        ): WebGroupController {
            val controller = WebGroupController(activity, members, listener)
            container.removeAllViews()
            container.addView(controller.web, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            controller.web.settings.javaScriptEnabled = true
            controller.web.addJavascriptInterface(controller.Bridge(), "groupControl")
            controller.web.webViewClient = WebViewClient()
            controller.web.loadUrl(Uri.parse(pageUrl).buildUpon()
                .appendQueryParameter("sessionId", sessionId)
                .appendQueryParameter("master", master.equipmentId.toString())
                .appendQueryParameter("paused", paused.toString())
                .appendQueryParameter("quality", quality.toString())
                .appendQueryParameter("keyboard", keyboardEnabled.toString())
                .build().toString())
            return controller
        }
    }

    /** What the page reports: ready, a member's state, an operation, a failure. */
    inner class Bridge {
        @JavascriptInterface
        fun onReady() = main { listener.onReady() }

        @JavascriptInterface
        fun onMemberState(equipmentId: Long, connected: Boolean, reason: String?) = main { listener.onMemberState(equipmentId, connected, reason) }

        @JavascriptInterface
        fun onOperation(equipmentIds: String) = main { listener.onOperation(equipmentIds.split(',').mapNotNull { it.trim().toLongOrNull() }.toSet()) }

        @JavascriptInterface
        fun onRoomFailure(reason: String) = main { listener.onRoomFailure(reason) }
    }

    private fun main(block: () -> Unit) = activity.runOnUiThread { if (!closed) block() }

    private fun command(name: String, value: Any) {
        val arg = if (value is String) JSONObject.quote(value) else value.toString()
        if (!closed) web.evaluateJavascript("window.groupControl && groupControl.$name($arg)", null)
    }

    override fun setQuality(level: Int) = command("setQuality", level)

    override suspend fun setLocalKeyboardEnabled(enabled: Boolean) = command("setLocalKeyboard", enabled)

    override fun setInputEnabled(enabled: Boolean) = command("setInputEnabled", enabled)

    override suspend fun setPaused(paused: Boolean) = command("setPaused", paused)

    override suspend fun submitText(text: String) = command("submitText", text)

    override fun navigate(action: NativeNavigation) = command("navigate", action.name)

    override fun setPreviewMembers(equipmentIds: Set<Long>) = command("setPreviewMembers", equipmentIds.filter { id -> members.any { it.equipmentId == id } }.joinToString(","))

    override suspend fun close() {
        if (closed) return
        closed = true
        (web.parent as? ViewGroup)?.removeView(web)
        web.destroy()
    }
}
