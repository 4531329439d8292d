package cn.galtator.cloudphone.home

import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.mine.granttransfer.grant.GrantPermissionDrawer
import cn.galtator.cloudphone.permissions.AuthorizationPermissionSummaryState
import cn.galtator.cloudphone.service.httpCall2
import com.blankj.utilcode.util.ToastUtils
import com.lxj.androidktx.core.gone
import com.lxj.androidktx.core.visible
import com.lxj.androidktx.core.visibleOrGone
import com.galtator.bean.cvm.CloudVM
import com.galtator.databinding.LayoutDialogMothlySubscriptBinding
import com.galtator.user.UserManager
import com.galtator.utils.ExpiredTimerUtils
import com.galtator.utils.FormatterUtils
import com.britenia.ability.utils.ResUtil
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 连续包月底部弹窗。
 * 布局：layout_dialog_mothly_subscript.xml。
 */
class MonthlyBottomDialog : BaseBottomDialog() {
    private lateinit var binding: LayoutDialogMothlySubscriptBinding

    private lateinit var mCurShowCVM: CloudVM
    private var permissionDrawer: GrantPermissionDrawer? = null
    private var permissionEditEpoch: Long = 0
    private var permissionEditJob: Job? = null
    private val permissionSummaryState = AuthorizationPermissionSummaryState()

    private fun editAuthorizationPermissions() {
        // No device has been shown yet, so there is nothing to edit.
        if (!::mCurShowCVM.isInitialized) return
        val cloudVm = mCurShowCVM
        // Only one drawer or one pending request at a time.
        if (permissionDrawer != null || permissionEditJob?.isActive == true) return
        if (!canEditPermissions(cloudVm)) return
        val ownerUserId = UserManager.getCurrentUserInfo()?.userId ?: return
        clearPermissionSummary(false)
        val cloudVmKey = summaryKey(cloudVm, ownerUserId)
        permissionSummaryState.startRead(cloudVmKey)
        binding.editGrantSummary.text = permissionSummaryState.getText()
        // Each edit round gets a new epoch, so replies and drawer callbacks from an earlier round
        // fail isPermissionEditCurrent and are ignored.
        val epoch = ++permissionEditEpoch

        permissionEditJob =
            viewLifecycleOwner.lifecycleScope.launch {
                try {
                    val response = httpCall2(false) { requestAuthorizationPermissions(cloudVm) }
                    // The request suspends, so the page, user, device or edit rights may have
                    // changed; a stale reply is dropped without touching the UI.
                    if (!isPermissionEditCurrent(epoch, ownerUserId, cloudVmKey)) return@launch
                    val snapshot = response.data
                    if (!response.isOk || snapshot == null) {
                        permissionSummaryState.failed(cloudVmKey)
                        binding.editGrantSummary.text = permissionSummaryState.getText()
                        ToastUtils.showShort(response.msg.ifBlank { "无法读取授权权限，请刷新" })
                        return@launch
                    }
                    val now = ExpiredTimerUtils.currentTimeMillis()
                    // An exception thrown here is handled by the generic catch below and shown as
                    // a read failure.
                    snapshot.validateFor(cloudVm.equipmentId, cloudVm.authorizedUserId, now)
                    applyPermissionSummary(snapshot, cloudVm, ownerUserId)
                    // Declared before assignment so the save callback below can refer to the
                    // drawer it belongs to.
                    lateinit var drawer: GrantPermissionDrawer
                    drawer =
                        GrantPermissionDrawer(
                            requireContext(),
                            snapshot.selection(),
                            "修改授权权限",
                            "保存修改",
                            false,
                            true,
                        ) { selection ->
                            if (!isPermissionEditCurrent(epoch, ownerUserId, cloudVmKey)) {
                                closePermissionEditor()
                                return@GrantPermissionDrawer
                            }
                            drawer.setSaving(true)
                            // The save job replaces the read job here, so the guard at the top
                            // also blocks a new edit while saving.
                            permissionEditJob =
                                viewLifecycleOwner.lifecycleScope.launch {
                                    savePermissionSelection(
                                        snapshot,
                                        selection,
                                        cloudVm,
                                        this@MonthlyBottomDialog,
                                        ownerUserId,
                                        drawer,
                                        epoch,
                                        cloudVmKey,
                                    )
                                }
                        }
                    permissionDrawer = drawer
                    drawer.setOnDismissListener {
                        // Only the drawer still held here may clear the editor state, so
                        // dismissing a stale drawer cannot close a newer one.
                        if (permissionDrawer === drawer) closePermissionEditor()
                    }
                    drawer.show()
                } catch (cancellation: CancellationException) {
                    // Cancellation is rethrown so that leaving the view lifecycle stops the job
                    // instead of being reported as a read failure.
                    throw cancellation
                } catch (_: Exception) {
                    // A failure from a superseded round is ignored.
                    if (isPermissionEditCurrent(epoch, ownerUserId, cloudVmKey)) {
                        permissionSummaryState.failed(cloudVmKey)
                        binding.editGrantSummary.text = permissionSummaryState.getText()
                        ToastUtils.showShort("读取授权失败，请刷新")
                    }
                }
            }
    }

