/*
 * Runs a screen for transferring cloud devices to another user: the user picks devices, enters a
 * recipient, accepts the agreement, and confirms through a password and SMS popup. The device list
 * lives in viewModel.vmList. It is seeded from the fragment arguments or from the group-management
 * picker, always after dropping devices granted to others, and DeviceListCollector consumes it
 * while the view is started. Every input change calls updateConfirmButton, which keeps the confirm
 * button tied to the submitting flag, the list, the recipient editor and the agreement checkbox.
 * Confirming goes through a secure-password check, an optional warning or no-remind confirmation,
 * and showSmsVerifyDialog, whose popup callback sets submitting and hands off to
 * TransferSubmitter. ResetPasswordNavigator, TransferConfirmPrompt, TransferSubmitter and
 * DeviceListCollector are all given this fragment, which is why several members are internal.
 */
package cn.galtator.cloudphone.mine.granttransfer.transfer

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.activity.GroupManageParams
import cn.galtator.cloudphone.dialog.DialogPacks
import cn.galtator.cloudphone.helper.VMOSMMKV
import cn.galtator.cloudphone.mine.granttransfer.DeviceRecipient
import cn.galtator.cloudphone.mine.granttransfer.RecipientEditor
import cn.galtator.cloudphone.mine.granttransfer.grant.GrantAdapter
import cn.galtator.cloudphone.webview.WebViewActivity
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.StringUtils
import com.lxj.androidktx.core.click
import com.lxj.xpopup.XPopup
import com.galtator.R
import com.galtator.bean.cvm.CloudVM
import com.galtator.databinding.FragmentDeviceTransferBinding
import com.galtator.databinding.ItemDeviceGrantFooterExpandBinding
import com.galtator.databinding.ItemRenewEmptyBinding
import com.galtator.user.UserManager
import com.galtator.utils.appendClickable
import com.galtator.utils.ex.generateGroupManageIntent
import com.galtator.utils.ex.waitGroupResults
import com.britenia.baseview.BaseCompatFragment
import com.britenia.baseview.GridSpaceItemDecoration
import com.britenia.baseview.MessageAlertDialog
import kotlinx.coroutines.launch

/**
 * 设备转移页面
 */
class DeviceTransferFragment : BaseCompatFragment<FragmentDeviceTransferBinding>() {
    /**
     * Scoped to the fragment through viewModels(), so vmList outlives a destroyed and recreated
     * view; the emptiness check in setUp depends on that.
     */
    internal val viewModel: TransferViewModel by viewModels()
    internal lateinit var transferAdapter: GrantAdapter
    private lateinit var recipientEditor: RecipientEditor
    /**
     * Set to true in the popup callback just before the submit coroutine starts and reset in
     * onDestroyView. While it is true, the button stays disabled and further popup confirmations
     * are ignored.
     */
    internal var submitting = false
    /**
     * Holds 1 or 0, mirroring the persisted "device_transfer_clear_data" switch;
     * showSmsVerifyDialog reads it to pick the data label in the recipient summary.
     */
    internal var clearDataFlag: Int = 0

    companion object {
        private const val ARG_SELECTED_DEVICES = "selected_devices"
        /**
         * The default empty list still writes an arguments bundle, so setUp finds a list either
         * way.
         */
        fun newInstance(selectedDevices: ArrayList<CloudVM> = arrayListOf()): DeviceTransferFragment {
            val fragment = DeviceTransferFragment()
            val args = Bundle()
            args.putParcelableArrayList(ARG_SELECTED_DEVICES, selectedDevices)
            fragment.arguments = args
            return fragment
        }
    }

    override fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentDeviceTransferBinding {
        return FragmentDeviceTransferBinding.inflate(inflater, container, false)
    }

