/*
 * Asks for an upload item to be saved to the file library and shows a saving toast on success.
 * Code 1090 leads to a second request. Other failures show the server message.
 */
package cn.galtator.cloudphone.cloudspace

import cn.galtator.cloudphone.service.httpCall2
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.galtator.R
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.doUploadToFileLib1(item: MultiItemEntity?) {
    val resp = httpCall2(false) { resp1(item) }
    if (resp.isOk()) {
        ToastUtils.showShort(R.string.saving_file)
    } else if (resp.code != 1090) {
        ToastUtils.showShort(resp.msg)
    } else {
        // Reached only for code 1090; if this second request also fails, nothing is shown.
        val resp2 = httpCall2 { resp2(item) }
        if (resp2.isOk()) {
            ToastUtils.showShort(R.string.saving_file)
        }
    }
}
