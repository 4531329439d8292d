/*
 * Sends a batch reset to one of three endpoints chosen by the route, each wrapped in httpCall2,
 * and folds the reply into a DeviceListV2RuntimeResult.
 */
package cn.galtator.cloudphone.home.viewmodel

import cn.galtator.cloudphone.service.httpCall2
import com.galtator.bean.cvm.CloudVM

/**
 * The when is used as an expression with no else branch, so every route value needs its own branch
 * here or the code will not compile.
 */
internal suspend fun batchReset(
    route: DeviceListV2ResetRoute,
    list: List<CloudVM>,
): DeviceListV2RuntimeResult =
    when (route) {
        DeviceListV2ResetRoute.CLOUD -> {
            httpCall2 { batchResetResponse(list) }.let { result ->
                DeviceListV2RuntimeResult(
                    accepted = result.isOk,
                    executeList = result.data?.executeList,
                )
            }
        }

        DeviceListV2ResetRoute.LOCAL -> {
            httpCall2 { localPadResetResponse(list) }.let { result ->
                DeviceListV2RuntimeResult(
                    accepted = result.isOk,
                    executeList = result.data?.executeList,
                )
            }
        }

        // The KYY reply is typed BaseResponseV2<Unit> with no task payload, so only accepted is
        // set and executeList keeps the constructor's default.
        DeviceListV2ResetRoute.KYY -> {
            httpCall2 { kyyPadResetResponse(list) }.let { result ->
                DeviceListV2RuntimeResult(accepted = result.isOk)
            }
        }
    }
