package cn.galtator.cloudphone.home

import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.mine.granttransfer.grant.GrantPermissionDrawer
import cn.galtator.cloudphone.permissions.AuthorizationPermissionEditPolicy
import cn.galtator.cloudphone.permissions.AuthorizationPermissionSummaryState
import cn.galtator.cloudphone.service.httpCall2
import com.galtator.bean.cvm.CloudVM
import com.galtator.databinding.LayoutDialogMothlySubscriptBinding
import com.galtator.user.UserManager
import com.galtator.utils.ExpiredTimerUtils
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MonthlyBottomDialog : BaseBottomDialog() {

    private lateinit var binding: LayoutDialogMothlySubscriptBinding
    internal lateinit var mCurShowCVM: CloudVM
    internal var permissionDrawer: GrantPermissionDrawer? = null
    private var permissionEditEpoch = 0L
    private var permissionEditJob: Job? = null
    private var permissionSummaryEpoch = 0L
    private var permissionSummaryJob: Job? = null

    private val permissionSummaryState = AuthorizationPermissionSummaryState()


    private fun loadPermissionSummary(device: CloudVM) {
        // Without a signed-in user there is no owner to build the key from, so nothing is loaded.
        val owner = UserManager.getCurrentUserInfo()?.userId ?: return
        val key = summaryKey(device, owner)
        // A key that is already loading or loaded sends no second request on repeated onStart.
        if (permissionSummaryState.key == key) return
        if (!canEditPermissions(device)) return
        clearPermissionSummary(clearConfirmed = false)
        permissionSummaryState.startRead(key)
        // Captured after clearPermissionSummary, so any later change of permissionSummaryEpoch
        // marks this load as stale.
        val epoch = permissionSummaryEpoch
        binding.editGrantSummary.text = permissionSummaryState.text
        permissionSummaryJob = viewLifecycleOwner.lifecycleScope.launch {
            try {
                val response = httpCall2(false) {
                    permissionSummaryRequest(device)
                }
                // The screen may have stopped, or the user or device may have changed, while the
                // request ran. A response for an outdated epoch or key is dropped without touching
                // the binding.
                if (!isPermissionSummaryCurrent(epoch, owner, key)) return@launch
                val snapshot = response.data
                if (response.isOk && snapshot != null) {
                    snapshot.validateFor(
                        device.equipmentId,
                        device.authorizedUserId,
                        ExpiredTimerUtils.currentTimeMillis(),
                    )
                    permissionSummaryState.accept(key, snapshot)
                    binding.editGrantSummary.text = permissionSummaryState.text
                } else {
                    permissionSummaryState.failed(key)
                    binding.editGrantSummary.text = permissionSummaryState.text
                }
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that a load cancelled on stop or replacement is not
                // shown as a failed summary by the catch below.
                throw e
            } catch (_: Exception) {
                if (isPermissionSummaryCurrent(epoch, owner, key)) {
                    permissionSummaryState.failed(key)
                    binding.editGrantSummary.text = permissionSummaryState.text
                }
            }
        }
    }

    // Whether a finished summary request still belongs to the shown device, user and load.
    private fun isPermissionSummaryCurrent(epoch: Long, owner: String, key: String): Boolean {
        // A null view means the binding belongs to a destroyed view, so the result must not be
        // written.
        if (epoch != permissionSummaryEpoch || !isAdded || view == null) return false
        return owner == UserManager.getCurrentUserInfo()?.userId &&
            summaryKey(mCurShowCVM, owner) == key && canEditPermissions(mCurShowCVM)
    }

    private fun canEditPermissions(device: CloudVM): Boolean {
        return AuthorizationPermissionEditPolicy.canOpen(
            UserManager.getCurrentUserInfo()?.userId,
            device.authorizedUserId,
            device.equipmentId,
            device.authorizedExpirationTimeTampRaw,
            device.signExpirationTimeTamp,
            ExpiredTimerUtils.currentTimeMillis(),
        )
    }

    private fun closePermissionEditor() {
        // The epoch is bumped before cancelling, so results tagged with the old epoch no longer
        // match.
        permissionEditEpoch += 1
        permissionEditJob?.cancel()
        permissionEditJob = null
        val drawer = permissionDrawer
        permissionDrawer = null
        // The listener is removed first so that this programmatic dismiss does not trigger it.
        drawer?.setOnDismissListener(null)
        drawer?.dismiss()
    }

    override fun onStart() {
        super.onStart()
        // mCurShowCVM is lateinit, and reading it before it is assigned throws.
        if (::mCurShowCVM.isInitialized) {
            if (canEditPermissions(mCurShowCVM)) {
                loadPermissionSummary(mCurShowCVM)
            }
        }
    }

    override fun onStop() {
        // Summary and editor are torn down while stopped. onStart loads the summary again.
        clearPermissionSummary()
        closePermissionEditor()
        super.onStop()
    }

}
