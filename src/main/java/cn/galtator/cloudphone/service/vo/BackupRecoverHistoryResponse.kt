/*
 * Paged history response whose entries may arrive in either data or result, with pageIndex and
 * totalPage for paging.
 */
package cn.galtator.cloudphone.service.vo

class BackupRecoverHistoryResponse(
    var data: List<BackupRecoverHistory>? = null,
    val result: List<BackupRecoverHistory>? = null,
    var pageIndex: Int = 0,
    var totalPage: Int = 0,
) : BaseResponse() {
    /**
     * One history entry; fileId and padName default to empty strings.
     */
    class BackupRecoverHistory(
        var equipmentId: Int = 0,
        var fileId: String = "",
        var fileSize: Long = 0L,
        var fileType: Int = 0,
        var model: String? = null,
        var modifyTime: String? = null,
        var padCode: String? = null,
        var padName: String = "",
        var status: Int = 0,
        var supplierType: String? = null,
        var taskType: Int = 0,
    )
}
