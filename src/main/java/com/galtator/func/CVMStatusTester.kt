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
}
