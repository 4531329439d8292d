/*
 * Gives the app typed access to three MMKV stores: the default store, a store with ID "config" and
 * a store with ID "permissionConfig", each opened lazily on first use. The nested Default object
 * maps Kotlin properties onto keys in the default store through MMKVDelegate. The outer helpers
 * read, change and write back some of those properties as JSON, such as clipboard history and
 * saved accounts, while the config store holds strings wrapped by AppTimeUtils with time info and
 * a JSON boolean map under "wifi_code". refreshIdleTime writes its server result into Default.
 */
package cn.galtator.cloudphone.helper

import android.util.Log
import cn.galtator.cloudphone.constant.SystemConfigEnum
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.UserInfoResponse
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV
import com.galtator.user.UserManager
import unnamed.MMKVDelegate

/**
 * vmos mmkv delegate
 *
 */
object VMOSMMKV {
    /**
     * MMKV instance ID for the config store, not a key inside a store.
     */
    private const val CONFIG_KEY = "config"
    private const val PERMISSION_CONFIG = "permissionConfig"
    private const val TAG = "VMOSMMKV"

    /**
     * Kotlin's default lazy is synchronized, so every caller shares one instance, created on the
     * first call to default().
     */
    private val mDefault by lazy {
        MMKV.defaultMMKV()
    }

    fun default(): MMKV {
        return mDefault
    }

    /**
     * Returns the same instance as default().
     */
    fun default_(): MMKV = default()

    private val mConfig by lazy {
        MMKV.mmkvWithID(CONFIG_KEY)
    }

    fun config(): MMKV {
        return mConfig
    }

    /**
     * The value is stored wrapped with time info built from saveTime, so it must be read back
     * through getString and not by decoding the key directly.
     */
    fun saveString(key: String, value: String, saveTime: Int ) {
        config().encode(key, AppTimeUtils.newStringWithDateInfo(saveTime, value))
    }

    fun getString(key: String): String? {
        // A missing key and an empty stored string both give null.
        val string = mConfig?.decodeString(key)
        if (StringUtils.isEmpty(string)) {
            return null
        }
        // expired values are treated as absent
        if (AppTimeUtils.isDue(string!!)) {
            return null
        }
        // The value is returned as it was given to saveString, without its expiry.
        return AppTimeUtils.clearDateInfo(string)
    }

    private val permissionConfig by lazy {
        MMKV.mmkvWithID(PERMISSION_CONFIG)
    }

    fun permission(): MMKV {
        return permissionConfig
    }

    /**
     * Returns the stored flag for this user/pad/image and, when [never] is given, stores it.
     */
    fun imageUpdateNeverRemind(padCode: String?, imageId: String?, never: Boolean? = null): Boolean {
        // Key combines the current user, pad and image; with no current user the template writes
        // "null", e.g. userId 42, padCode "P1", imageId "7" give
        // IMAGE_UPDATE_NEVER_REMIND_42_P1_7.
        val key = "IMAGE_UPDATE_NEVER_REMIND_${UserManager.currentUserInfo?.userId}_${padCode}_$imageId"
        // Read before the write below, so the call returns the previous flag: stored false with
        // never = true returns false and stores true. A missing key decodes as false.
        val neverRemind = default().decodeBool(key)
        if (never != null) {
            default().encode(key, never)
        }
        return neverRemind
    }

    fun addClipboard(newText: String) {
        // Empty text is ignored, so the history never holds an empty entry.
        if (newText.isEmpty()) {
            return
        }
        // globalClipboard defaults to "[]", so a first call parses to an empty list.
        val savedClips: MutableList<String> = GsonUtils.fromJson(
            Default.globalClipboard, object : TypeToken<MutableList<String>>() {}.type
        )
        // Removing before inserting moves a repeated clip to the front instead of duplicating it:
        // ["b","a"] plus "a" gives ["a","b"].
        savedClips.remove(newText)
        savedClips.add(0, newText)
        // Only the ten newest clips are persisted; older ones are dropped.
        Default.globalClipboard = GsonUtils.toJson(savedClips.take(10))
    }

