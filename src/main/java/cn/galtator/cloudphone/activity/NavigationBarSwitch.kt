/*
 * Wraps the Retrofit navigationBarSwitch call so that coroutine callers can send a navigation bar
 * request.
 */
package cn.galtator.cloudphone.activity

import cn.galtator.cloudphone.service.ServiceManager
import cn.galtator.cloudphone.service.vo.NavigationBarRequest

internal suspend fun switchNavigationBar(navigationBarRequest: NavigationBarRequest) =
    ServiceManager.retrofit.navigationBarSwitch(navigationBarRequest)
