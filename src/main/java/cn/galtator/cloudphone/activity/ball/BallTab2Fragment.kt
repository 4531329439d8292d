/*
 * Hosts the second tab of the floating ball panel, whose switches control clipboard-to-phone sync,
 * navigation bar visibility, local input method and audio injection for the selected cloud VM.
 * Each switch writes its state to MMKV, to the shared IBall callbacks or to the VePhoneEngine
 * audio service, then sends a render-drawer report event. The local input switch is the one remote
 * setting: its state is loaded and updated through LocalInputMethodConfigSyncHelper in coroutines
 * tied to the view lifecycle, and the fetched config is kept in systemConfig. onResume re-syncs
 * the clipboard and nav bar switches from MMKV.
 */
package cn.galtator.cloudphone.activity.ball

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.helper.LocalInputMethodConfigSyncHelper
import cn.galtator.cloudphone.helper.VMOSMMKV
import cn.galtator.cloudphone.helper.report.REvent
import cn.galtator.cloudphone.helper.report.Reporter
import cn.galtator.cloudphone.service.vo.SystemConfigData
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mars.xlog.Log
import com.galtator.R
import com.galtator.databinding.DialogFloatBallTab2Binding
import com.volcengine.phone.VePhoneEngine
import kotlinx.coroutines.launch

class BallTab2Fragment : BaseBallTabFragment<DialogFloatBallTab2Binding>() {

    /**
     * Last config returned by the helper's load or update, passed back into the next update. It
     * stays null until a load or update succeeds.
     */
    var systemConfig: SystemConfigData? = null

    override fun inflateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): DialogFloatBallTab2Binding {
        Log.d(TAG, "inflateViewBinding: inflater=$inflater, container=$container")
        return DialogFloatBallTab2Binding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Log.d(TAG, "onViewCreated: view=$view, savedInstanceState=$savedInstanceState")
        super.onViewCreated(view, savedInstanceState)
        // With no holder or no VMs, none of the switch listeners below are attached.
        if (iBall == null || iBall.vmList.isEmpty()) return
        // Also stops when no VM in the list is marked selected.
        iBall.vmList.firstOrNull { it.isSelected } ?: return

        // 剪切板到真机
        mBinding.swcClipboardToReal.setOnCheckedChangeListener { _, isChecked ->
            VMOSMMKV.Default.isClipboardToRealPhone = isChecked
            Reporter.fire(
                REvent.ON_CLICK_RENDER_DRAWER_OP(
                    iBall.currVm()?.padCode,
                    iBall.currVm()?.supplierName,
                    "ClipboardToRealPhone",
                    isChecked.toString(),
                    iBall.currVm()?.supplierType,
                    iBall.currVm()?.equipmentId
                )
            )
        }

        // 显示导航栏（档板）
        mBinding.swcNaviBar.setOnCheckedChangeListener { _, isChecked ->
            VMOSMMKV.Default.isNavBarHide = !isChecked
            // Passes the hide flag, the inverse of the switch, so checked (shown) sends false.
            iBall.onToggleNavBar?.invoke(VMOSMMKV.Default.isNavBarHide)
            Reporter.fire(
                REvent.ON_CLICK_RENDER_DRAWER_OP(
                    iBall.currVm()?.padCode,
                    iBall.currVm()?.supplierName,
                    "nav_status",
                    (!VMOSMMKV.Default.isNavBarHide).toString(),
                    iBall.currVm()?.supplierType,
                    iBall.currVm()?.equipmentId
                )
            )
        }
        // Seeds the switch from the local MMKV value before the listener is attached, until the
        // remote load below replaces it.
        mBinding.localInputButton.setCheckedNoEvent(VMOSMMKV.Default.isLocalInputEnable)
        mBinding.localInputButton.setOnCheckedChangeListener { compoundButton, isChecked ->
            val preValue = VMOSMMKV.Default.isLocalInputEnable
            val reportTag = compoundButton.transitionName
            // Disabled while the update is in flight so another toggle cannot start a second
            // update; it is re-enabled on both the success and failure paths.
            compoundButton.isEnabled = false
            // Runs on the view lifecycle scope, so the work is cancelled if the view is destroyed.
            viewLifecycleOwner.lifecycleScope.launch {
                val result = LocalInputMethodConfigSyncHelper.update(systemConfig, isChecked)
                // A null result counts as failure: the switch goes back to its earlier value and a
                // network error toast is shown.
                if (result == null) {
                    mBinding.localInputButton.setCheckedNoEvent(preValue)
                    ToastUtils.showShort(R.string.commons_net_err)
                } else {
                    systemConfig = result
                    iBall.onLocalInputEnable?.invoke(isChecked)
                    Reporter.fire(
                        REvent.ON_CLICK_RENDER_DRAWER_OP(
                            iBall.currVm()?.padCode,
                            iBall.currVm()?.supplierName,
                            reportTag,
                            isChecked.toString(),
                            iBall.currVm()?.supplierType,
                            iBall.currVm()?.equipmentId
                        )
                    )
                }
                compoundButton.isEnabled = true
            }
        }
        // Called after the listener is attached; it also disables the switch until the load
        // finishes.
        loadLocalInputMethodConfig()

        // 音频注入
        mBinding.sbAudioInject.setCheckedNoEvent(true)
        mBinding.sbAudioInject.setOnCheckedChangeListener { _, isChecked ->
            Log.d(TAG, "sbAudioInject clicked: isChecked=$isChecked")
            VePhoneEngine.getInstance().audioService?.setAudioInjectionState(isChecked)
            Reporter.fire(
                REvent.ON_CLICK_RENDER_DRAWER_OP(
                    currVm()?.padCode,
                    currVm()?.supplierName,
                    "audioInjection",
                    isChecked.toString(),
                    currVm()?.supplierType,
                    currVm()?.equipmentId
                )
            )
        }
        // Lets outside changes to the injection state move the switch without sending a report.
        iBall.onAudioInjectionStateChanged = {
            mBinding.sbAudioInject.setCheckedNoEvent(it)
            Log.d(TAG, "onAudioInjectionStateChanged: isEnabled=$it")
        }
    }

    private fun loadLocalInputMethodConfig() {
        // Blocks toggling until the remote config has been fetched.
        mBinding.localInputButton.isEnabled = false
        viewLifecycleOwner.lifecycleScope.launch {
            LocalInputMethodConfigSyncHelper.load()?.let {
                systemConfig = it
                // Only a value of 1 enables local input; 0 or any other value turns it off.
                val localInputEnable = it.localInputMethod == 1
                mBinding.localInputButton.setCheckedNoEvent(localInputEnable)
                iBall?.onLocalInputEnable?.invoke(localInputEnable)
            }
            // Re-enabled even when the load returns null; the switch then keeps the MMKV value set
            // in onViewCreated.
            mBinding.localInputButton.isEnabled = true
        }
    }

    override fun onResume() {
        Log.d(TAG, "onResume")
        super.onResume()
        mBinding.swcClipboardToReal.setCheckedNoEvent(VMOSMMKV.Default.isClipboardToRealPhone)
        // Inverted: a stored isNavBarHide of true shows the switch unchecked.
        mBinding.swcNaviBar.setCheckedNoEvent(!VMOSMMKV.Default.isNavBarHide)
    }

    companion object {
        /**
         * Creates the fragment with an empty arguments Bundle.
         */
        fun newInstance(): BallTab2Fragment {
            Log.d("BallTab2Fragment", "newInstance")
            val args = Bundle()
            val fragment = BallTab2Fragment()
            fragment.arguments = args
            return fragment
        }
    }
}