    fun addAccount(newAccount: UserInfoResponse.DataBean?): Boolean {
        Log.e(TAG, "addAccount: $newAccount")
        if (newAccount == null) {
            return false
        }
        return try {
            // Locking on Default serializes this read-modify-write of accountList with
            // removeAccount, so one call cannot overwrite the other's change.
            synchronized(Default) {
                val accounts: MutableList<UserInfoResponse.DataBean> =
                    if (Default.accountList.isNullOrEmpty()) mutableListOf()
                    else GsonUtils.fromJson<MutableList<UserInfoResponse.DataBean>>(
                        Default.accountList, object : TypeToken<MutableList<UserInfoResponse.DataBean>>() {}.type
                    ) ?: mutableListOf()
                // An account with the same userId is replaced and moved to the front, so each
                // userId appears at most once and the newest is first.
                accounts.removeIf { it.userId == newAccount.userId }
                accounts.add(0, newAccount)
                Default.accountList = GsonUtils.toJson(accounts)
            }
            // True covers both a new account and a replaced one; false means null input or a
            // failure while parsing or writing.
            true
        } catch (e: Exception) {
            Log.e("AccountManager", "Failed to add account", e)
            false
        }
    }

    fun removeAccount(account: UserInfoResponse.DataBean?): Boolean {
        if (account == null) {
            return false
        }
        return try {
            synchronized(Default) {
                val accounts: MutableList<UserInfoResponse.DataBean> =
                    if (Default.accountList.isNotEmpty())
                        // accountList defaults to "", which is handled here as an empty list
                        // instead of being parsed.
                        GsonUtils.fromJson<MutableList<UserInfoResponse.DataBean>>(
                            Default.accountList, object : TypeToken<MutableList<UserInfoResponse.DataBean>>() {}.type
                        ) ?: mutableListOf()
                    else mutableListOf()
                // The list is written back even when nothing matched; the result tells the caller
                // whether any entry had that userId.
                val removed = accounts.removeIf { it.userId == account.userId }
                Default.accountList = GsonUtils.toJson(accounts)
                removed
            }
        } catch (e: Exception) {
            Log.e("AccountManager", "Failed to remove account", e)
            false
        }
    }

    /**
     * Suspends for the network call and stores the result for later reads of vmNoOpWaitTimeSecond.
     */
    suspend fun refreshIdleTime() {
        val resp = httpCall2 {
            getSystemConfig(SystemConfigEnum.app_idle_time::class.simpleName)
        }
        // A missing or non-numeric config value falls back to 300, the same as the property's own
        // default: "600" gives 600, "abc" gives 300.
        Default.vmNoOpWaitTimeSecond = resp.data?.configValue?.toIntOrNull() ?: 300
    }

    /**
     * Stores a boolean flag per key in the "wifi_code" JSON map.
     */
    fun putToMap(key: String, value: Boolean) {
        // The whole map is read, changed and written back each call; JSON that fails to parse
        // starts a fresh map, which drops every other stored key.
        val json = config().decodeString("wifi_code")
        val map = try {
            if (json.isNullOrEmpty()) mutableMapOf<String, Boolean>()
            else GsonUtils.fromJson<MutableMap<String, Boolean>>(
                json, object : TypeToken<MutableMap<String, Boolean>>() {}.type
            )!!
        } catch (e: Exception) {
            mutableMapOf<String, Boolean>()
        }
        map[key] = value
        config().encode("wifi_code",GsonUtils.toJson(map))
    }

    fun getFromMap(key: String): Boolean {
        // A missing map, a parse failure and an absent key all give false.
        val json = config().decodeString("wifi_code") ?: return false
        val map = try {
            GsonUtils.fromJson<Map<String, Boolean>>(
                json, object : TypeToken<Map<String, Boolean>>() {}.type
            )!!
        } catch (e: Exception) {
            return false
        }
        return map[key] ?: false
    }