    override fun setUp(savedInstanceState: Bundle?) {
        // Must be built before updateConfirmButton can run, because that method reads
        // recipientEditor.canSubmit through the lateinit field.
        recipientEditor = RecipientEditor(
            binding = mBinding.recipient,
            scope = viewLifecycleOwner.lifecycleScope,
            operation = "TRANSFER",
            phoneHint = R.string.hint_input_transfer_phone,
            onChange = { updateConfirmButton() },
        )
        // Seeds from the arguments only while the view model list is empty, so recreating the view
        // does not overwrite a selection made later in the picker.
        if (viewModel.vmList.value.isEmpty()) {
            arguments?.getParcelableArrayList<CloudVM>(ARG_SELECTED_DEVICES)?.let { selectedArg ->
                viewModel.vmList.tryEmit(filterTransferableDevices(selectedArg))
            }
        }

        // Opens the picker with the current equipment ids preselected and granted devices
        // disabled.
        mBinding.clSelectDevice.click {
            val intent =
                requireContext().generateGroupManageIntent(
                    params =
                        GroupManageParams(
                            botFuncText = getString(R.string.transfer_device_confirm_bottom),
                            deviceSelectionMode = true,
                            showDeviceSearch = true,
                            onClickGrantedDeviceToast = getString(R.string.granted_disable_transfer),
                            selectedCVMIdList =
                                viewModel.vmList.value.map {
                                    it.equipmentId
                                },
                            disableGrantedDevice = true,
                        ),
                )
            // A null intent leaves the click with no effect.
            intent?.let { mWaitGroupResults.launch(intent) }
        }
        // 设备列表
        transferAdapter = GrantAdapter(R.layout.item_device_grant)
        // Shown by the adapter while it holds no devices.
        ItemRenewEmptyBinding.inflate(LayoutInflater.from(requireContext())).apply {
            tvEmpty.text = getString(R.string.no_select_device)
            transferAdapter.setEmptyView(root)
        }
        mBinding.rvDeviceTransfer.adapter = transferAdapter
        mBinding.rvDeviceTransfer.addItemDecoration(
            GridSpaceItemDecoration(2, spacing = ConvertUtils.dp2px(8f), ConvertUtils.dp2px(8f)),
        )
        // The leading two spaces and the "\n  " separator indent both lines of the checkbox text
        // equally; only the second line is clickable and opens the transfer agreement page.
        mBinding.cbAgree.text =
            SpannedString(
                SpannableStringBuilder().apply {
                    append("  ")
                    append(
                        getString(R.string.agree_grant_protocol).trim(),
                    )
                    append("\n  ")
                    appendClickable(getString(R.string.transfer_device_protocol), ColorUtils.getColor(R.color.primary)) {
                        WebViewActivity.startWebViewActivity(requireContext(), getString(R.string.transfer_device_protocol), "https://docs.example/agreement/index.html?code=DEVICE_TRANSFER")
                    }
                },
            )
        // Without LinkMovementMethod the clickable span does not react to taps inside the checkbox
        // text.
        mBinding.cbAgree.movementMethod = LinkMovementMethod.getInstance()
        mBinding.cbAgree.setOnCheckedChangeListener { _, _ -> updateConfirmButton() }
        // Restores the persisted switch state into the 1/0 flag before the switch is drawn.
        clearDataFlag =
            if (VMOSMMKV.default().getBoolean("device_transfer_clear_data", false)) {
                1
            } else {
                0
            }
        mBinding.sbTransferClearData.setCheckedNoEvent(clearDataFlag == 1)
        // Every toggle is both saved to storage and mirrored into clearDataFlag, so the summary
        // matches the switch.
        mBinding.sbTransferClearData.setOnCheckedChangeListener { _, isChecked ->
            VMOSMMKV.default().putBoolean("device_transfer_clear_data", isChecked)
            clearDataFlag =
                if (isChecked) {
                    1
                } else {
                    0
                }
        }
        mBinding.btnConfirm.click {
            val user = UserManager.getCurrentUserInfo()
            // A user with no secure password gets a prompt whose confirm button launches the
            // reset-password navigation instead of the transfer flow.
            if (user?.password == null) {
                DialogPacks.showConfirm(
                    context = requireContext(),
                    options = { dialog ->
                        dialog.binding.dialogConfirm.click {
                            dialog.dismiss()
                            lifecycleScope.launch {
                                securePasswordSetupLaunch()
                            }
                        }
                    },
                    content = getString(R.string.need_set_secure_password),
                    confirm = getString(R.string.go_to_now),
                )
                return@click
            }

            val vmList = viewModel.vmList.value
            // If any selected device matches either pod check, the warning dialog takes over and
            // confirmPopupLaunch continues with the no-remind value read below, so the later
            // branches are skipped.
            val havePhoneCloudVm = vmList.any { it.isLingYiPod || it.isTencentPod() }

            // 检查勾选框状态
            val dialogNoRemind =
                VMOSMMKV.default().getBoolean("device_transfer_popup_no_remind", false)

            if (havePhoneCloudVm) {
                MessageAlertDialog(requireContext())
                    .setMessage(getString(R.string.grant_confirm_01))
                    .setDialogTitle(getString(R.string.kind_tips))
                    .setConfirmClickListener(R.string.commons_confirm) { b, _ ->
                        lifecycleScope.launch { confirmPopupLaunch(dialogNoRemind) }
                        b.dismissDialog()
                    }.setDialogCancelable(true)
                    .showDialog()
                return@click
            }
            if (dialogNoRemind) {
                showSmsVerifyDialog()
            } else {
                // The checkbox value is saved before the popup opens, so once it is ticked later
                // presses go straight to showSmsVerifyDialog.
                DialogPacks.showConfirmCheckBox(
                    context = requireContext(),
                    title = StringUtils.getString(R.string.transfer_tips),
                    content = StringUtils.getString(R.string.transfer_confirm),
                ) { dialog, isChecked ->
                    VMOSMMKV.default().putBoolean("device_transfer_popup_no_remind", isChecked)
                    dialog.dismiss()
                    showSmsVerifyDialog()
                }
            }
        }
        observe()
    }

