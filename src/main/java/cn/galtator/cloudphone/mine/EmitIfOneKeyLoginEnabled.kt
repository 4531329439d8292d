package cn.galtator.cloudphone.mine

import cn.galtator.cloudphone.service.ApiService
import cn.galtator.cloudphone.service.httpCall2
import kotlinx.coroutines.flow.FlowCollector

// Emits once when the server enables one-click login, otherwise fails with the server message.
internal suspend fun FlowCollector<Unit>.emitIfOneKeyLoginEnabled() {
    val v2 = httpCall2(false) { oneKeyLoginResp() }
    // A missing data object or switch counts as disabled, so only an explicit true emits.
    if (!v2.isOk || v2.data?.oneClickLoginSwitch != true) {
        throw Exception(v2.msg)
    }
    emit(Unit)
}

/** Whether one-tap login is on is a switch of the common config. */
internal suspend fun ApiService.oneKeyLoginResp() = getCommonConfig()
