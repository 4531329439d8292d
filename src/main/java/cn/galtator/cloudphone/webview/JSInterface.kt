/*
 * Lets a page in the WebView call into the app: it opens app screens, configures the toolbar's
 * title and right-hand action, shows share popups, saves images, starts downloads, reports app and
 * user info, and keeps a string cache in MMKV. WebView invokes the @JavascriptInterface methods on
 * a thread other than the main thread, so every method that touches views posts its work to
 * binding.root and longer work goes to AppScope. Toolbar calls share one action view, tvRight, and
 * one field, toolbarIconTarget, which tracks the latest Glide icon load so that results from older
 * loads are dropped. When showCloseOnlyToolbar is set, every toolbar call applies the close-only
 * layout instead of what the page asks for. The companion clears cache entries marked for logout
 * and can be called without an instance.
 */
package cn.galtator.cloudphone.webview

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.util.TypedValue
import android.webkit.JavascriptInterface
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import cn.galtator.cloudphone.MainActivity
import cn.galtator.cloudphone.cloudspace.BuyStorageActivity
import cn.galtator.cloudphone.cloudspace.CloudSpaceActivity
import cn.galtator.cloudphone.create.cvm.CvmActivity
import cn.galtator.cloudphone.helper.AppScope
import cn.galtator.cloudphone.helper.launchSafe
import cn.galtator.cloudphone.home.RenewDeviceActivity
import cn.galtator.cloudphone.home.RenewParameters
import cn.galtator.cloudphone.mine.InviteFriendActivity
import cn.galtator.cloudphone.mine.MyBeansActivity
import cn.galtator.cloudphone.mine.UseCodeActivity
import cn.galtator.cloudphone.mine.dialog.ShareImagePopup
import cn.galtator.cloudphone.mine.dialog.SharePopup
import cn.galtator.cloudphone.mine.dialog.ShareVo
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.lxj.androidktx.core.click
import com.lxj.androidktx.core.gone
import com.lxj.androidktx.core.isJsonObject
import com.lxj.androidktx.core.visible
import com.lxj.androidktx.core.visibleOrGone
import com.lxj.xpopup.XPopup
import com.tencent.mars.xlog.Log
import com.tencent.mmkv.MMKV
import com.galtator.databinding.ActivityWebViewBinding
import com.galtator.pro.view.util.ImageSaver
import com.galtator.user.UserManager
import com.britenia.ability.foundation.message.eventbus.EventMessage
import com.britenia.ability.foundation.message.eventbus.GlobalEventBus
import org.json.JSONException
import org.json.JSONObject

/**
 * Each instance is bound to one screen: activity is the screen that finishWebView closes and
 * saveImage uses, binding holds the toolbar and WebView, and showCloseOnlyToolbar locks the
 * toolbar into close-only mode.
 */
