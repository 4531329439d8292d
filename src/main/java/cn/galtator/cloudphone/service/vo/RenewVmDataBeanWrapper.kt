package cn.galtator.cloudphone.service.vo

import androidx.annotation.Keep

/**
 * Kept unrenamed by the shrinker; data may be null, so check it.
 */
@Keep
data class RenewVmDataBeanWrapper(val data: CloudGood?) : BaseResponse()
