/*
 * Shows a short toast saying saving the group sort failed, followed by the failure's message.
 */
package cn.galtator.cloudphone.activity

import cn.galtator.cloudphone.service.HttpApiResult

import com.blankj.utilcode.util.ToastUtils

fun GroupManageActivity.showSaveGroupSortFailure(result: HttpApiResult.Failure) {
    ToastUtils.showShort("保存分组排序失败: ${result.message}")
}
