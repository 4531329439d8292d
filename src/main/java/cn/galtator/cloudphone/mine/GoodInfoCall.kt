/*
 * Holds an activation code and fetches its goods info from a given ApiService.
 */
package cn.galtator.cloudphone.mine

import cn.galtator.cloudphone.service.ApiService

internal class GoodInfoCall(private val code: String) {
    suspend operator fun invoke(service: ApiService) = service.getGoodInfoByActiveCodeAndGroup(code)
}
