/*
 * Wraps the group-control backend calls, running each on Dispatchers.IO. Every call except close
 * goes through required, which turns a non-OK envelope into MobileGroupApiException and a null
 * payload into IllegalStateException; close only checks the status.
 */
package cn.galtator.cloudphone.groupcontrol

import cn.galtator.cloudphone.service.ServiceManager
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 移动端群控接口；统一执行 envelope 校验和 IO 线程调度。 */
object MobileGroupApi {
    suspend fun limit(): Int = withContext(Dispatchers.IO) {
        val value = required(
            ServiceManager.retrofit.getSystemConfig("pad_group_control_limit"),
        ).configValue.orEmpty()
        // Only plain digit strings pass, so a missing value (empty), "-3" or "2.5" fail here
        // before parsing.
        check(value.matches(Regex("[0-9]+"))) { "群控上限读取失败，请重试" }
        // Digit strings beyond Int range parse to null, and values below 2, e.g. "1", are both
        // rejected here.
        value.toIntOrNull()?.takeIf { it >= 2 } ?: error("群控上限配置无效，请联系管理员")
    }

    suspend fun start(members: List<MobileGroupMember>): MobileGroupSession =
        withContext(Dispatchers.IO) {
            required(ServiceManager.retrofit.mobileGroupStart(MobileGroupStartRequest(
                members.map { MobileGroupStartMember(it.equipmentId, it.groupControlProviderKey) },
            )))
        }

    suspend fun heartbeat(id: String): MobileGroupSession = withContext(Dispatchers.IO) {
        required(ServiceManager.retrofit.mobileGroupHeartbeat(id))
    }

    suspend fun close(id: String) = withContext(Dispatchers.IO) {
        val response = ServiceManager.retrofit.mobileGroupClose(id)
        check(response.isOk) { response.msg.ifBlank { "会话释放失败" } }
    }

    private fun <T> required(response: BaseResponseV2<T>): T {
        if (!response.isOk) {
            throw MobileGroupApiException(response.code, response.msg.ifBlank { "群控服务暂不可用，请重试" })
        }
        return checkNotNull(response.data) { "群控数据不可用，请重试" }
    }
}
