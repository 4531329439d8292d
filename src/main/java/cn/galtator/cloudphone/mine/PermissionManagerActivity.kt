/*
 * Provides a settings screen of switches for microphone, camera, location, Wi-Fi, gravity sensor,
 * vibration, local input and clipboard sharing, and saves each choice as a flag in a VMOSMMKV
 * store. Turning a permission switch on starts a runtime request through XXPermissions. When that
 * request fails, both the switch and its stored flag go back to off. setUp registers every
 * listener, then restores the saved states silently, then loads the local-input config in a
 * coroutine. onResume later clears any flag whose system permission has since been revoked.
 */
package cn.galtator.cloudphone.mine

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.lifecycle.lifecycleScope

import cn.galtator.cloudphone.dialog.TopNotificationPopup
import cn.galtator.cloudphone.helper.LocalInputMethodConfigSyncHelper
import cn.galtator.cloudphone.helper.VMOSMMKV
import cn.galtator.cloudphone.service.vo.SystemConfigData

import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.kyleduo.switchbutton.SwitchButton
import com.galtator.R
import com.galtator.databinding.ActivityPermissionManagerBinding
import com.britenia.ability.base.SafeClickListener
import com.britenia.baseview.BaseCompatActivity

import kotlinx.coroutines.launch

class PermissionManagerActivity : BaseCompatActivity<ActivityPermissionManagerBinding>() {
    /**
     * Holds the config from the last load or the last successful update, and is passed to the next
     * update as its base. It stays null if loading returns nothing.
     */
    private var systemConfig: SystemConfigData? = null

    override fun inflateViewBinding(inflater: LayoutInflater): ActivityPermissionManagerBinding {
        return ActivityPermissionManagerBinding.inflate(LayoutInflater.from(this@PermissionManagerActivity))
    }

    /**
     * Listeners must be registered before the saved states are restored, and the local value of
     * the input switch is shown before the loaded config replaces it.
     */
    override fun setUp(savedInstanceState: Bundle?) {
        mBinding.permissionManager.titleText.text = getString(R.string.permission_manager)
        mBinding.permissionManager.iconBackIcon.setOnClickListener { finish() }
        initCheckStatus()
        loadLocalInputMethodConfig()
    }

    private fun initCheckStatus() {
        // This runs after the switch has changed, so setPermission reads the new state from
        // button.isChecked. The tip appears whenever the switch turns on, before the grant result
        // arrives.
        mBinding.microphoneButton.setOnCheckedChangeListener { buttonView, isChecked ->
            setPermission(this, mBinding.microphoneButton, "MICRO_PHONE", Manifest.permission.RECORD_AUDIO)
            if (isChecked) {
                TopNotificationPopup.show(this, R.string.permission_microphone, R.string.permission_microphone_tip)
            }
        }

        mBinding.cameraButton.setOnCheckedChangeListener { buttonView, isChecked ->
            setPermission(this, mBinding.cameraButton, "CAMERA_PERMISSION", Manifest.permission.CAMERA)
            if (isChecked) {
                TopNotificationPopup.show(this, R.string.permission_camera, R.string.permission_camera_tip)
            }
        }

        mBinding.localInputButton.setOnCheckedChangeListener { buttonView, isChecked ->
            val originalChecked = VMOSMMKV.Default.isLocalInputEnable()
            // The switch stays disabled until the coroutine ends, so a second toggle cannot start
            // another update from an out-of-date systemConfig.
            buttonView.isEnabled = false
            lifecycleScope.launch {
                val config = LocalInputMethodConfigSyncHelper.update(systemConfig, isChecked)
                if (config == null) {
                    // The switch is reset without firing this listener again, which would
                    // otherwise start another update.
                    mBinding.localInputButton.setCheckedNoEvent(originalChecked)
                    ToastUtils.showShort(R.string.commons_net_err)
                } else {
                    systemConfig = config
                }
                buttonView.isEnabled = true
            }
        }

        mBinding.userLocalCopyButton.setOnCheckedChangeListener { buttonView, isChecked ->
            VMOSMMKV.Default.setClipboardToCVM(isChecked)
            if (isChecked) {
                // Sharing the clipboard sends the current clipboard text at once. If the clipboard
                // holds no text, an empty string is sent.
                VMOSMMKV.addClipboard(ClipboardUtils.getText()?.toString() ?: "")
            }
        }

        mBinding.locationSwitchButton.setOnCheckedChangeListener { buttonView, isChecked ->
            setPermission(
                this,
                mBinding.locationSwitchButton,
                "LOCATION_PERMISSION",
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
            if (isChecked) {
                TopNotificationPopup.show(this, R.string.permission_location, R.string.permission_location_tip)
            }
        }

        // This handler runs after the click has toggled the switch and only saves the resulting
        // state. No runtime permission is requested.
        mBinding.gravitySensorButton.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(v: View) {
                VMOSMMKV.permission()
                    .putBoolean("SENSOR_PERMISSION", mBinding.gravitySensorButton.isChecked)
            }
        })

