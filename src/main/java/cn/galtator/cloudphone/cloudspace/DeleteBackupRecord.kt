/*
 * Deletes one backup through deleteBackupFile and, on success, removes its row from the list and
 * refreshes user info.
 */
package cn.galtator.cloudphone.cloudspace

import cn.galtator.cloudphone.service.vmosHttpRequest
import cn.galtator.cloudphone.service.vo.BaseResponse
import cn.galtator.cloudphone.service.vo.DeleteBackUpRequest
import com.blankj.utilcode.util.ToastUtils
import com.galtator.R
import com.galtator.user.UserManager

suspend fun CloudDateFragment.deleteBackup(
    position: Int,
    request: DeleteBackUpRequest,
) {
    vmosHttpRequest<BaseResponse> {
        setApiServer {
            deleteBackupFile(request)
        }
        setErrorHandler {
            handleDeleteFailure(it)
        }
    } ?: return

    dismissLoading()
    ToastUtils.showLong(R.string.delete_success)
    mBackupListAdapter.run {
        // position must still be this backup's index in the adapter data, or the wrong row is
        // removed.
        data.removeAt(position)
        notifyItemRemoved(position)
    }
    UserManager.userAction?.updateUserInfo()
}
