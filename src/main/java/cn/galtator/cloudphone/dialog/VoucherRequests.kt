package cn.galtator.cloudphone.dialog

import cn.galtator.cloudphone.service.ApiService
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.GetVoucherDialogReq
import cn.galtator.cloudphone.service.vo.VoucherResponse

/** The voucher popup request in the form VoucherPopupHelper builds it; the server takes the page type. */
suspend fun ApiService.getVoucherDialog(req: GetVoucherDialogReq): BaseResponseV2<List<VoucherResponse>> =
    getVoucherDialog(req.pageCode)
