/*
 * Drives the first tab of the floating-ball panel: a main grid of session actions plus two
 * sub-panels that take its place, one for saved clipboard entries and one for feature switches.
 * Controls read and command the shared ball object (iBall, or IBallHolder.instance in the
 * sub-panels) for the current VM, quality, screen mode, screenshots, VM switching and reboot, and
 * keep switch and clipboard state in VMOSMMKV. onViewCreated wires the main grid once and ends by
 * applying the authorization rules. onResume rebuilds both sub-panels, returns to the main grid
 * and can open the clipboard panel once if newInstance asked for it. Wi-Fi access runs a chained
 * request of foreground location, nearby-device and background location permissions, refreshing
 * the stored flags after each step.
 */
package cn.galtator.cloudphone.activity.ball

import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.dialog.TopNotificationPopup
import cn.galtator.cloudphone.helper.VMOSMMKV
import cn.galtator.cloudphone.helper.report.REvent
import cn.galtator.cloudphone.helper.report.Reporter
import cn.galtator.cloudphone.home.bindDeviceOperationExpiry
import cn.galtator.cloudphone.home.checkOperationTime
import cn.galtator.cloudphone.mine.DefaultQualityActivity
import cn.galtator.cloudphone.permissions.DeviceOperationPermission
import cn.galtator.cloudphone.quality.DefaultQuality
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.reflect.TypeToken
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.kyleduo.switchbutton.SwitchButton
import com.lxj.androidktx.core.click
import com.lxj.androidktx.core.disable
import com.lxj.androidktx.core.enable
import com.lxj.androidktx.core.gone
import com.lxj.androidktx.core.runOnUIThread
import com.lxj.androidktx.core.visibleOrGone
import com.tencent.mars.xlog.Log
import com.galtator.R
import com.galtator.databinding.CommonEmptyViewBinding
import com.galtator.databinding.DialogFloatBallTab1Binding
import com.galtator.utils.ex.requestManageExternalStoragePermissionAndDo
import com.britenia.ability.utils.ResUtil
import com.britenia.baseview.MessageAlertDialog

/**
 * Handlers below call currVm() when they run, not when they are set, so each acts on whichever VM
 * the ball has selected at that moment.
 */
class BallTab1Fragment : BaseBallTabFragment<DialogFloatBallTab1Binding>() {

    companion object {
        /**
         * The flag goes into the fragment arguments so onResume can read it. onResume clears it
         * after its first use, so only the first resume after creation can open the clipboard
         * panel.
         */
        fun newInstance(openClipboard: Boolean = false): BallTab1Fragment {
            Log.d("BallTab1Fragment", "newInstance")
            val fragment = BallTab1Fragment()
            fragment.arguments = Bundle().apply { putBoolean("openClipboard", openClipboard) }
            return fragment
        }
    }

