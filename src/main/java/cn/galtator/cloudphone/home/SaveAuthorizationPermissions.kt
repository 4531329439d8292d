/*
 * Saves edited grant permissions by building an update request from the prior snapshot and the
 * selection, sending it, and applying the returned snapshot only if this edit is still current and
 * the snapshot matches. On success it refreshes the device groups, shows a toast and closes the
 * dialog; a failed response shows the server message or a fallback. Any other exception ends in a
 * toast, while cancellation is rethrown. At the end, the drawer's saving flag is cleared only if
 * that drawer is still the dialog's current one.
 */
package cn.galtator.cloudphone.home

import cn.galtator.cloudphone.home.viewmodel.HomeViewModel
import cn.galtator.cloudphone.mine.granttransfer.grant.GrantPermissionDrawer
import cn.galtator.cloudphone.permissions.GrantPermissionSelection
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.AuthorizationPermissionSnapshot

import com.blankj.utilcode.util.ToastUtils
import com.galtator.bean.cvm.CloudVM
import com.galtator.utils.ExpiredTimerUtils

import java.util.concurrent.CancellationException

import kotlin.jvm.internal.Ref

// ── update → re-validate → post-save refresh ──

internal suspend fun MonthlyBottomDialog.saveAuthorizationPermissions(
    snapshot: AuthorizationPermissionSnapshot,
    selection: GrantPermissionSelection,
    device: CloudVM,
    scopeOwnerName: String,
    drawerRef: Ref.ObjectRef<GrantPermissionDrawer>,
    epoch: Long,
    summaryIdentity: String,
) {
    try {
        val request = snapshot.update(selection)
        httpCall2(false) {
            updateAuthorizationPermissions(request)
        }.also { mutationResponse ->
            if (!isPermissionEditCurrent(epoch, scopeOwnerName, summaryIdentity)) return
            val returnedSnapshot = mutationResponse.data
            if (mutationResponse.isOk() && returnedSnapshot != null) {
                returnedSnapshot.validateFor(
                    device.equipmentId,
                    snapshot.authorizedUserId,
                    ExpiredTimerUtils.currentTimeMillis(),
                )
                // Each require throws IllegalArgumentException on a mismatch, which the generic
                // catch turns into the unconfirmed-result toast.
                require(returnedSnapshot.authorizationId == snapshot.authorizationId)
                require(
                    returnedSnapshot.authorizedExpirationTimeTamp ==
                        snapshot.authorizedExpirationTimeTamp
                )
                require(returnedSnapshot.selection() == selection)
                applyPermissionSummary(returnedSnapshot, device, scopeOwnerName)
                viewModel.fetchCVMGroupData(showReadCache = true)
                ToastUtils.showShort("权限已修改")
                dismissAllowingStateLoss()
            } else ToastUtils.showShort(
                mutationResponse.msg.ifBlank { "保存失败，请重新打开核对授权" },
            )
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        if (isPermissionEditCurrent(epoch, scopeOwnerName, summaryIdentity)) {
            ToastUtils.showShort("保存结果未能确认，请重新打开核对授权")
        }
    } finally {
        val drawer = drawerRef.element
            ?: throw UninitializedPropertyAccessException("lateinit property drawer has not been initialized")
        if (permissionDrawer === drawer) {
            drawer.setSaving(false)
        }
    }
}
