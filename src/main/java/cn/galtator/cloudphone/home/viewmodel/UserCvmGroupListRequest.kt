/*
 * Calls userCVMGroupList on ServiceManager's shared Retrofit service with the fixed arguments "-1"
 * and true, returning its response.
 */
package cn.galtator.cloudphone.home.viewmodel

import cn.galtator.cloudphone.service.ServiceManager
import cn.galtator.cloudphone.service.vo.UserPadListResponse

class UserCvmGroupListRequest() {
    suspend fun invoke() : UserPadListResponse? {

        return ServiceManager.retrofit.userCVMGroupList("-1",true)
    }
}
