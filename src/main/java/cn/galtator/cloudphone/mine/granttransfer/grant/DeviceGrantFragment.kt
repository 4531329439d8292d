/*
 * Builds the screen for granting selected cloud devices to another user: it gathers devices,
 * recipient, permissions, duration and agreement consent, and enables confirmation only when all
 * of them pass. Device list, duration and permissions live in GrantViewModel flows, and collectors
 * started in observe() redraw the list, the quick-duration chips and the confirm button on each
 * emission. updateConfirmButton is the one place that recomputes duration text, the duration error
 * and button state. Every input change, the timer and the open confirmation dialog call it.
 * Submission goes through a dialog that rechecks the button before launching GrantDeviceAction,
 * with submitting blocking a second launch.
 */
package cn.galtator.cloudphone.mine.granttransfer.grant

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ConvertUtils
import com.lxj.androidktx.core.click
import com.galtator.R
import com.galtator.bean.cvm.CloudVM
import com.galtator.databinding.FragmentDeviceGrantBinding
import com.galtator.databinding.ItemDeviceGrantFooterExpandBinding
import com.galtator.databinding.ItemRenewEmptyBinding
import com.galtator.utils.ExpiredTimerUtils
import com.galtator.utils.GrantDurationState
import com.galtator.utils.appendClickable
import com.galtator.utils.ex.generateGroupManageIntent
import com.galtator.utils.ex.waitGroupResults
import com.britenia.baseview.BaseCompatFragment
import com.britenia.baseview.FragmentContainerActivity
import com.britenia.baseview.GridSpaceItemDecoration
import com.britenia.baseview.MessageAlertDialog
import cn.galtator.cloudphone.activity.GroupManageParams
import cn.galtator.cloudphone.mine.granttransfer.RecipientEditor
import cn.galtator.cloudphone.webview.WebViewActivity
import kotlinx.coroutines.launch

class DeviceGrantFragment : BaseCompatFragment<FragmentDeviceGrantBinding>() {

