package cn.galtator.cloudphone.mine

import cn.galtator.cloudphone.service.ApiService

/**
 * Holds the code so the lookup runs later against the given ApiService.
 */
private class GoodInfoCall(private val code: String) {
    suspend operator fun invoke(service: ApiService) = service.getGoodInfoByActiveCodeAndGroup(code)
}