class JSInterface(
    val activity: FragmentActivity,
    val binding: ActivityWebViewBinding,
    private val showCloseOnlyToolbar: Boolean = false,
) {
    private val TAG = "JSInterface"
    /**
     * Holds the icon load that is currently wanted. Each target's callbacks compare themselves to
     * this field by identity, so a result from a load that was replaced or cleared is ignored.
     */
    private var toolbarIconTarget: CustomTarget<Drawable>? = null
    /**
     * Opens the same MMKV id that clearLogoutFrequencyWebCache uses, so entries written here are
     * the ones it scans.
     */
    private val webCache by lazy {
        MMKV.mmkvWithID(WEB_CACHE_MMKV_ID)
    }

    /**
     * The length prefix keeps namespace and key apart. For example, ("ab", "c") gives "2:abc"
     * while ("a", "bc") gives "1:abc", so the two never collide.
     */
    private fun webCacheKey(namespace: String, key: String): String {
        return "${namespace.length}:$namespace$key"
    }

    /**
     * Starts from the top activity rather than this bridge's activity. If there is no top
     * activity, it logs and opens nothing.
     */
    @JavascriptInterface
    fun toRedeemActivationCode(tab: String, activationCodes: Array<String>) {
        Log.d(TAG, "webView js call toRedeemActivationCode, tab: $tab, activationCodes: ${activationCodes.joinToString()}")
        val activity = ActivityUtils.getTopActivity() ?: run {
            Log.e(TAG, "Top activity is null")
            return
        }
        UseCodeActivity.startUseCodeActivity(activity, tab = tab, activationCodes = activationCodes.toList())
    }

    /**
     * 通过反射导航到本应用的任意Activity
     * @param activityFullName Activity的完整类名，须在本应用代码的包内
     * @param params 可选的 JSON 格式参数字符串
     */
    @Throws(JSONException::class)
    @JavascriptInterface
    fun naviAnywhere(activityFullName: String, params: String?) {
        Log.d(TAG, "webView js call naviAnywhere, activityName: $activityFullName, params: $params")

        // Loaded without running its initializers, and refused unless it is an Activity of the
        // app's own code, so a page cannot open library screens or other classes.
        val activityClass = try {
            Class.forName(activityFullName, false, javaClass.classLoader)
        } catch (e: ClassNotFoundException) {
            Log.e(TAG, "Activity not found: $activityFullName", e)
            return
        }
        // The trailing dot means only classes inside the app package or its subpackages match. A
        // sibling package whose name merely begins with the same text is rejected.
        if (!activityFullName.startsWith("${MainActivity::class.java.`package`!!.name}.") ||
            !Activity::class.java.isAssignableFrom(activityClass)) {
            Log.e(TAG, "Not an activity of this app: $activityFullName")
            return
        }
        val activity = ActivityUtils.getTopActivity() ?: run {
            Log.e(TAG, "Top activity is null")
            return
        }
        val intent = Intent(activity, activityClass)
        // Params that are not a JSON object are ignored and the screen opens with no extras.
        if (params.isJsonObject()) {
            val json = try {
                JSONObject(params!!)
            } catch (e: JSONException) {
                Log.e(TAG, "Invalid JSON params: $params", e)
                return
            }
            // Each key becomes an extra typed by what org.json parsed. For example,
            // {"id":5,"name":"x"} puts Int 5 and String "x", and a JSON null becomes an empty
            // string. A nested object or array throws out of the loop before startActivity, so
            // nothing opens.
            json.keys().forEach {
                val value = json.get(it.toString())
                when (value) {
                    null, JSONObject.NULL -> {
                        intent.putExtra(it.toString(), "")
                    }
                    is Boolean -> intent.putExtra(it.toString(), value)
                    is Int -> intent.putExtra(it.toString(), value)
                    is Long -> intent.putExtra(it.toString(), value)
                    is Double -> intent.putExtra(it.toString(), value)
                    is String -> intent.putExtra(it.toString(), value)
                    else -> throw JSONException("Unsupported data type: $value")
                }
            }
        }
        activity.startActivity(intent)
    }

    /**
     * 导航到创建设备页面
     */
    @JavascriptInterface
    fun redirectCreate() {
        Log.d(TAG, "webView js call redirectCreate")
        val activity = ActivityUtils.getTopActivity()
        MainActivity.startMainActivityActivity(activity, MainActivity.TAB_CREATE)
    }

    @JavascriptInterface
    fun showCreateCVMDialog(goodId: String, configId: String?, goodTimeId: String?) {
        // Only goodId has to parse as an Int. If it doesn't, a toast is shown and nothing opens.
        // Optional ids that don't parse are passed on as null rather than rejected.
        val parsedGoodId = goodId.toIntOrNull() ?: run {
            ToastUtils.showShort(com.galtator.R.string.good_config_error)
            return
        }
        val parsedConfigId = configId?.toIntOrNull()
        val parsedGoodTimeId = goodTimeId?.toIntOrNull()
        // The charge type is derived from goodId: "112" gives 1 and any other id gives null.
        val chargeType = if (parsedGoodId == 112) 1 else null
        Log.d(TAG, "showCreateCVMDialog goodId:$goodId configId:$configId goodTimeId:$goodTimeId")
        val activity = ActivityUtils.getTopActivity()
        CvmActivity.start(activity, parsedGoodId, parsedConfigId, parsedGoodTimeId, chargeType = chargeType)
    }

    /**
     * Same as the three-argument version, except the page supplies the charge type. A value that
     * doesn't parse as an Int is passed as null.
     */
    @JavascriptInterface
    fun showCreateCVMDialog(goodId: String, configId: String?, goodTimeId: String?, chargeType: String?) {
        val parsedGoodId = goodId.toIntOrNull() ?: run {
            ToastUtils.showShort(com.galtator.R.string.good_config_error)
            return
        }
        val parsedConfigId = configId?.toIntOrNull()
        val parsedGoodTimeId = goodTimeId?.toIntOrNull()
        val parsedChargeType = chargeType?.toIntOrNull()
        Log.e(TAG, "showCreateCVMDialog2 goodId:$goodId configId:$configId goodTimeId:$goodTimeId chargeType:$chargeType")
        val activity = ActivityUtils.getTopActivity()
        CvmActivity.start(activity, parsedGoodId, parsedConfigId, parsedGoodTimeId, chargeType = parsedChargeType)
    }

    @JavascriptInterface
    fun renewDevice(goodId: String?, renewConfigId: String?) {
        // Only a null or blank goodId is rejected here. A non-numeric goodId reaches
        // RenewParameters as null, and renewConfigId does likewise.
        if (goodId.isNullOrBlank()) {
            ToastUtils.showShort(com.galtator.R.string.good_config_error)
            return
        }
        val renewParameters = RenewParameters(
            goodId.toIntOrNull(),
            renewConfigId?.toIntOrNull(),
            null,
            null,
            null,
            null,
            null,
        )
        val activity = ActivityUtils.getTopActivity()
        RenewDeviceActivity.start(activity, renewParameters)
    }

    /**
     * 导航到我的 Beans 页面
     */
    @JavascriptInterface
    fun naviMyBeans() {
        Log.d(TAG, "webView js call redirectMyBeans")
        val activity = ActivityUtils.getTopActivity()
        MyBeansActivity.startMyBeansActivity(activity)
    }

    /**
     * 导航到邀请好友页面
     */
    @JavascriptInterface
    fun naviInviteFriends() {
        Log.d(TAG, "webView js call redirectInviteFriends")
        val activity = ActivityUtils.getTopActivity()
        InviteFriendActivity.startInviteFriendActivity(activity)
    }

    /**
     * 导航到云空间页面
     */
    @JavascriptInterface
    fun naviCloudSpace() {
        Log.d(TAG, "webView js call redirectCloudSpace")
        val activity = ActivityUtils.getTopActivity()
        CloudSpaceActivity.startCloudSpaceActivity(activity)
    }

    /**
     * 导航到云空间购买页面
     */
    @JavascriptInterface
    fun naviCloudSpaceBuy() {
        Log.d(TAG, "webView js call redirectCloudSpaceBuy")
        val activity = ActivityUtils.getTopActivity()
        BuyStorageActivity.startBuyStorageActivity(activity)
    }

    @JavascriptInterface
    fun getAppSignature(): String {
        // A bridge returns only primitives and strings to the page, so the list goes as JSON.
        val signature = AppUtils.getAppSignaturesSHA256()
        return GsonUtils.toJson(signature)
    }

    /**
     * Shows the action with the filled background style, white 12sp text.
     */
    @JavascriptInterface
    fun setToolbar(title: String?, rightMenuText: String?, rightClickScript: String?) {
        configureToolbar(title, rightMenuText, rightClickScript) {
            applyDefaultToolbarActionStyle()
        }
    }

    /**
     * Shows the action as plain primary-colored 14sp text with no background.
     */
    @JavascriptInterface
    fun setToolbarTextAction(title: String?, rightMenuText: String?, rightClickScript: String?) {
        configureToolbar(title, rightMenuText, rightClickScript) {
            applyTextToolbarActionStyle()
        }
    }

    /**
     * Styles the action from a JSON object. An https icon URL shows the action even when
     * rightMenuText is blank.
     */
    @JavascriptInterface
    fun setToolbarWithStyle(title: String?, rightMenuText: String?, rightClickScript: String?, styleJson: String?) {
        val style = parseToolbarActionStyle(styleJson)
        configureToolbar(title, rightMenuText, rightClickScript, showActionWithoutText = style.hasHttpsToolbarIcon()) {
            applyCustomToolbarActionStyle(style)
        }
    }

    /**
     * Posted to the UI thread. Every call first resets tvRight: it is hidden, its listener is
     * removed and any icon load is cancelled, so nothing from an earlier configuration carries
     * over.
     */
    private fun configureToolbar(
        title: String?,
        rightMenuText: String?,
        rightClickScript: String?,
        showActionWithoutText: Boolean = false,
        applyActionStyle: () -> Unit,
    ) {
        binding.root.post {
            // In close-only mode the page's title, text and script are ignored.
            if (showCloseOnlyToolbar) {
                applyCloseOnlyToolbar()
                return@post
            }
            binding.tvTitle.text = title
            binding.tvRight.gone()
            binding.tvRight.setOnClickListener(null)
            // This must run before applyActionStyle, because the custom style starts a new icon
            // load and sets toolbarIconTarget. Clearing afterwards would cancel that new load.
            clearToolbarActionIcon()
            applyActionStyle()
            // The action is shown when it has text or when an icon will supply it. It is clickable
            // only when a script is given; otherwise it stays visible but does nothing.
            if (!rightMenuText.isNullOrBlank() || showActionWithoutText) {
                binding.tvRight.visible()
                binding.tvRight.text = rightMenuText.orEmpty()
                if (!rightClickScript.isNullOrBlank()) {
                    binding.tvRight.click {
                        // The script runs in the current page. Its result is only logged.
                        binding.webView.evaluateJavascript(rightClickScript) { result ->
                            Log.d(TAG, "evaluateJavascript: $rightClickScript, result=$result")
                        }
                    }
                }
            }
        }
    }

    /**
     * The default and text styles both reset typeface and padding, because tvRight is reused
     * across calls and an earlier custom style may have left bold text or other padding.
     */
    private fun applyDefaultToolbarActionStyle() {
        binding.tvRight.setBackgroundResource(com.galtator.R.drawable.home_header_batch_operate_bg)
        binding.tvRight.setTextColor(ContextCompat.getColor(binding.root.context, com.galtator.R.color.white))
        binding.tvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        binding.tvRight.setTypeface(null, Typeface.NORMAL)
        setToolbarActionHorizontalPadding(12f)
    }

    private fun applyTextToolbarActionStyle() {
        binding.tvRight.background = null
        binding.tvRight.setTextColor(ContextCompat.getColor(binding.root.context, com.galtator.R.color.primary))
        binding.tvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        binding.tvRight.setTypeface(null, Typeface.NORMAL)
        setToolbarActionHorizontalPadding(12f)
    }

    /**
     * Starts from the text style, so any field missing from the JSON keeps that style's value. A
     * null style, from blank or invalid JSON, ends up as the plain text style with no icon.
     */
    private fun applyCustomToolbarActionStyle(style: JSONObject?) {
        applyTextToolbarActionStyle()
        if (style == null) {
            return
        }
        val defaultTextColor = ContextCompat.getColor(binding.root.context, com.galtator.R.color.primary)
        // optString returns an empty string for a missing key, which parseToolbarColor turns into
        // the primary color.
        binding.tvRight.setTextColor(style.optString("textColor").parseToolbarColor(defaultTextColor))
        // Sizes are clamped. For example, textSizeSp 30 gives 20, 8 gives 10, and a missing value
        // gives 14.
        binding.tvRight.setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            style.optFiniteFloat("textSizeSp", 14f, 10f, 20f)
        )
        binding.tvRight.setTypeface(null, if (style.optBoolean("bold", false)) Typeface.BOLD else Typeface.NORMAL)
        setToolbarActionHorizontalPadding(style.optFiniteFloat("paddingHorizontalDp", 12f, 0f, 24f))

        // The background is touched only when the key is present. "transparent" in any case
        // removes it. Any other value becomes a rounded fill, and a color that fails to parse
        // gives a transparent fill.
        if (style.has("backgroundColor")) {
            val backgroundColor = style.optString("backgroundColor")
            if (backgroundColor.equals("transparent", ignoreCase = true)) {
                binding.tvRight.background = null
            } else {
                binding.tvRight.background = GradientDrawable().apply {
                    setColor(backgroundColor.parseToolbarColor(Color.TRANSPARENT))
                    cornerRadius = dpToPx(style.optFiniteFloat("cornerRadiusDp", 0f, 0f, 24f))
                }
            }
        }
        loadToolbarActionIcon(style)
    }

    /**
     * Returns null for blank or malformed JSON after logging it, so a bad style never throws out
     * of the bridge.
     */
    private fun parseToolbarActionStyle(styleJson: String?): JSONObject? {
        if (styleJson.isNullOrBlank()) {
            return null
        }
        return try {
            JSONObject(styleJson)
        } catch (e: JSONException) {
            Log.w(TAG, "Invalid toolbar action style: $styleJson", e)
            null
        }
    }

    /**
     * Works on a nullable receiver so a null style counts as having no icon. It is true only for
     * scheme "https" in any case with a non-blank host, so an http URL or a relative path gives
     * false.
     */
    private fun JSONObject?.hasHttpsToolbarIcon(): Boolean {
        val iconUrl = this?.optString("iconUrl").orEmpty()
        if (iconUrl.isBlank()) {
            return false
        }
        val uri = Uri.parse(iconUrl)
        return uri.scheme.equals("https", ignoreCase = true) && !uri.host.isNullOrBlank()
    }

    /**
     * Icon size is clamped to 12–24dp with a default of 18, and spacing to 0–12dp with a default
     * of 4. Only iconPosition "right" in any case puts the icon after the text; every other value
     * puts it before.
     */
    private fun loadToolbarActionIcon(style: JSONObject) {
        if (!style.hasHttpsToolbarIcon()) {
            return
        }
        val iconUrl = style.optString("iconUrl")
        val iconSizePx = dpToPx(style.optFiniteFloat("iconSizeDp", 18f, 12f, 24f)).toInt()
        binding.tvRight.compoundDrawablePadding = dpToPx(style.optFiniteFloat("iconSpacingDp", 4f, 0f, 12f)).toInt()
        val iconRight = style.optString("iconPosition", "left").equals("right", ignoreCase = true)
        val target = object : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                // Drops a result that arrives after a newer load or a clear has replaced this
                // target.
                if (toolbarIconTarget !== this) {
                    return
                }
                // setCompoundDrawables draws the drawable at its existing bounds, so the size must
                // be set first or the icon may not appear at the intended size.
                resource.setBounds(0, 0, iconSizePx, iconSizePx)
                if (iconRight) {
                    binding.tvRight.setCompoundDrawables(null, null, resource, null)
                } else {
                    binding.tvRight.setCompoundDrawables(resource, null, null, null)
                }
            }

            override fun onLoadCleared(placeholder: Drawable?) {
                if (toolbarIconTarget === this) {
                    binding.tvRight.setCompoundDrawables(null, null, null, null)
                }
            }

            // On failure the icon is removed and forgotten. If the action has no text, it was
            // shown only for the icon, so it is hidden.
            override fun onLoadFailed(errorDrawable: Drawable?) {
                if (toolbarIconTarget !== this) {
                    return
                }
                binding.tvRight.setCompoundDrawables(null, null, null, null)
                toolbarIconTarget = null
                if (binding.tvRight.text.isNullOrBlank()) {
                    binding.tvRight.gone()
                }
            }
        }
        // Assigned before into(), because Glide may deliver a cached image synchronously inside
        // that call, and the identity check must already match.
        toolbarIconTarget = target
        Glide.with(binding.tvRight).load(iconUrl).into(target)
    }

    /**
     * Glide's clear cancels an in-flight load while the field still points at it, so that target's
     * onLoadCleared removes its drawable before the field is reset.
     */
    private fun clearToolbarActionIcon() {
        toolbarIconTarget?.let { Glide.with(binding.tvRight).clear(it) }
        toolbarIconTarget = null
        binding.tvRight.setCompoundDrawables(null, null, null, null)
        binding.tvRight.compoundDrawablePadding = 0
    }

    /**
     * optDouble gives the default for a missing or non-numeric value. NaN and infinity also give
     * the default instead of being clamped. A finite value is clamped, so ("iconSizeDp", 18, 12,
     * 24) with 40 gives 24.
     */
    private fun JSONObject.optFiniteFloat(key: String, defaultValue: Float, minValue: Float, maxValue: Float): Float {
        val value = optDouble(key, defaultValue.toDouble())
        if (!value.isFinite()) {
            return defaultValue
        }
        return value.toFloat().coerceIn(minValue, maxValue)
    }

    /**
     * Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" and color names, and throws
     * IllegalArgumentException otherwise. Blank and unparseable input both return defaultColor.
     */
    private fun String.parseToolbarColor(defaultColor: Int): Int {
        if (isBlank()) {
            return defaultColor
        }
        return try {
            Color.parseColor(this)
        } catch (_: IllegalArgumentException) {
            defaultColor
        }
    }

    private fun setToolbarActionHorizontalPadding(paddingDp: Float) {
        val paddingPx = dpToPx(paddingDp).toInt()
        binding.tvRight.setPadding(paddingPx, 0, paddingPx, 0)
    }

    /**
     * Multiplies by screen density. For example, 12dp at density 3 gives 36px.
     */
    private fun dpToPx(value: Float): Float {
        return value * binding.root.resources.displayMetrics.density
    }

    /**
     * Gson turns the JSON string into ShareVo. The popup is built inside the posted block because
     * it needs the UI thread.
     */
    @JavascriptInterface
    fun showSharePopup(shareVo: String?) {
        binding.root.post {
            XPopup.Builder(binding.root.context)
                .asCustom(SharePopup(binding.root.context, GsonUtils.fromJson(shareVo, ShareVo::class.java)))
                .show()
        }
    }

    @JavascriptInterface
    fun showImageSharePopup(shareVo: String?) {
        binding.root.post {
            XPopup.Builder(binding.root.context)
                .asCustom(ShareImagePopup(binding.root.context, GsonUtils.fromJson(shareVo, ShareVo::class.java)))
                .show()
        }
    }

    /**
     * The save runs in an AppScope coroutine through launchSafe rather than on the bridge thread.
     * A null or blank URL is refused with a toast first.
     */
    @JavascriptInterface
    fun saveImage(imgUrl: String?) {
        android.util.Log.e(TAG, "saveImage: ")
        if (imgUrl.isNullOrBlank()) {
            ToastUtils.showShort("图片链接为空，无法保存，请联系客服")
            return
        }
        AppScope.launchSafe {
            ImageSaver.saveImageToGallery(activity.applicationContext, imgUrl, activity)
        }
    }

    /**
     * Kotlin default arguments do not create a no-argument method for Java callers, so this
     * overload is what lets the page call finishWebView() with no arguments.
     */
    @JavascriptInterface
    fun finishWebView() {
        finishWebView(false)
    }

    @JavascriptInterface
    fun finishWebView(refreshCvmData: Boolean = false) {
        // Finishes the screen and then, if refreshCvmData is true, publishes "createCvmSuccess" on
        // the global bus from the same posted block.
        binding.root.post {
            activity.finish()
            if (refreshCvmData == true) {
                // 发送创建成功事件
                GlobalEventBus.getInstance().getPublisher().post(EventMessage("createCvmSuccess"))
            }
        }
    }

    /**
     * In close-only mode the page cannot hide the toolbar; the close-only layout is applied again
     * instead.
     */
    @JavascriptInterface
    fun toggleToolbar(show: Boolean) {
        binding.root.post {
            if (showCloseOnlyToolbar) {
                applyCloseOnlyToolbar()
                return@post
            }
            binding.toolbar.visibleOrGone(show)
        }
    }

    /**
     * Shows the toolbar with only the close icon. It hides back, title and action, and removes the
     * action's listener so a hidden action cannot fire a script.
     */
    private fun applyCloseOnlyToolbar() {
        binding.toolbar.visible()
        binding.icBack.gone()
        binding.icClose.visible()
        binding.tvTitle.gone()
        binding.tvRight.gone()
        binding.tvRight.setOnClickListener(null)
    }

    @JavascriptInterface
    fun getAppVersionCode(): Int {
        return AppUtils.getAppVersionCode()
    }

    /**
     * Returns null when UserManager has no current user. getAppToken behaves the same way.
     */
    @JavascriptInterface
    fun getUserId(): String? {
        return UserManager.getCurrentUserInfo()?.userId
    }

    @JavascriptInterface
    fun getAppToken(): String? {
        return UserManager.getCurrentUserInfo()?.token
    }

    /**
     * Stores the value under the composite key from webCacheKey. A value that is JSON with
     * "frequency": 1 is removed on logout by clearLogoutFrequencyWebCache.
     */
    @JavascriptInterface
    fun setWebCache(namespace: String, key: String, value: String) {
        Log.d(TAG, "setWebCache: namespace: $namespace key:$key value:$value")
        webCache.encode(webCacheKey(namespace, key), value)
    }

    /**
     * Uses the same composite key as setWebCache, so a key written under another namespace is not
     * found here.
     */
    @JavascriptInterface
    fun getWebCache(namespace: String, key: String): String? {
        Log.d(TAG, "getWebCache: namespace: $namespace key:$key")
        return webCache.decodeString(webCacheKey(namespace, key))
    }

    @JavascriptInterface
    fun removeWebCache(namespace: String, key: String) {
        Log.d(TAG, "removeWebCache: namespace: $namespace key:$key")
        webCache.removeValueForKey(webCacheKey(namespace, key))
    }

    /**
     * The download runs in AppScope. downloadFileBlock receives this bridge and the callback
     * string.
     */
    @JavascriptInterface
    fun downloadFile(url: String, callback: String? = null) {
        AppScope.launchSafe {
            downloadFileBlock(url, this@JSInterface, callback)
        }
    }

    companion object {
        private const val WEB_CACHE_MMKV_ID = "webCache"
        /**
         * A cached JSON value whose "frequency" field equals this number is removed by
         * clearLogoutFrequencyWebCache.
         */
        private const val WEB_CACHE_CLEAR_ON_LOGOUT_FREQUENCY = 1

        /**
         * Scans every key in the cache and removes those whose value is marked for logout. For
         * example, {"frequency":1} is removed, while {"frequency":2} or a non-JSON string is kept.
         */
        fun clearLogoutFrequencyWebCache() {
            val webCache = MMKV.mmkvWithID(WEB_CACHE_MMKV_ID)
            // A null key list becomes an empty array. The matching keys are collected into an
            // array because removeValuesForKeys takes one.
            val keys = webCache.allKeys()?.filter { key ->
                webCache.decodeString(key).shouldClearOnLogout()
            }?.toTypedArray() ?: emptyArray()
            if (keys.isEmpty()) {
                return
            }
            webCache.removeValuesForKeys(keys)
            Log.d("JSInterface", "clearLogoutFrequencyWebCache: removed keys: ${keys.joinToString()}")
        }

        /**
         * Blank or non-JSON values are kept. A missing "frequency" reads as -1, which never equals
         * the logout value.
         */
        private fun String?.shouldClearOnLogout(): Boolean {
            if (isNullOrBlank()) {
                return false
            }
            return try {
                JSONObject(this).optInt("frequency", -1) == WEB_CACHE_CLEAR_ON_LOGOUT_FREQUENCY
            } catch (_: JSONException) {
                false
            }
        }
    }
}
