/*
 * Records NO_CLOUD_VM_DATA as the static exit reason, then finishes the activity.
 */
package cn.galtator.cloudphone.activity

private fun CvmPhoneActivity.finishForNoCloudVmData() {
    CvmPhoneActivity.EXIT_REASON = "NO_CLOUD_VM_DATA"
    finish()
}
