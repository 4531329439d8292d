/*
 * User actions: logout, an info refresh with an optional callback, and the cloud space level.
 */
package com.galtator.user.util

import cn.galtator.cloudphone.service.vo.UserInfoResponse

interface IUserAction {
    fun logout()

    fun updateUserInfo(listener: ((UserInfoResponse.DataBean?) -> Unit)? = null)

    fun getCloudSpaceStatus(): CloudSpaceStatus

    enum class CloudSpaceStatus { LOW, FULL, GOOD }
}