    // 请求返回时校验：仍是同一轮编辑、页面仍在、用户与设备未变且仍可编辑权限
    private fun isPermissionEditCurrent(
        epoch: Long,
        ownerUserId: String,
        cloudVmKey: String,
    ): Boolean =
        epoch == permissionEditEpoch &&
            isAdded &&
            view != null &&
            ownerUserId == UserManager.getCurrentUserInfo()?.userId &&
            summaryKey(mCurShowCVM, ownerUserId) == cloudVmKey &&
            canEditPermissions(mCurShowCVM)

    private fun renderTime(cloudVm: CloudVM) {
        val canEdit = canEditPermissions(cloudVm)
        binding.editGrantPermissions.visibleOrGone(canEdit)
        if (canEdit) {
            loadPermissionSummary(cloudVm)
        } else {
            // Without edit rights, any loaded summary and open editor are dropped.
            clearPermissionSummary()
            closePermissionEditor()
            binding.editGrantSummary.text = ""
        }

        val remainSign =
            FormatterUtils.formatTimeMillisWithDDhhmm(
                ExpiredTimerUtils.remainingTimeMillis(cloudVm.authorizedExpirationTimeTampRaw),
                ResUtil.getString(com.galtator.R.string.commons_day_format),
                ResUtil.getString(com.galtator.R.string.commons_hour_format),
                ResUtil.getString(com.galtator.R.string.commons_minute_format),
            )
        val rentedToMe = cloudVm.isGrantedToOther || cloudVm.isGrantedToMe
        binding.tvGrantRemain.text = remainSign
        binding.grantDurationRow.visibleOrGone(rentedToMe)
        binding.grantActionRow.visibleOrGone(rentedToMe)

        binding.tvGrantedTag.text =
            getString(
                if (cloudVm.authorizeType == 2) com.galtator.R.string.watch_only else com.galtator.R.string.grant_controllable,
            )
        // The tag, divider and icon appear only when the permissions cannot be edited.
        binding.tvGrantedTag.visibleOrGone(rentedToMe && !canEdit)
        binding.grantPermissionDivider.visibleOrGone(rentedToMe && !canEdit)
        binding.grantPermissionIcon.visibleOrGone(rentedToMe && !canEdit)

        // The duration row and status apply only to devices not granted to me.
        binding.durationRow.visibleOrGone(cloudVm.isGrantedToMe.not())
        if (cloudVm.isGrantedToMe.not()) {
            ExpiredTimerUtils.setExpiredDes(
                cloudVm.signExpirationTimeTamp,
                binding.vmStatus,
                ResUtil.getColor(com.galtator.R.color.t4_color),
                ResUtil.getColor(com.galtator.R.color.text_color_secondary),
            )
            binding.vmStatus.visible()
        } else {
            binding.vmStatus.gone()
        }
    }
}