    /**
     * Each property reads and writes its key in the default store through MMKVDelegate, returning
     * the given default when the key is absent. Several keys differ from the property names, such
     * as isWifiOpen on "isWifiOpen8550" and isLocalInputEnable on "padCode"; changing a key string
     * leaves earlier saved values unread.
     */
    object Default {
        /**
         * Plain field, not persisted: it is false again in every new process.
         */
        var useOldDrawer: Boolean = false
        var equipmentNameMaxLength: Int by MMKVDelegate(default(), "equipmentNameMaxLength", 100)
        var isAgreePrivacyPolicy: Boolean by MMKVDelegate(default(), "agreePrivacyPolicy", false)
        var galnoLixPrivacyVersion: Int by MMKVDelegate(default(), "galnoLixPrivacyVersion", 0)
        var isFirstOpen: Boolean by MMKVDelegate(default(), "isFirstOpen", false)
        var isFloatActivityShow: Boolean by MMKVDelegate(default(), "isFloatActivityShow", defaultValue = true)
        var isGrantGroupGuideShown: Boolean by MMKVDelegate(default(), "isGrantGroupGuideShown", defaultValue = false)
        var isTransferGroupGuideShown: Boolean by MMKVDelegate(default(), "isTransferGroupGuideShown", defaultValue = false)
        /**
         * Written by refreshIdleTime; holds a number of seconds.
         */
        var vmNoOpWaitTimeSecond: Int by MMKVDelegate(default(), "vmNoOpWaitTimeSecond", 300)

        var isClipboardToRealPhone: Boolean by MMKVDelegate(default(), "isClipboardToRealPhone", defaultValue = true)
        var isWifiOpen: Boolean by MMKVDelegate(default(), "isWifiOpen8550", defaultValue = false)
        var isClipboardToCVM: Boolean by MMKVDelegate(default(), "isClipboardToCVM", defaultValue = true)
        var byteDanceStreamProfileId: Int by MMKVDelegate(default(), "StreamProfileId", defaultValue = 12801)
        var baiduVideoQuality: Int by MMKVDelegate(default(), "baiduVideoQuality", defaultValue = 2)
        var floatBallAlphaLevel: Int by MMKVDelegate(default(), "floatBallAlphaLevel", defaultValue = 0)
        var floatBallX: Int by MMKVDelegate(default(), "floatBallX", defaultValue = 1)
        var floatBallY: Int by MMKVDelegate(default(), "floatBallY", defaultValue = 1)
        var floatBallHide: Boolean by MMKVDelegate(default(), "floatBallHide", defaultValue = false)
        var floatBallEnabled: Boolean by MMKVDelegate(default(), "floatBallEnabled", defaultValue = true)
        var isNavBarHide: Boolean by MMKVDelegate(default(), "NAVIGATION_VISIBLE", defaultValue = false)
        var isBackupWhenShutdownNoticeChecked: Boolean by MMKVDelegate(default(), "isBackupWhenShutdownNoticeChecked", defaultValue = false)

        //消息中心
        var messageAffiche: Boolean by MMKVDelegate(default(), "vcMessageAffiche", true)
        var messageRepayment: Boolean by MMKVDelegate(default(), "vcMessageRepayment", true)
        var messageTransfer: Boolean by MMKVDelegate(default(), "vcMessageTransfer", true)
        var messageCreate: Boolean by MMKVDelegate(default(), "vcMessageCreate", true)
        var messageHangupDetection: Boolean by MMKVDelegate(default(), "vcMessageHangupDetection", defaultValue = true)
        var isUpdatedJPushRid: Boolean by MMKVDelegate(default(), "isUpdatedJPushRid", defaultValue = false)
        /**
         * JSON array of strings, newest first, kept by addClipboard.
         */
        var globalClipboard: String by MMKVDelegate(default(), "globalClipboard", "[]")

        //用户信息
        var accountList: String by MMKVDelegate(default(), "accountList", "")//保存所有user

