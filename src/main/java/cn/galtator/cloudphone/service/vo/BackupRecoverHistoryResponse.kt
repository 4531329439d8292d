package cn.galtator.cloudphone.service.vo

class BackupRecoverHistoryResponse(
    var data: List<BackupRecoverHistory>? = null,
) : BaseResponse() {
    class BackupRecoverHistory(
        var equipmentId: Int = 0,
        var fileId: String? = null,
        var fileSize: Long = 0L,
        var fileType: Int = 0,
        var model: String? = null,
        var modifyTime: String? = null,
        var padCode: String? = null,
        var padName: String? = null,
        var status: Int = 0,
        var supplierType: String? = null,
        var taskType: Int = 0,
    )
}
