/*
 * Runs the cloud phone check and calls initCvm for each emitted value; a failing check closes the
 * activity instead.
 */
package cn.galtator.cloudphone.activity

import com.galtator.bean.cvm.CloudVM
import kotlinx.coroutines.flow.catch

/**
 * 检查云手机后初始化，出错时关闭页面
 */
suspend fun setUpCollectCoroutine(cloudVM: CloudVM, activity: CVMRendererActivity) {
    CloudVMChecker.check(cloudVM).catch {
        activity.finish()
    }.collect {
        activity.initCvm(cloudVM)
    }
}