    companion object {
        private const val ARG_SELECTED_DEVICES = "selected_devices"

        /**
         * Preselected devices travel in the arguments bundle; setUp copies them into the view
         * model only when its list is still empty.
         */
        fun newInstance(selectedDevices: ArrayList<CloudVM> = arrayListOf()): DeviceGrantFragment {
            return DeviceGrantFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList(ARG_SELECTED_DEVICES, selectedDevices)
                }
            }
        }

        @JvmStatic
        fun startSelf(context: Context) {
            // Opens the fragment with no arguments, so the device list starts empty.
            FragmentContainerActivity.startContainer(context, DeviceGrantFragment::class.java)
        }
    }

    internal val viewModel: GrantViewModel by viewModels()
    lateinit var grantAdapter: GrantAdapter
    private lateinit var recipientEditor: RecipientEditor
    /**
     * True while a GrantDeviceAction runs; it forces the confirm button off and is reset after the
     * action and in onDestroyView.
     */
    var submitting = false

    override fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentDeviceGrantBinding {
        return FragmentDeviceGrantBinding.inflate(inflater, container, false)
    }

    override fun setUp(savedInstanceState: Bundle?) {
        // onChange keeps the confirm button in step with recipientEditor.canSubmit as the
        // recipient input changes.
        recipientEditor = RecipientEditor(
            binding = mBinding.recipient,
            scope = viewLifecycleOwner.lifecycleScope,
            operation = "AUTHORIZE",
            phoneHint = R.string.hint_input_grant_phone,
            onChange = {
                updateConfirmButton()
            }
        )
        // Recomputed on each timer callback, so duration validity and the button can change
        // without any user input.
        ExpiredTimerUtils.observe(viewLifecycleOwner) {
            updateConfirmButton()
        }

        // The emptiness check keeps a list already held by the view model from being overwritten
        // by the original arguments when the view is rebuilt.
        if (viewModel.vmList.value.isEmpty()) {
            arguments?.getParcelableArrayList<CloudVM>(ARG_SELECTED_DEVICES)?.let {
                viewModel.vmList.tryEmit(it)
            }
        }

        // 点击选择设备
        mBinding.clSelectDevice.click {
            // Current selection ids are passed so the picker opens with them chosen; already
            // granted devices are disabled and show a toast when tapped.
            val params = GroupManageParams(
                botFuncText = getString(R.string.grant_device_confirm_bottom),
                deviceSelectionMode = true,
                onClickGrantedDeviceToast = getString(R.string.already_granted),
                selectedCVMIdList = viewModel.vmList.value.map { it.equipmentId },
                disableGrantedDevice = true
            )
            // If no intent is produced, nothing is launched and the selection stays as it is.
            val intent = generateGroupManageIntent(requireContext(), params)
            intent?.let {
                mWaitGroupResults.launch(it)
            }
        }

        // 初始化授权设备列表适配器
        grantAdapter = GrantAdapter(R.layout.item_device_grant)
        grantAdapter.setEmptyView(ItemRenewEmptyBinding.inflate(LayoutInflater.from(requireContext())).also {
            it.tvEmpty.text = getString(R.string.no_select_device)
        }.root)
        mBinding.rvDeviceGrant.adapter = grantAdapter
        val spacing = ConvertUtils.dp2px(8f)
        mBinding.rvDeviceGrant.addItemDecoration(GridSpaceItemDecoration(2, spacing, spacing))

        // 授权权限
        mBinding.clAuthorizeType.click {
            // The drawer starts from the current permissions and writes the chosen value back,
            // which reaches SelectionCollector through the permissions collector.
            GrantPermissionDrawer(
                requireContext(),
                viewModel.permissions.value
            ) { permissions ->
                viewModel.permissions.value = permissions
            }.show()
        }

        // 授权时长，选择期间禁用入口
        mBinding.clGrantDuration.click { view ->
            view.isEnabled = false
            // Runs in the view lifecycle scope, so the picker action is cancelled if the view is
            // destroyed; it receives the clicked view that was just disabled.
            viewLifecycleOwner.lifecycleScope.launch {
                DurationPickAction(this@DeviceGrantFragment, view).invoke(this)
            }
        }

        // 快捷时长选择
        mBinding.tvDuration1.click { viewModel.duration.tryEmit(1 to 0) }
        mBinding.tvDuration3.click { viewModel.duration.tryEmit(3 to 0) }
        mBinding.tvDuration7.click { viewModel.duration.tryEmit(7 to 0) }
        mBinding.tvDuration30.click { viewModel.duration.tryEmit(30 to 0) }

        // 授权协议
        val spanBuilder = SpannableStringBuilder().apply {
            append("  ")
            append(getString(R.string.agree_grant_protocol).trim())
            append("\n  ")
            appendClickable(
                text = getString(R.string.grant_device_protocol),
                color = ColorUtils.getColor(R.color.primary),
            ) {
                WebViewActivity.startWebViewActivity(
                    requireContext(),
                    getString(R.string.grant_device_protocol),
                    "https://agreement.example/agreement/index.html?code=DEVICE_AUTHORIZATION"
                )
            }
        }
        // LinkMovementMethod is required for the clickable protocol span to receive taps inside
        // the checkbox text.
        mBinding.cbAgree.text = SpannedString(spanBuilder)
        mBinding.cbAgree.movementMethod = LinkMovementMethod.getInstance()
        mBinding.cbAgree.setOnCheckedChangeListener { _, _ ->
            updateConfirmButton()
        }

        // 确认按钮
        mBinding.btnConfirm.click {
            // Recomputed first so a stale enabled state cannot open the dialog.
            updateConfirmButton()
            if (!mBinding.btnConfirm.isEnabled) return@click
            MessageAlertDialog(requireContext()).apply {
                // Keeping a reference lets updateConfirmButton refresh this dialog's message and
                // confirm enabled state while it is open.
                activeConfirmation = this
                setMessage(getChangeDevicesText())
                setDialogTitle(getString(R.string.kind_tips))
                setConfirmClickListener(R.string.commons_confirm) { dialog, _ ->
                    updateConfirmButton()
                    // Checked again because devices, recipient, consent or duration validity may
                    // have changed while the dialog was open.
                    if (!mBinding.btnConfirm.isEnabled) return@setConfirmClickListener
                    // Set before launching so the button is disabled at once and a second tap
                    // cannot start another grant.
                    submitting = true
                    updateConfirmButton()
                    // Read now so the action uses the recipient shown at confirmation.
                    val recipient = recipientEditor.recipient
                    viewLifecycleOwner.lifecycleScope.launch {
                        GrantDeviceAction(this@DeviceGrantFragment, recipient).invoke(this)
                        // Reached only when the action returns normally; if the scope is
                        // cancelled, onDestroyView resets submitting instead.
                        submitting = false
                        updateConfirmButton()
                    }
                    dialog.dismissDialog()
                }
                setDialogCancelable(true)
                // Subscribes with the dialog's view so timer updates keep refreshing the dialog
                // while it is shown.
                contentView?.let { view -> ExpiredTimerUtils.observe(view) { updateConfirmButton() } }
                updateConfirmButton()
                showDialog()
            }
        }

        observe()
    }

    /**
     * The picker's returned VM list replaces the view model's list, and the vmList collector then
     * renders it.
     */
    private val mWaitGroupResults: ActivityResultLauncher<Intent> = waitGroupResults { _, vmList ->
        viewModel.vmList.tryEmit(vmList)
    }

    private fun observe() {
        // launchWhenStarted pauses these collectors while the view is below STARTED.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.vmList.collect { list ->
                if (list.size > 10) {
                    grantAdapter.setList(list.take(10))
                    addFooterExpandView()
                } else {
                    grantAdapter.removeAllFooterView()
                    grantAdapter.setList(list)
                }
                updateConfirmButton()
            }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.duration.collect { duration ->
                updateQuickDurationSelection(duration)
                updateConfirmButton()
            }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // Permission changes are handled by SelectionCollector rather than inline.
            viewModel.permissions.collect(SelectionCollector(this@DeviceGrantFragment))
        }
    }

    /**
     * A chip is highlighted only when the days match and hours are zero: (7, 0) highlights the
     * 7-day chip, (7, 5) highlights none.
     */
    fun updateQuickDurationSelection(duration: Pair<Int, Int>) {
        listOf(
            mBinding.tvDuration1 to 1,
            mBinding.tvDuration3 to 3,
            mBinding.tvDuration7 to 7,
            mBinding.tvDuration30 to 30
        ).forEach { (textView, day) ->
            val isSelected = duration.first == day && duration.second == 0
            textView.setBackgroundResource(
                if (isSelected) R.drawable.bg_grant_quick_selected else R.drawable.bg_grant_quick_normal
            )
            textView.setTextColor(
                ColorUtils.getColor(if (isSelected) R.color.primary else R.color.t2_color)
            )
        }
    }

    private var activeConfirmation: MessageAlertDialog? = null

    fun updateConfirmButton() {
        val duration = viewModel.duration.value
        // A duration counts as set when days plus hours is positive; (0, 0) shows the unset text
        // and never an error.
        val hasDuration = duration.first + duration.second > 0
        val durationState = viewModel.durationState()
        // Errors appear only once a duration is set: UNKNOWN reports unavailable server time,
        // INVALID reports that the duration exceeds what remains.
        val durationError = when {
            !hasDuration -> null
            durationState == GrantDurationState.UNKNOWN -> getString(R.string.server_time_unavailable)
            durationState == GrantDurationState.INVALID -> getString(R.string.grant_duration_exceeds_remaining)
            else -> null
        }
        mBinding.tvDurationCount.text = if (!hasDuration) {
            getString(R.string.un_setting)
        } else {
            getString(R.string.day_hour, duration.first.toString(), duration.second.toString())
        }
        mBinding.tvDurationError.text = durationError
        mBinding.tvDurationError.visibility = if (durationError != null) View.VISIBLE else View.GONE
        mBinding.tvDurationCount.setTextColor(
            ColorUtils.getColor(
                when {
                    durationError != null -> R.color.renew_color
                    hasDuration -> R.color.primary
                    else -> R.color.t2_color
                }
            )
        )
        // All five must hold: not submitting, at least one device, a submittable recipient, the
        // agreement checked and a VALID duration.
        mBinding.btnConfirm.isEnabled =
            !submitting &&
                    viewModel.vmList.value.isNotEmpty() &&
                    recipientEditor.canSubmit &&
                    mBinding.cbAgree.isChecked &&
                    durationState == GrantDurationState.VALID

        activeConfirmation?.let { dialog ->
            dialog.setMessage(durationError ?: getChangeDevicesText())
            dialog.getConfirmTextView().isEnabled = mBinding.btnConfirm.isEnabled
        }
    }

    override fun onDestroyView() {
        // Dismissing here and clearing the reference stops later updates from touching a dialog
        // tied to the destroyed view.
        activeConfirmation?.dismissDialog()
        activeConfirmation = null
        submitting = false
        super.onDestroyView()
    }

    fun addFooterExpandView() {
        val footerBinding = ItemDeviceGrantFooterExpandBinding.inflate(LayoutInflater.from(requireContext()))
        footerBinding.root.click {
            // The icon's rotation doubles as the state: 0 means collapsed, 180 means expanded.
            val isCollapsed = footerBinding.ivExpand.rotation == 0f
            if (isCollapsed) {
                footerBinding.tvExpand.text = getString(R.string.collapse)
                footerBinding.ivExpand.animate().rotation(180f).start()
                // Reads the view model's current list, so the expanded view shows every selected
                // device.
                grantAdapter.setList(viewModel.vmList.value)
            } else {
                footerBinding.tvExpand.text = getString(R.string.expand_all)
                footerBinding.ivExpand.animate().rotation(0f).start()
                grantAdapter.setList(viewModel.vmList.value.take(10))
            }
        }
        // A new footer is built on each emission over ten, so it always starts collapsed.
        grantAdapter.setFooterView(footerBinding.root)
    }

    private fun getChangeDevicesText(): String {
        // The alternate confirmation text is chosen when any selected device is isLingYiPod or
        // isTencentPod.
        val hasPhone = viewModel.vmList.value.any { it.isLingYiPod || it.isTencentPod() }
        val textRes = if (hasPhone) R.string.grant_confirm_01 else R.string.grant_confirm
        val confirmText = getString(textRes)
        // With a verified recipient userId, the verification line comes first, then a blank line,
        // then the confirmation text; otherwise only the confirmation text is returned.
        return recipientEditor.recipient.userId?.let {
            getString(R.string.recipient_verified, it) + "\n\n" + confirmText
        } ?: confirmText
    }
}
