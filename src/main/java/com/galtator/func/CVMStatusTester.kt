package com.galtator.func

import com.blankj.utilcode.util.ToastUtils
import com.galtator.R
import com.galtator.bean.cvm.CloudVM

object CVMStatusTester {

    /** A phone is normal when it is booted and running; otherwise the user may be told why not. */
    fun testWhetherDeviceIsNormal(cloudVM: CloudVM, showToast: Boolean): Boolean {
        val normal = cloudVM.status == CloudVM.Status.BOOT &&
            (cloudVM.cvmStatus == CloudVM.CVMStatus.NORMAL || cloudVM.cvmStatus == CloudVM.CVMStatus.REFRESHING)
        if (!normal && showToast) ToastUtils.showShort(R.string.group_device_not_normal)
        return normal
    }

    /** No operation is running on the phone (booting, shutting down, rebooting, resetting or loading). */
    fun canOperateCloudVm(cloudVM: CloudVM, showToast: Boolean): Boolean {
        val idle = cloudVM.status != CloudVM.Status.BOOTING && cloudVM.status != CloudVM.Status.SHUTTING_DOWN &&
            cloudVM.cvmStatus != CloudVM.CVMStatus.REBOOTING && cloudVM.cvmStatus != CloudVM.CVMStatus.RESETTING &&
            cloudVM.cvmStatus != CloudVM.CVMStatus.LOADING
        if (!idle && showToast) ToastUtils.showShort(R.string.group_device_not_normal)
        return idle
    }

    /** A batch boot takes idle phones that are shut down; the other batch actions take normal running ones. */
    fun getBatchStatus(cloudVM: CloudVM, forBoot: Boolean, showToast: Boolean): Boolean =
        if (forBoot) cloudVM.status == CloudVM.Status.SHUTDOWN && canOperateCloudVm(cloudVM, showToast)
        else testWhetherDeviceIsNormal(cloudVM, showToast)
}
