package cn.galtator.cloudphone.service.vo

import androidx.annotation.Keep

/**
 * Kept unrenamed by the shrinker; data may be null, so check it.
 */
@Keep
data class RenewVmDataBeanWrapper(val data: CloudGood?) : BaseResponse() {
    /** The renewal plans as getCloudMonthGoodById answers them, code and message kept. */
    constructor(response: BaseResponseV2<CloudGood>) : this(response.data) {
        code = response.code
        msg = response.msg
    }
}