        mBinding.vibratorSwitchButton.setOnClickListener(object : SafeClickListener() {

            override fun onSafeClick(v: View) {
                VMOSMMKV.permission()
                    .putBoolean("VIBRATOR_PERMISSION", mBinding.vibratorSwitchButton.isChecked)
            }
        })

        // Turning Wi-Fi on runs the chained request. On refusal the switch is unchecked silently,
        // false is stored and the app details settings open. updatePermissionStatus writes true to
        // this key first, so the final value is the one written by onComplete or onReject.
        mBinding.wifiButton.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                // 显示警告提示
                TopNotificationPopup.show(this, R.string.permission_wifi, R.string.permission_wifi_tip)
                // 请求所有WiFi相关权限
                requestWifiRelatedPermissions(
                    onComplete = {
                        // 所有权限都同意
                        VMOSMMKV.permission().putBoolean("ACCESS_WIFI_PERMISSION", true)
                    },
                    onReject = {
                        // 有权限被拒绝
                        mBinding.wifiButton.setCheckedNoEvent(false)
                        VMOSMMKV.permission().putBoolean("ACCESS_WIFI_PERMISSION", false)
                        ToastUtils.showLong(R.string.permission_denied_manual)
                        PermissionUtils.launchAppDetailsSettings()
                    }
                )
            } else {
                // 关闭WiFi权限
                mBinding.wifiButton.isChecked = false
                VMOSMMKV.permission().putBoolean("ACCESS_WIFI_PERMISSION", false)
            }
        }

        // A key that was never written reads as false, so on first launch every switch starts off.
        val isOpen1  = VMOSMMKV.permission().getBoolean("MICRO_PHONE", false)
        val isOpen2 = VMOSMMKV.permission().getBoolean("CAMERA_PERMISSION", false)
        val isOpen3 = VMOSMMKV.permission().getBoolean("SENSOR_PERMISSION", false)
        val isOpen4 = VMOSMMKV.permission().getBoolean("LOCATION_PERMISSION", false)
        val isOpen5 = VMOSMMKV.permission().getBoolean("VIBRATOR_PERMISSION", false)
        val isOpen6 = VMOSMMKV.permission().getBoolean("ACCESS_WIFI_PERMISSION", false)

        // States are restored with setCheckedNoEvent, so restoring them never starts a permission
        // request or shows a popup.
        mBinding.microphoneButton.setCheckedNoEvent(isOpen1)
        mBinding.cameraButton.setCheckedNoEvent(isOpen2)
        mBinding.gravitySensorButton.setCheckedNoEvent(isOpen3)
        mBinding.locationSwitchButton.setCheckedNoEvent(isOpen4)
        mBinding.vibratorSwitchButton.setCheckedNoEvent(isOpen5)
        mBinding.wifiButton.setCheckedNoEvent(isOpen6)
        mBinding.localInputButton.setCheckedNoEvent(VMOSMMKV.Default.isLocalInputEnable())
        mBinding.userLocalCopyButton.setCheckedNoEvent(VMOSMMKV.Default.isClipboardToCVM())
    }

    /**
     * The switch is disabled until the load ends. If the load returns null, the locally stored
     * state stays on screen and systemConfig stays null.
     */
    private fun loadLocalInputMethodConfig() {
        mBinding.localInputButton.isEnabled = false
        lifecycleScope.launch {
            LocalInputMethodConfigSyncHelper.load()?.let { loadedConfig ->
                systemConfig = loadedConfig
                // Only the value 1 counts as enabled. Any other value, such as 0, shows the switch
                // off.
                mBinding.localInputButton.setCheckedNoEvent(loadedConfig.localInputMethod == 1)
            }
            mBinding.localInputButton.isEnabled = true
        }
    }

    /**
     * Permissions can be revoked in system settings while the screen is away. This check only
     * turns switches off and never turns them on.
     */
    override fun onResume() {
        super.onResume()

        if (!XXPermissions.isGranted(this@PermissionManagerActivity, Manifest.permission.RECORD_AUDIO)) {
            mBinding.microphoneButton.setCheckedNoEvent(false)
            VMOSMMKV.permission().putBoolean("MICRO_PHONE", false)
        }

        if (!XXPermissions.isGranted(this@PermissionManagerActivity, Manifest.permission.CAMERA)) {
            mBinding.cameraButton.setCheckedNoEvent(false)
            VMOSMMKV.permission().putBoolean("CAMERA_PERMISSION", false)
        }

        if (!hasForegroundLocationPermission()) {
            mBinding.locationSwitchButton.setCheckedNoEvent(false)
            VMOSMMKV.permission().putBoolean("LOCATION_PERMISSION", false)
        }

        // Wi-Fi counts as enabled only while both ACCESS_WIFI_STATE and fine or coarse location
        // are granted.
        if (!XXPermissions.isGranted(this@PermissionManagerActivity, Manifest.permission.ACCESS_WIFI_STATE) ||
            !hasForegroundLocationPermission()
        ) {
            mBinding.wifiButton.setCheckedNoEvent(false)
            VMOSMMKV.permission().putBoolean("ACCESS_WIFI_PERMISSION", false)
        }
    }

    companion object {

        fun startPermissionManagerActivity(context: Context) {
            context.startActivity(Intent(context, PermissionManagerActivity::class.java))
        }

        /**
         * For a checked switch, this requests the permissions and stores the result under
         * permissionKey. For an unchecked switch, it just stores false. It lives in the companion,
         * so it needs the context passed in.
         */
        fun setPermission(context: Context,  button: SwitchButton, permissionKey: String, vararg permissions: String) {
            if (button.isChecked) {
                // 请求权限
                XXPermissions.with(context)
                    .permission(*permissions)
                    .request { granted, allGranted ->
                        val finalGranted = if (isLocationRequest(permissions)) {
                            // Location accepts any foreground grant. For example, if the user
                            // grants only approximate location, granted holds just COARSE and
                            // allGranted is false, but finalGranted is true.
                            hasForegroundLocationPermission(context) ||
                                    granted.contains(Manifest.permission.ACCESS_FINE_LOCATION) ||
                                    granted.contains(Manifest.permission.ACCESS_COARSE_LOCATION)
                        } else {
                            allGranted
                        }
                        VMOSMMKV.permission().putBoolean(permissionKey, finalGranted)
                        if (!finalGranted) {
                            // This runs in the request callback, after the switch already showed
                            // as on during the prompt.
                            button.isChecked = false
                        }

                    }
            } else {
                // 关闭开关
                button.isChecked = false
                VMOSMMKV.permission().putBoolean(permissionKey, false)
            }
        }

        /**
         * A request counts as a location request if it contains either the fine or the coarse
         * permission.
         */
        private fun isLocationRequest(permissions: Array<out String>): Boolean {
            return permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION) ||
                    permissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION)
        }

        /**
         * This is the companion copy of the instance check, because setPermission has no activity
         * to call it on.
         */
        private fun hasForegroundLocationPermission(context: Context): Boolean {
            return XXPermissions.isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION) ||
                    XXPermissions.isGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION)
        }
    }

    /**
     * Each step starts only inside the previous step's callback: foreground location, then nearby
     * devices, then background location. The first refusal calls onReject, and onComplete runs
     * only after all three steps pass.
     */
    private fun requestWifiRelatedPermissions(onComplete: () -> Unit, onReject: () -> Unit) {
        // The foregroundGranted flag is not used. For example, if fine is denied but coarse is
        // granted, the flag is false, yet the chain continues because either grant is enough.
        requestLocationPermissions(foregroundLocationPermissions()) { foregroundGranted ->
            updatePermissionStatus()

            // 没有前台定位权限则直接拒绝
            if (!hasForegroundLocationPermission()) {
                onReject()
                return@requestLocationPermissions
            }

            // This helper also serves non-location permissions. Below API 31 the list is empty, so
            // this step passes at once.
            requestLocationPermissions(nearbyDevicePermissions()) { nearbyGranted ->
                updatePermissionStatus()

                if (!nearbyGranted) {
                    onReject()
                    return@requestLocationPermissions
                }

                // Background location is the last step, and onComplete depends on it alone.
                requestBackgroundLocationPermission { backgroundGranted ->
                    updatePermissionStatus()
                    if (backgroundGranted) {
                        onComplete()
                    } else {
                        onReject()
                    }
                }
            }
        }
    }

    private fun requestLocationPermissions(permissions: List<String>, onResult: (Boolean) -> Unit) {
        // An empty list means nothing is needed on this API level, so the step reports success
        // without showing a dialog.
        if (permissions.isEmpty()) {
            onResult(true)
            return
        }
        // Only permissions not yet granted are requested. If all are already granted, the callback
        // runs at once with true.
        val missing = permissions.filter { !XXPermissions.isGranted(this, it) }
        if (missing.isEmpty()) {
            onResult(true)
            return
        }
        XXPermissions.with(this)
            .permission(*missing.toTypedArray())
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: List<String>, allGranted: Boolean) {

                    onResult(allGranted)
                }

                override fun onDenied(
                    permissions: List<String>,
                    doNotAskAgain: Boolean
                ) {
                    // After a permanent denial the system dialog can no longer appear, so the
                    // permission settings page opens instead. In both branches the step reports
                    // false.
                    if (doNotAskAgain) {
                        ToastUtils.showLong(R.string.permission_denied_tip)
                        XXPermissions.startPermissionActivity(this@PermissionManagerActivity, permissions)
                    } else {
                        ToastUtils.showLong(R.string.permission_denied_manual)
                    }
                    onResult(false)
                }
            })

    }

    private fun requestBackgroundLocationPermission(onResult: (Boolean) -> Unit) {
        // Below Android 10 there is no separate background permission, so the step reports true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
            !XXPermissions.isGranted(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        ) {
            XXPermissions.with(this)
                .permission(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                        onResult(allGranted)
                    }

                    override fun onDenied(
                        permissions: List<String>,
                        doNotAskAgain: Boolean
                    ) {
                        if (doNotAskAgain) {
                            ToastUtils.showLong(R.string.permission_denied_tip)
                            XXPermissions.startPermissionActivity(
                                this@PermissionManagerActivity,
                                permissions
                            )
                        } else {
                            ToastUtils.showLong(R.string.permission_denied_manual)
                        }
                        onResult(false)
                    }
                })
            return
        }
        onResult(true)
    }

    private fun foregroundLocationPermissions(): List<String> {
        return listOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
    }

    /**
     * API 31 and 32 add BLUETOOTH_SCAN only, and API 33 and above also add NEARBY_WIFI_DEVICES.
     */
    private fun nearbyDevicePermissions(): List<String> {
        val permissions = mutableListOf<String>()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissions += Manifest.permission.BLUETOOTH_SCAN
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions += Manifest.permission.NEARBY_WIFI_DEVICES
        }
        return permissions
    }

    private fun hasForegroundLocationPermission(): Boolean {
        return XXPermissions.isGranted(this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                XXPermissions.isGranted(this, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    /**
     * This runs after each step of the Wi-Fi chain, so the stored location flags follow the real
     * grants while the chain is in progress.
     */
    private fun updatePermissionStatus() {
        // The location key is stored as true only while its own switch is on, so granting location
        // through the Wi-Fi flow does not mark the location switch as enabled.
        if (hasForegroundLocationPermission() && mBinding.locationSwitchButton.isChecked) {
            VMOSMMKV.permission().putBoolean("LOCATION_PERMISSION", true)
        } else {
            VMOSMMKV.permission().putBoolean("LOCATION_PERMISSION", false)
        }
        
        // The background key is written only on Android 10 and above. On older versions it keeps
        // whatever value it had.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (XXPermissions.isGranted(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                VMOSMMKV.permission().putBoolean("ACCESS_BACKGROUND_LOCATION_PERMISSION", true)
            } else {
                VMOSMMKV.permission().putBoolean("ACCESS_BACKGROUND_LOCATION_PERMISSION", false)
            }
        }
        
        // WiFi权限通常是自动授予的
        VMOSMMKV.permission().putBoolean("ACCESS_WIFI_PERMISSION", true)
    }
}