        //pod 状态相关
        var podFullScreen: Boolean by MMKVDelegate(default(), "podFullScreen", false)
        var podProMode: Boolean by MMKVDelegate(default(), "podProMode", false)
        var proSidebarOnLeft: Boolean by MMKVDelegate(default(), "proSidebarOnLeft", false)
        var podAudioEnable: Boolean by MMKVDelegate(default(), "podAudioEnable", false)
        /**
         * Stored under the key "padCode", not under a name matching the property.
         */
        var isLocalInputEnable: Boolean by MMKVDelegate(default(), "padCode", defaultValue = true)

        // 最后一次创建手机选择的计费类型
        var lastCreateChargeType: Int by MMKVDelegate(default(), "lastCreateTabIndex", defaultValue = 1)

        var popupLoginSessionId: String by MMKVDelegate(default(), "popupLoginSessionId", "")

        /** Pad pod 列表超量限制提示：用户选择「关闭并不再提示」后不再弹出 */
        var selectExceedLimitNoRemind: Boolean by MMKVDelegate(default(), "selectExceedLimitNoRemind", defaultValue = false)

        // Method forms of the properties above, as callers write them.
        @JvmName("getByteDanceStreamProfileIdCall") fun getByteDanceStreamProfileId(): Int = byteDanceStreamProfileId
        /**
         * Kotlin already compiles the properties' accessors to getX/isX/setX, so these functions
         * take distinct JVM names to avoid clashing signatures while Kotlin callers still use the
         * declared names.
         */
        @JvmName("getFloatBallAlphaLevelCall") fun getFloatBallAlphaLevel(): Int = floatBallAlphaLevel
        @JvmName("getFloatBallEnabledCall") fun getFloatBallEnabled(): Boolean = floatBallEnabled
        @JvmName("getFloatBallHideCall") fun getFloatBallHide(): Boolean = floatBallHide
        @JvmName("getFloatBallXCall") fun getFloatBallX(): Int = floatBallX
        @JvmName("getFloatBallYCall") fun getFloatBallY(): Int = floatBallY
        @JvmName("getPodAudioEnableCall") fun getPodAudioEnable(): Boolean = podAudioEnable
        @JvmName("getPodFullScreenCall") fun getPodFullScreen(): Boolean = podFullScreen
        @JvmName("getVmNoOpWaitTimeSecondCall") fun getVmNoOpWaitTimeSecond(): Int = vmNoOpWaitTimeSecond
        @JvmName("isBackupWhenShutdownNoticeCheckedCall") fun isBackupWhenShutdownNoticeChecked(): Boolean = isBackupWhenShutdownNoticeChecked
        @JvmName("isClipboardToCVMCall") fun isClipboardToCVM(): Boolean = isClipboardToCVM
        @JvmName("isClipboardToRealPhoneCall") fun isClipboardToRealPhone(): Boolean = isClipboardToRealPhone
        @JvmName("isFloatActivityShowCall") fun isFloatActivityShow(): Boolean = isFloatActivityShow
        @JvmName("isLocalInputEnableCall") fun isLocalInputEnable(): Boolean = isLocalInputEnable
        @JvmName("isNavBarHideCall") fun isNavBarHide(): Boolean = isNavBarHide
        /**
         * Setters assign through the delegated property, so each call is persisted to the default
         * store.
         */
        @JvmName("setByteDanceStreamProfileIdCall") fun setByteDanceStreamProfileId(value: Int) { byteDanceStreamProfileId = value }
        @JvmName("setClipboardToCVMCall") fun setClipboardToCVM(value: Boolean) { isClipboardToCVM = value }
        @JvmName("setFloatActivityShowCall") fun setFloatActivityShow(value: Boolean) { isFloatActivityShow = value }
        @JvmName("setFloatBallXCall") fun setFloatBallX(value: Int) { floatBallX = value }
        @JvmName("setFloatBallYCall") fun setFloatBallY(value: Int) { floatBallY = value }
        @JvmName("setLocalInputEnableCall") fun setLocalInputEnable(value: Boolean) { isLocalInputEnable = value }
        @JvmName("setPodAudioEnableCall") fun setPodAudioEnable(value: Boolean) { podAudioEnable = value }
        @JvmName("setPodFullScreenCall") fun setPodFullScreen(value: Boolean) { podFullScreen = value }
    }

}
