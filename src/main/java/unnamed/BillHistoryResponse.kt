/*
 * The response of the bill history request: a nullable list of bill entries. Amount and balance
 * are Long, and an isSelected flag starts as false.
 */
package unnamed

import cn.galtator.cloudphone.service.vo.BaseResponse

class BillHistoryResponse(
    var data: List<DataBean>? = null,
) : BaseResponse() {
    class DataBean(
        var billId: String? = null,
        var billName: String? = null,
        var billType: Int = 0,
        var billAmount: Long = 0L,
        var balance: Long = 0L,
        var billIconUrl: String? = null,
        var createTime: String? = null,
        var padCode: String? = null,
        var supplierType: String? = null,
        var isSelected: Boolean = false,
    )
}
