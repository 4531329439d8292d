/*
 * A suspend wrapper that just calls connecting on the given activity.
 */
package cn.galtator.cloudphone.activity

suspend fun standbyConnecting(activity: CvmBaiduActivity){
    activity.connecting()
}
