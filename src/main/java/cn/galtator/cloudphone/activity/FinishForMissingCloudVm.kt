/*
 * Records a missing-cloud-VM exit reason in a companion field, then finishes the activity.
 */
package cn.galtator.cloudphone.activity

internal fun finishForMissingCloudVm(activity: CvmGalnoLixActivity) {
    CvmGalnoLixActivity.EXIT_REASON = "NO_CLOUD_VM_DATA"
    activity.finish()
}
