/*
 * Finishes the activity first, then reports the connection failure to its render state.
 */
package cn.galtator.cloudphone.activity

fun connectFailed(activity: CvmBaiduActivity){
    activity.finish()
    // 更新渲染状态 - 连接失败
    activity.renderState.onConnectFailed(activity)
}