    /**
     * Returns a new mutable list that excludes devices granted to others; both argument seeding
     * and picker results pass through it.
     */
    private fun filterTransferableDevices(devices: List<CloudVM>): MutableList<CloudVM> = devices.filterNot { it.isGrantedToOther() }.toMutableList()

    /**
     * Registered in a property initializer, which puts the result registration at construction
     * time, ahead of the fragment reaching STARTED.
     */
    private val mWaitGroupResults =
        waitGroupResults { _, data ->
            viewModel.vmList.tryEmit(filterTransferableDevices(data))
        }

    /**
     * Checks for a secure password again because this internal method can be reached other than
     * through the button handler; the missing-password prompt routes to smsVerifyLaunch.
     */
    internal fun showSmsVerifyDialog() {
        val user = UserManager.getCurrentUserInfo()
        if (user?.password == null) {
            DialogPacks.showConfirm(
                context = requireContext(),
                options = { dialog ->
                    dialog.binding.dialogConfirm.click {
                        dialog.dismiss()
                        lifecycleScope.launch {
                            smsVerifyLaunch()
                        }
                    }
                },
                content = getString(R.string.need_set_secure_password),
                confirm = getString(R.string.go_to_now),
            )
            return
        }

        // Returns without feedback when the recipient editor is not in a submittable state.
        if (!recipientEditor.canSubmit) {
            return
        }
        // The recipient object is captured here so the popup callback can tell whether it was
        // replaced while the popup was open.
        val recipient = recipientEditor.recipient
        // No summary is built when userId is null. Example: with clearDataFlag 1 and three
        // devices, the summary is formatted from the recipient id, 3 and the data-on label.
        val recipientSummary = recipient.userId?.let { recipientId ->
            val dataLabel = getString(
                if (clearDataFlag == 1) R.string.recipient_data_on
                else R.string.recipient_data_off,
            )
            getString(R.string.recipient_transfer_summary, recipientId, viewModel.vmList.value.size, dataLabel)
        }
        XPopup.Builder(requireContext())
            .asCustom(
                PhoneSmsVerifyPopup(
                    context = requireContext(),
                    recipientSummary = recipientSummary,
                    onConfirmClick = { _, safePassword, smsCode ->
                        if (view == null || submitting || !recipientEditor.canSubmit || recipient !== recipientEditor.recipient) {
                            return@PhoneSmsVerifyPopup
                        }
                        submitting = true
                        updateConfirmButton()
                        viewLifecycleOwner.lifecycleScope.launch {
                            // Runs in the view lifecycle scope, so the submit coroutine is
                            // cancelled when the view is destroyed.
                            smsSubmit(recipient = recipient, smsCode = smsCode, safePassword = safePassword)
                        }
                    },
                ),
            ).show()
    }

    /**
     * Both this helper and smsVerifyLaunch perform the same reset-password navigation.
     */
    private suspend fun securePasswordSetupLaunch() = ResetPasswordNavigator(this).navigate()

    private suspend fun smsVerifyLaunch() = ResetPasswordNavigator(this).navigate()

    private suspend fun confirmPopupLaunch(noRemind: Boolean) = TransferConfirmPrompt(noRemind, this).prompt()

    private suspend fun smsSubmit(recipient: DeviceRecipient, smsCode: Int?, safePassword: String) =
        TransferSubmitter(this, recipient, safePassword, smsCode).submit()

    /**
     * All four conditions must hold. For example, with two devices, a valid recipient and the
     * agreement ticked, the button turns off as soon as submitting becomes true.
     */
    internal fun updateConfirmButton() {
        mBinding.btnConfirm.isEnabled =
            !submitting && viewModel.vmList.value.isNotEmpty() && recipientEditor.canSubmit && mBinding.cbAgree.isChecked
    }

    private fun observe() {
        // Collects only while the view lifecycle is at least STARTED and hands each emitted list
        // to DeviceListCollector.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.vmList.collect(DeviceListCollector(this@DeviceTransferFragment))
        }
    }

    override fun onDestroyView() {
        // Clearing the flag means a recreated view does not begin with a blocked submit state.
        submitting = false
        super.onDestroyView()
    }

    /**
     * The arrow's rotation doubles as the state: 0 means collapsed. With 25 devices, a collapsed
     * footer shows take(10), and tapping it shows all 25 and flips the arrow to 180.
     */
    internal fun addFooterExpandView() {
        // 添加展开/收起按钮
        ItemDeviceGrantFooterExpandBinding.inflate(LayoutInflater.from(requireContext())).apply {
            root.click {
                if (ivExpand.rotation == 0f) {
                    tvExpand.text = getString(R.string.collapse)
                    ivExpand.animate().rotation(180f).start()
                    transferAdapter.setList(viewModel.vmList.value)
                } else {
                    tvExpand.text = getString(R.string.expand_all)
                    ivExpand.animate().rotation(0f).start()
                    transferAdapter.setList(viewModel.vmList.value.take(10))
                }
            }
            transferAdapter.setFooterView(root)
        }
    }
}
