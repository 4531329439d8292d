package cn.galtator.cloudphone.create.cvm

import cn.galtator.cloudphone.create.adapter.GoodTimeWrap
import cn.galtator.cloudphone.service.vo.Config

/**
 * The current choice on a purchase screen: config, good, duration and target group. Setting the
 * duration notifies the listener, also when it becomes null.
 */
class CvmStateHolder {
    var currConfig: Config? = null
    var currGoodId: Int? = null
    var currGoodTimeId: Int? = null
    var rememberGroupId: Long? = 0L

    private var onGoodTimeWrapChanged: ((GoodTimeWrap?) -> Unit)? = null

    var currGoodTimeWrap: GoodTimeWrap? = null
        set(value) {
            field = value
            onGoodTimeWrapChanged?.invoke(value)
        }

    fun setOnGoodTimeWrapChanged(listener: (GoodTimeWrap?) -> Unit) {
        onGoodTimeWrapChanged = listener
    }
}
