/*
 * Holds the selected cloud VMs, the requested grant length as days and hours, and the chosen
 * permissions, and turns them into one authorization request. grant first checks that length
 * against the devices' expiration times through durationState, then sends the request; its flow
 * emits once on success and throws otherwise.
 */
package cn.galtator.cloudphone.mine.granttransfer.grant

import androidx.lifecycle.ViewModel
import cn.galtator.cloudphone.mine.granttransfer.DeviceRecipient
import cn.galtator.cloudphone.permissions.GrantPermissionSelection
import cn.galtator.cloudphone.service.apiService
import cn.galtator.cloudphone.service.vmosHttpRequest
import cn.galtator.cloudphone.service.vo.AuthorizeOtherUserRequest
import com.blankj.utilcode.util.StringUtils
import com.galtator.R
import com.galtator.bean.cvm.CloudVM
import com.galtator.utils.ExpiredTimerUtils
import com.galtator.utils.GrantDurationState
import com.galtator.utils.grantDurationState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow

class GrantViewModel : ViewModel() {
    val vmList: MutableStateFlow<List<CloudVM>> = MutableStateFlow(mutableListOf())
    var duration: MutableStateFlow<Pair<Int, Int>> = MutableStateFlow(0 to 0)
    val permissions = MutableStateFlow(GrantPermissionSelection())

    /**
     * now defaults to the current time from ExpiredTimerUtils, and the length goes in as minutes,
     * e.g. (1, 2) gives 1440 + 120 = 1560.
     */
    internal fun durationState(now: Long? = ExpiredTimerUtils.currentTimeMillis()): GrantDurationState =
        grantDurationState(vmList.value.map { it.authorizedExpirationTimeTamp }, duration.value.first * 1440L + duration.value.second * 60L, now)

    fun grant(recipient: DeviceRecipient): Flow<Unit> = flow {
        // The flow is cold, so this snapshot is taken at collection time, and each collection
        // sends the selection current at that moment.
        val permissionSelection = permissions.value
        val state = durationState()
        // Any state but VALID stops the flow through error(), an IllegalStateException, before any
        // network call; only UNKNOWN gets the server-time message.
        if (state != GrantDurationState.VALID) {
            val message = if (state == GrantDurationState.UNKNOWN) {
                StringUtils.getString(R.string.server_time_unavailable)
            } else {
                StringUtils.getString(R.string.grant_duration_exceeds_remaining)
            }
            error(message)
        }
        val request = AuthorizeOtherUserRequest().apply {
            equipmentIds = vmList.value.map { it.equipmentId }
            recipientType = recipient.type
            recipientUserId = recipient.userId
            authorizedMobilePhone = recipient.phone
            // Uses the same minute count that durationState checked: days * 1440 + hours * 60.
            minutes = duration.value.let { (days, hours) -> days * 24 * 60 + hours * 60 }
            applyPermissions(permissionSelection)
        }
        var failure: String? = null
        val response = vmosHttpRequest {
            apiServer = { apiService.authorizeOtherUser(request) }
            errorHandler = { failure = it.message }
        }
        // A failed request surfaces as an exception carrying the failure's message.
        if (response == null || !response.isOk()) throw Exception(failure)
        emit(Unit)
    }
}