    override fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?): DialogFloatBallTab1Binding {
        Log.d(TAG, "inflateViewBinding: inflater=$inflater, container=$container")
        // The view is inflated with attachToParent false, so this call does not attach the root to
        // the container.
        return DialogFloatBallTab1Binding.inflate(inflater, container, false)
    }

    /**
     * Applies the authorization rules to the main grid. onViewCreated calls it last, so these
     * states override the plain list-size checks it makes earlier. An authorized VM disables every
     * listed entry and dims it to 0.45 alpha. An unauthorized or missing VM leaves them enabled.
     */
    private fun updateAuthorizedOperationState() {
        // A null current VM counts as not authorized here.
        val authorized = currVm()?.isAuthorized == true
        listOf(
            mBinding.layShaker,
            mBinding.layPaste,
            mBinding.layScreenshot,
            mBinding.layLocalScreenshot,
            mBinding.layPermission,
            mBinding.layUpload,
            mBinding.tvReboot,
        ).forEach { view ->
            view.isEnabled = !authorized
            view.alpha = if (authorized) 0.45f else 1f
        }
        // Reboot joins the loop above, but its final state comes from the REBOOT operation
        // permission alone. An authorized VM that holds that permission therefore keeps reboot
        // enabled.
        mBinding.tvReboot.isEnabled = currVm()?.canPerformOperation(DeviceOperationPermission.REBOOT) == true
        mBinding.tvReboot.alpha = if (mBinding.tvReboot.isEnabled) 1f else 0.45f

        // A null ball counts as zero VMs. Example: with two VMs and an unauthorized current VM,
        // both arrows are enabled. With one VM, or with any authorized VM, both are disabled.
        if (authorized || (iBall?.vmList?.size ?: 0) <= 1) {
            mBinding.layPrevious.disable()
            mBinding.layNext.disable()
            mBinding.layPrevious.alpha = 0.45f
            mBinding.layNext.alpha = 0.45f
        } else {
            mBinding.layPrevious.enable()
            mBinding.layNext.enable()
            mBinding.layPrevious.alpha = 1f
            mBinding.layNext.alpha = 1f
        }
    }

    /**
     * Swaps between the main grid and the permission panel. Going back to main is always allowed.
     * Leaving main needs a current VM whose isAuthorized is exactly false, so a null VM also keeps
     * the main grid.
     */
    private fun toggleMainOrPermissionUI(isMainUI: Boolean) {
        if (isMainUI.not() && currVm()?.isAuthorized != false) return
        Log.d(TAG, "toggleMainOrPermissionUI: isMainUI=$isMainUI")
        mBinding.layMain.visibleOrGone(isMainUI)
        mBinding.llPermission.visibleOrGone(!isMainUI)
    }

    private fun toggleMainOrClipboardUI(isMainUI: Boolean) {
        // Same guard as toggleMainOrPermissionUI. The report below fires only when the clipboard
        // panel is opened.
        if (isMainUI.not() && currVm()?.isAuthorized != false) return
        Log.d(TAG, "toggleMainOrClipboardUI: isMainUI=$isMainUI")
        if (isMainUI.not()) Reporter.fire(
            REvent.ON_CLICK_FLOAT_BALL_CLIPBOARD(
                currVm()?.padCode,
                currVm()?.supplierType,
                currVm()?.supplierType,
                currVm()?.equipmentId
            )
        )
        // On opening, while isClipboardToCVM is set, the device clipboard text goes to
        // VMOSMMKV.addClipboard (an empty string if there is none). setClipboardUI then rebuilds
        // the list from storage, so that entry appears.
        if (isMainUI.not()) {
            if (VMOSMMKV.Default.isClipboardToCVM) {
                VMOSMMKV.addClipboard(ClipboardUtils.getText()?.toString() ?: "")
            }
            setClipboardUI()
        }
        // layMain and llClipboard are given opposite visibility, so only one of them shows after
        // this.
        mBinding.layMain.visibleOrGone(isMainUI)
        mBinding.llClipboard.visibleOrGone(!isMainUI)
    }

    /**
     * 设置权限面板上所有开关的状态和监听
     */
    private fun setPermissionUI() {
        Log.d(TAG, "setPermissionUI")
        // 点击标题返回主界面
        mBinding.layTitle.click {
            toggleMainOrPermissionUI(true)
        }
        // The back action above is wired before this check, so the title still returns to the main
        // grid when no ball instance exists. In that case none of the switches get a listener.
        val ball = IBallHolder.instance ?: return
        // 初始化麦克风/相机/定位/Wifi权限开关
        setCheckedListener(mBinding.microphoneButton, "MICRO_PHONE", "android.permission.RECORD_AUDIO")
        setCheckedListener(mBinding.cameraButton, "CAMERA_PERMISSION", "android.permission.CAMERA")
        setCheckedListener(mBinding.locationSwitchButton, "LOCATION_PERMISSION", "android.permission.ACCESS_FINE_LOCATION")
        // The Wi-Fi switch passes its key as the permission too. setCheckedListener recognizes
        // that string and sends it to the multi-step Wi-Fi request instead of a single runtime
        // permission.
        setCheckedListener(mBinding.wifiButton, "ACCESS_WIFI_PERMISSION", "ACCESS_WIFI_PERMISSION")
        // 重力感应开关：初始化并设置切换监听（无权限弹窗，直接保存）
        mBinding.gravitySensorButton.setCheckedNoEvent(VMOSMMKV.permission().getBoolean("SENSOR_PERMISSION", false))
        // ball is captured when this runs, but currVm() is read inside the listener, so the report
        // names the VM that is current at toggle time.
        mBinding.gravitySensorButton.setOnCheckedChangeListener { buttonView, isChecked ->
            VMOSMMKV.permission().putBoolean("SENSOR_PERMISSION", isChecked)
            Reporter.fire(REvent.ON_CLICK_RENDER_DRAWER_OP(ball.currVm()?.padCode, ball.currVm()?.supplierName, buttonView.transitionName, isChecked.toString(), ball.currVm()?.supplierType, ball.currVm()?.equipmentId))
        }
        // 摇晃按钮仅灵翼云/百度云/腾讯云机型显示
        mBinding.layShaker.visibleOrGone(ball.currVm()?.let { it.isLingYiPod || it.isBaiduPod() || it.isTencentPod() } ?: false)
        // 震动权限仅字节跳动云机/本地存储机型显示
        val isShowVibrator = ball.currVm()?.let { it.isByteDancePod() || it.isLocalStorage } ?: false
        // The three vibrator views share one flag so they show or hide together.
        mBinding.vibratorView.visibleOrGone(isShowVibrator)
        mBinding.tvVibrator.visibleOrGone(isShowVibrator)
        mBinding.vibratorSwitchButton.visibleOrGone(isShowVibrator)
        // 初始化震动开关状态
        mBinding.vibratorSwitchButton.setCheckedNoEvent(VMOSMMKV.permission().getBoolean("VIBRATOR_PERMISSION", false))
        // 设置震动开关监听：直接保存状态并上报（无弹窗）
        mBinding.vibratorSwitchButton.setOnCheckedChangeListener { buttonView, isChecked ->
            VMOSMMKV.permission().putBoolean("VIBRATOR_PERMISSION", isChecked)
            Reporter.fire(REvent.ON_CLICK_RENDER_DRAWER_OP(ball.currVm()?.padCode, ball.currVm()?.supplierName, buttonView.transitionName, isChecked.toString(), ball.currVm()?.supplierType, ball.currVm()?.equipmentId))
        }
    }

    /**
     * 设置剪切板UI（列表+清空+应用粘贴）；onResume时刷新
     */
    private fun setClipboardUI() {
        // Rebuilds the clipboard panel on every call with a new adapter, a new empty view and
        // fresh listeners, so it always reflects the list stored at that moment.
        Log.d(TAG, "setClipboardUI")
        // 返回箭头→回到主底栏面板
        mBinding.ivBack2.click {
            toggleMainOrClipboardUI(true)
        }
        // 读取MMKV中已保存的剪切板列表
        val clipboardList: List<String> = GsonUtils.fromJson(VMOSMMKV.Default.globalClipboard, object : TypeToken<List<String?>?>() {}.type)
        // 更新标题显示当前数量
        mBinding.tvClip1.text = "剪切板(${clipboardList.size}/10)"
        // 创建适配器并绑定到RecyclerView
        val adapter = ClipboardAdapter()
        // The adapter shows this empty view while the list has no entries, for example right after
        // the delete action.
        val emptyView = CommonEmptyViewBinding.inflate(LayoutInflater.from(requireContext())).root
        adapter.setEmptyView(emptyView)
        mBinding.rvClip.adapter = adapter
        adapter.setNewInstance(clipboardList as MutableList<String?>?)
        // 删除按钮→清空所有剪切板记录（仅清空MMKV存储，不影响当前设备剪切板）
        mBinding.ivDelete.click {
            // Storage is reset to an empty JSON array, so the fromJson call above can still parse
            // it on the next rebuild.
            VMOSMMKV.Default.globalClipboard = "[]"
            adapter.setNewInstance(ArrayList())
            // The title is written here directly because resetting the adapter does not recompute
            // it.
            mBinding.tvClip1.text = "剪切板(0/10)"
            ToastUtils.showShort("已全部清空")
        }
        // 列表项绑定：点击按钮→将所选文本粘贴到云机
        val ball = IBallHolder.instance ?: return
        // Each row's iv1 button pastes that row's text through the ball. The listener is
        // registered only when IBallHolder.instance exists; otherwise rows still show but do
        // nothing.
        adapter.setItemListener { holder, item ->
            holder.binding_2.iv1.click { ball.paste(item) }
        }
    }

    /**
     * 初始化指定权限开关的初始状态和监听;开关监听：
     *  - 开启：按权限类型弹窗提示 → 请求运行时权限（Wifi需定位+附近设备+后台定位多权限组合）
     *  - 关闭：直接保存状态（无系统权限可撤销）
     *  - 操作结果：成功提示 + 上报云机事件
     */
    private fun setCheckedListener(switchButton: SwitchButton, permissionKey: String, permission: String) {
        // The switch starts from the stored key, set without firing its listener. After that the
        // listener keeps storage and switch in step: a refused request unchecks the switch
        // silently and stores false.
        Log.d(TAG, "setCheckedListener: switchButton=$switchButton, permissionKey=$permissionKey, permission=$permission")
        // 首次进入读取MMKV中保存的权限状态，设置开关初始位置
        switchButton.setCheckedNoEvent(VMOSMMKV.permission().getBoolean(permissionKey, false))
        // 开关切换监听：
        switchButton.setOnCheckedChangeListener { buttonView, _isChecked ->
            Log.d(TAG, "setCheckedListener.onCheckedChange: buttonView=$buttonView, isChecked=$_isChecked")
            // Only switching on asks for a permission. Each known permission first shows a top
            // popup explaining its use. Any other value skips the popup and goes straight to the
            // request.
            if (_isChecked) {
                // --- 权限开启 ---
                // 按权限类型弹出顶部引导弹窗，提前告知用户权限用途
                when (permission) {
                    "android.permission.RECORD_AUDIO" -> TopNotificationPopup.show(requireContext(), R.string.permission_microphone, R.string.permission_microphone_tip)
                    "android.permission.CAMERA" -> TopNotificationPopup.show(requireContext(), R.string.permission_camera, R.string.permission_camera_tip)
                    "android.permission.ACCESS_FINE_LOCATION" -> TopNotificationPopup.show(requireContext(), R.string.permission_location, R.string.permission_location_tip)
                    "ACCESS_WIFI_PERMISSION" -> {
                        TopNotificationPopup.show(requireContext(), R.string.permission_wifi, R.string.permission_wifi_tip)
                        // On success this stores true and reports. If any step is refused, it
                        // unchecks the switch, stores false and always opens the app settings
                        // page. The generic path below opens settings only for a permanent denial.
                        requestWifiRelatedPermissions({
                            VMOSMMKV.permission().putBoolean(permissionKey, true)
                            changeStateSuccess(switchButton, _isChecked)
                        }, {
                            switchButton.setCheckedNoEvent(false)
                            VMOSMMKV.permission().putBoolean(permissionKey, false)
                            ToastUtils.showLong(R.string.permission_denied_manual)
                            PermissionUtils.launchAppDetailsSettings()
                        })
                        // Skips the generic request below. The Wi-Fi key is not a real
                        // permission name, so it must never reach XXPermissions.
                        return@setOnCheckedChangeListener
                    }
                }
                // 定位权限需同时请求精确+粗略定位
                val grantList = if (permission == "android.permission.ACCESS_FINE_LOCATION") {
                    // Example: the location switch requests both fine and coarse location, while
                    // the microphone switch requests only RECORD_AUDIO.
                    arrayOf("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")
                } else arrayOf(permission)
                // 发起权限请求
                XXPermissions.with(requireContext()).permission(*grantList).request(object : OnPermissionCallback {
                    override fun onGranted(permissions: List<String>, all: Boolean) {
                        Log.d(TAG, "setCheckedListener.onGranted: permission=$permission, all=$all")
                        // The key stores the all flag. A partial grant therefore records false and
                        // skips the success toast and report.
                        VMOSMMKV.permission().putBoolean(permissionKey, all)
                        if (all) changeStateSuccess(switchButton, _isChecked)
                    }

                    override fun onDenied(permissions: List<String>, never: Boolean) {
                        Log.d(TAG, "setCheckedListener.onDenied: permission=$permission, never=$never")
                        // Unchecking without an event keeps the listener from running again and
                        // reaching the off branch, which would show the success toast and report.
                        switchButton.setCheckedNoEvent(false)
                        VMOSMMKV.permission().putBoolean(permissionKey, false)
                        // never marks a permanent denial, where no in-app prompt can appear, so
                        // the user is sent to the system settings page.
                        if (never) {
                            ToastUtils.showLong(R.string.permission_denied_manual)
                            PermissionUtils.launchAppDetailsSettings()
                        }
                    }
                })
            } else {
                // --- 权限关闭 ---
                // Android权限无法撤销，直接保存状态。
                VMOSMMKV.permission().putBoolean(permissionKey, false)
                // 显示成功提示 + 上报事件
                changeStateSuccess(switchButton, _isChecked)
            }
        }
    }

    /**
     * 权限切换成功后的UI提示和事件上报
     * 提示"切换成功，重新连接后生效"；
     * 上报REvent.ON_CLICK_RENDER_DRAWER_OP事件，包含padCode、开关的transitionName和开启状态。
     */
    private fun changeStateSuccess(switchButton: SwitchButton, _isChecked: Boolean) {
        Log.d(TAG, "changeStateSuccess: switchButton=$switchButton, isChecked=$_isChecked")
        ToastUtils.showShort("切换成功，重新连接后生效")
        // The VM fields are read when the report fires, which may be after an asynchronous
        // permission callback, so they describe the VM that is current then.
        Reporter.fire(REvent.ON_CLICK_RENDER_DRAWER_OP(IBallHolder.instance?.currVm()?.padCode, iBall?.currVm()?.supplierName, switchButton.transitionName, _isChecked.toString(), iBall?.currVm()?.supplierType, iBall?.currVm()?.equipmentId))
    }

    /**
     * Wires the main grid once per view. Click handlers read currVm() when clicked, while ball is
     * the instance captured here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Log.d(TAG, "onViewCreated: view=$view, savedInstanceState=$savedInstanceState")
        super.onViewCreated(view, savedInstanceState)
        // 退出按钮：点击后结束退出主界面
        mBinding.tvExit.setOnClickListener {
            Reporter.fire(REvent.ON_CLICK_FLOAT_BALL_EXIT(currVm()?.padCode, currVm()?.supplierType, currVm()?.supplierType, currVm()?.equipmentId))
            iBall?.exit() ?: activity?.finish()
        }
        val ball = iBall ?: return
        // 无设备则不初始化面板
        if (ball.vmList.isEmpty() || ball.vmList.none { it.isSelected }) {
            return
        }
        // The RTT callback is replaced on each view creation. It checks isVisible when invoked, so
        // updates that arrive while the fragment is hidden are dropped, not queued.
        ball.onRttChanged = { delay, loss ->
            if (isVisible) {
                runOnUIThread { // 确保在主线程运行
                    // --- 设置延迟颜色 ---
                    val delayColor = when (delay) {
                        in 0..90 -> ColorUtils.getColor(R.color.green_primary) // 优 (0~90ms)
                        in 91..150 -> ColorUtils.getColor(R.color.yellow_primary) // 良 (91~150ms)
                        else -> ColorUtils.getColor(R.color.red_primary) // 差 (其余)
                    }
                    mBinding.tvDelay.setTextColor(delayColor)
                    // 同时更新图标颜色，保持风格统一
                    val iconTint = when (delay) {
                        in 0..90 -> ColorStateList.valueOf(ColorUtils.getColor(R.color.green_primary))
                        in 91..150 -> ColorStateList.valueOf(ColorUtils.getColor(R.color.yellow_primary))
                        else -> ColorStateList.valueOf(ColorUtils.getColor(R.color.red_primary))
                    }
                    mBinding.ivRtt.imageTintList = iconTint
                    // --- 设置文本 ---
                    mBinding.tvDelay.text = "${delay}ms"
                    // A null loss is shown as 0%.
                    mBinding.tvLost.text = "丢包率 ${loss ?: 0}%"
                }
            }
        }
        // With no controller the switch row is hidden and both mode buttons are disabled.
        val controller = PlaybackModeController.find(requireActivity())
        mBinding.playbackModeSwitch.visibility = if (controller != null) View.VISIBLE else View.GONE
        listOf(mBinding.playbackModeFloat to false, mBinding.playbackModePro to true).forEach { (view, professional) ->
            view.isSelected = (controller?.isProfessional == true) == professional
            view.contentDescription = if (professional) "切换到专业模式" else "切换到默认模式"
            // Mode changes are allowed only for a VM whose isAuthorized is false. A null VM
            // disables them as well.
            view.isEnabled = controller != null && ball.currVm()?.isAuthorized == false
            view.alpha = if (view.isEnabled) 1f else 0.45f
            view.setOnClickListener { controller?.setProfessional(professional) }
        }
        // A child's position is its quality level. The child at index i is selected when
        // getCurrQuality() returns i, so level 2 selects the third child.
        val qualityViews = mBinding.layQualityLevel.children.mapIndexed { index, view -> view to index }.toList()
        qualityViews.forEach { (view, index) ->
            view.isSelected = index == ball.getCurrQuality()
            // With a session, the levels are enabled only while it is current, has a non-negative
            // actual level and has no pending change. Without a session they stay enabled.
            view.isEnabled = ball.qualitySession?.let { it.isCurrent() && it.actualLevel >= 0 && it.pendingLevel == null } ?: true
            view.setOnClickListener {
                // Tapping the level that is already selected does nothing and leaves the panel
                // open.
                if (!view.isSelected) {
                    ball.changeQuality(index)
                    ball.dismissListener?.invoke() // 点击画质后关闭面板
                }
            }
        }
        // The entry shows only when a quality session exists. Its text names the default quality
        // saved for the current account.
        mBinding.defaultQualityEntry.isVisible = ball.qualitySession != null
        mBinding.defaultQualityEntry.text = getString(
            R.string.default_quality_summary,
            DefaultQuality.label(DefaultQuality.store.load(DefaultQuality.store.account())),
        )
        mBinding.defaultQualityEntry.setOnClickListener {
            DefaultQualityActivity.start(requireContext())
            ball.dismissListener?.invoke()
        }

        // The initial state comes from the saved full-screen flag. Each tap flips it and passes
        // the new value to toggleScreen.
        mBinding.layFullscreen.isActivated = VMOSMMKV.Default.podFullScreen
        mBinding.layFullscreen.click {
            mBinding.layFullscreen.isActivated = !mBinding.layFullscreen.isActivated
            ball.toggleScreen(mBinding.layFullscreen.isActivated)
            ball.dismissListener?.invoke() // 切换全屏后关闭面板
        }

        // Opens the clipboard panel only for an unauthorized VM; toggleMainOrClipboardUI repeats
        // the same check.
        mBinding.layPaste.click(0) { if (currVm()?.isAuthorized == false) toggleMainOrClipboardUI(false) }

        // For the pod type tested here, the remote screenshot entry is hidden, though its click
        // handler below is still set.
        if (ball.currVm()?.isBaiduPod() == true) {
            mBinding.layScreenshot.gone()
        }

        mBinding.layScreenshot.click {
            Reporter.fire(REvent.ON_CLICK_FLOAT_BALL_SCREENSHOT(currVm()?.padCode, currVm()?.supplierType, currVm()?.supplierType, currVm()?.equipmentId))
            // The remote screenshot runs in the view lifecycle scope, while the local one below
            // uses the fragment's own lifecycleScope.
            ball.screenshot(viewLifecycleOwner.lifecycleScope)
            ball.dismissListener?.invoke() // 截图后关闭面板
        }
        mBinding.layLocalScreenshot.click(500) {
            // The local screenshot runs only after manage-storage access is granted. With a null
            // context nothing happens.
            context?.requestManageExternalStoragePermissionAndDo(onPermissionGranted = {
                ball.localScreenshot(requireContext(), lifecycleScope)
                ball.dismissListener?.invoke() // 截图后关闭面板
            })
        }
        mBinding.layPermission.click { if (currVm()?.isAuthorized == false) toggleMainOrPermissionUI(false) }

        // ====================== 前后切换按钮 ======================
        // 初始根据列表是否有多个虚拟机，禁用/启用按钮

        if (ball.vmList.size <= 1) {
            mBinding.layPrevious.disable()
        } else {
            mBinding.layPrevious.enable()
        }

        if (ball.vmList.size <= 1) {
            mBinding.layNext.disable()
        } else {
            mBinding.layNext.enable()
        }

        // 切换到上一个虚拟机
        mBinding.layPrevious.click {
            Reporter.fire(REvent.ON_CLICK_FLOAT_BALL_PREVIOUS(currVm()?.padCode, currVm()?.supplierType, currVm()?.supplierType, currVm()?.equipmentId))
            ball.previous(requireContext())
        }

        mBinding.layUpload.click {
            Reporter.fire(REvent.ON_CLICK_FLOAT_BALL_UPLOAD(currVm()?.padCode, currVm()?.supplierType, currVm()?.supplierType, currVm()?.equipmentId))
            Exception().printStackTrace()
            ball.upload()
        }
        mBinding.layNext.click {
            Reporter.fire(REvent.ON_CLICK_FLOAT_BALL_NEXT(currVm()?.padCode, currVm()?.supplierType, currVm()?.supplierType, currVm()?.equipmentId))
            ball.next(requireContext())
        }
        mBinding.tvReboot.click {
            // These checks decide whether the dialog opens. The confirm handler repeats them
            // because the selected VM or its operation window can change while the dialog is open.
            val vm = currVm() ?: return@click
            if (!vm.canPerformOperation(DeviceOperationPermission.REBOOT) || !vm.checkOperationTime()) return@click
            val messageAlertDialog = MessageAlertDialog(requireContext())
            messageAlertDialog.setMessage(getString(R.string.reboot_message))
                .setDialogTitle(getString(R.string.reboot_title))
                .setCancelClickListener(ResUtil.getString(R.string.commons_cancel)) { dialog, _ -> dialog.dismissDialog() }
                .setConfirmClickListener(R.string.commons_reboot_cvm) { dialog, _ ->
                    if (currVm()?.equipmentId == vm.equipmentId && vm.checkOperationTime()) {
                        Reporter.fire(REvent.ON_CLICK_FLOAT_BALL_REBOOT(currVm()?.padCode, currVm()?.supplierType, currVm()?.supplierType, currVm()?.equipmentId))
                        if (currVm()?.canPerformOperation(DeviceOperationPermission.REBOOT) == true) ball.reboot()
                    }
                    dialog.dismissDialog()
                }
            messageAlertDialog.getConfirmTextView().setBackgroundResource(R.drawable.shape_rect_solid_red_primary_c46)
            // The dialog's content view is bound to this VM's operation expiry, with a callback
            // that closes the dialog.
            messageAlertDialog.contentView?.let { bindDeviceOperationExpiry(it, vm) { messageAlertDialog.dismissDialog() } }
            messageAlertDialog.showDialog()
        }

        mBinding.layShaker.setOnClickListener {
            // 摇晃按钮
            if (currVm()?.isAuthorized == false) {
                Reporter.fire(REvent.ON_CLICK_FLOAT_BALL_SHAKER(currVm()?.padCode, currVm()?.supplierType, currVm()?.supplierType, currVm()?.equipmentId))
                ball.startShaker()
            }
        }
        updateAuthorizedOperationState()
    }


    /**
     * Runs on every resume, so both sub-panels are rebuilt from storage and the fragment always
     * comes back on the main grid.
     */
    override fun onResume() {
        Log.d(TAG, "onResume")
        super.onResume()
        // 每次可见时重新初始化权限状态和剪切板内容
        setPermissionUI()
        toggleMainOrPermissionUI(true)
        // Returning to main does not rebuild the clipboard panel, so setClipboardUI is called
        // explicitly here first.
        setClipboardUI()
        toggleMainOrClipboardUI(true)
        if (arguments?.getBoolean("openClipboard") == true) {
            // The flag is cleared before the panel opens, so later resumes, such as returning from
            // the settings page, do not reopen it.
            arguments?.putBoolean("openClipboard", false)
            if (currVm()?.isAuthorized == false) toggleMainOrClipboardUI(false)
        }
    }

    // ---------- Android WiFi/蓝牙 权限动态请求工具方法 ----------

    /**
     * 请求 WiFi 相关权限（定位权限 + Android 12+ 附近设备权限 + 后台定位权限）。
     * 分步骤请求：前台定位 → 附近设备 → 后台定位(Android Q+)。
     *
     * @param onComplete 全部成功时回调
     * @param onReject   任意一步被拒绝时回调
     */
    private fun requestWifiRelatedPermissions(onComplete: () -> Unit, onReject: () -> Unit) {
        Log.d(TAG, "requestWifiRelatedPermissions: onComplete=$onComplete, onReject=$onReject")
        // 先请求前台定位权限（WiFi 扫描/连接需要）
        requestLocationPermissions(foregroundLocationPermissions()) { _ ->
            updatePermissionStatus()
            // Step one checks the actual grant state, not the callback result, so granting only
            // coarse location is enough to continue.
            if (!hasForegroundLocationPermission()) {
                onReject()
                return@requestLocationPermissions
            }
            // 再请求附近设备权限（Android 12+ 蓝牙扫描 + Android 13+ 附近WiFi设备；API 低于 31 列表为空，直接通过）
            requestLocationPermissions(nearbyDevicePermissions()) { granted ->
                updatePermissionStatus()
                // Below API 31 the list is empty, so requestLocationPermissions answers true at
                // once without a prompt.
                if (!granted) {
                    onReject()
                    return@requestLocationPermissions
                }
                // 最后请求后台定位权限（Android Q+）
                requestBackgroundLocationPermission { backgroundGranted ->
                    updatePermissionStatus()
                    // updatePermissionStatus runs after each step, so the stored location,
                    // background and Wi-Fi flags match the system even when the chain stops early.
                    if (backgroundGranted) {
                        onComplete()
                    } else {
                        onReject()
                    }
                }
            }
        }
    }

    /**
     * Requests only the permissions not yet granted. When none are missing it reports true
     * synchronously without any prompt. A partial grant reports false through the all flag.
     */
    private fun requestLocationPermissions(permissions: List<String>, onResult: (Boolean) -> Unit) {
        Log.d(TAG, "requestLocationPermissions: permissions=$permissions")
        val missingPermissions = permissions.filterNot { XXPermissions.isGranted(requireContext(), it) }
        if (missingPermissions.isNotEmpty()) {
            XXPermissions.with(this).permission(*missingPermissions.toTypedArray()).request(object : OnPermissionCallback {
                override fun onGranted(permissions: List<String>, all: Boolean) {
                    Log.d(TAG, "requestLocationPermissions.onGranted: permissions=$permissions, all=$all")
                    onResult(all)
                }

                override fun onDenied(permissions: List<String>, never: Boolean) {
                    Log.d(TAG, "requestLocationPermissions.onDenied: permissions=$permissions, never=$never")
                    onResult(false)
                }
            })
            return
        }
        onResult(true)
    }

    /**
     * Below API 29 there is no separate background permission, so this reports true at once. It
     * does the same when the permission is already granted.
     */
    private fun requestBackgroundLocationPermission(onResult: (Boolean) -> Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
            !XXPermissions.isGranted(requireContext(), "android.permission.ACCESS_BACKGROUND_LOCATION")
        ) {
            XXPermissions.with(this).permission("android.permission.ACCESS_BACKGROUND_LOCATION")
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: List<String>, all: Boolean) {
                        onResult(all)
                    }

                    override fun onDenied(permissions: List<String>, never: Boolean) {
                        onResult(false)
                    }
                })
            return
        }
        onResult(true)
    }

    /**
     * Having either of these counts as foreground location for hasForegroundLocationPermission.
     */
    private fun foregroundLocationPermissions(): List<String> {
        return listOf("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")
    }

    /**
     * Example: API 31 or 32 gives only BLUETOOTH_SCAN, API 33 and up gives both, and older
     * versions give an empty list.
     */
    private fun nearbyDevicePermissions(): List<String> {
        return buildList {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) add("android.permission.BLUETOOTH_SCAN")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) add("android.permission.NEARBY_WIFI_DEVICES")
        }
    }

    private fun hasForegroundLocationPermission(): Boolean =
        XXPermissions.isGranted(requireContext(), "android.permission.ACCESS_FINE_LOCATION") ||
                XXPermissions.isGranted(requireContext(), "android.permission.ACCESS_COARSE_LOCATION")

    /**
     * Recomputes the stored permission flags from the system state. It overwrites
     * LOCATION_PERMISSION, the key behind the location switch, so the Wi-Fi flow can change that
     * switch's stored value. The switch shows the new value the next time setPermissionUI runs.
     */
    private fun updatePermissionStatus() {
        Log.d(TAG, "updatePermissionStatus")
        val hasForegroundLocationPermission = hasForegroundLocationPermission()

        VMOSMMKV.permission().putBoolean("LOCATION_PERMISSION", hasForegroundLocationPermission)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            VMOSMMKV.permission().putBoolean(
                "ACCESS_BACKGROUND_LOCATION_PERMISSION",
                XXPermissions.isGranted(requireContext(), "android.permission.ACCESS_BACKGROUND_LOCATION")
            )
        }

        // Wi-Fi access needs foreground location, ACCESS_WIFI_STATE and, from API 31,
        // BLUETOOTH_SCAN. Example: on API 30 with coarse location and ACCESS_WIFI_STATE granted,
        // the flag is true. The Wi-Fi success callback later writes true to this key again.
        val hasWifiAccess = hasForegroundLocationPermission &&
                XXPermissions.isGranted(requireContext(), "android.permission.ACCESS_WIFI_STATE") &&
                (Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
                        XXPermissions.isGranted(requireContext(), "android.permission.BLUETOOTH_SCAN"))
        VMOSMMKV.permission().putBoolean("ACCESS_WIFI_PERMISSION", hasWifiAccess)
    }

}
