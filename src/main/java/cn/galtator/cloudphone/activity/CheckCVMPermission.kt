package cn.galtator.cloudphone.activity

import com.galtator.bean.cvm.CloudVM
import com.galtator.utils.ExpiredTimerUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** Whether the current user may open a phone before a player (or the home card) connects to it. */
object CheckCVMPermission {

    /**
     * Emits once when the phone may be opened: the user's own, or granted to them and the grant
     * not yet expired (by server time). Otherwise the flow fails with the reason, for the caller's
     * catch.
     */
    fun checkIfGranted(vm: CloudVM?): Flow<Unit> = flow {
        checkNotNull(vm) { "未获得设备信息" }
        check(!vm.isGrantedToMe() || !ExpiredTimerUtils.isExpired(vm.authorizedExpirationTimeTamp)) { "设备授权已到期" }
        emit(Unit)
    }
}
