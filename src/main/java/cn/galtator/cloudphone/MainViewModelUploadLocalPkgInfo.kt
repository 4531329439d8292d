/*
 * Uploads the local package list through httpCall2; inside, uploadLocalPkgInfo takes two
 * arguments, so it resolves to the service call, not this function.
 */
package cn.galtator.cloudphone

import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.LocationApkInfo

suspend fun uploadLocalPkgInfo(apkInfoList: List<LocationApkInfo>) {
    httpCall2(false) {
        return@httpCall2 uploadLocalPkgInfo(false, apkInfoList)
    }
}
