package cn.galtator.cloudphone.service.vo

class UpdateBackupFileRequest(
    var name: String? = null,
    var fileId: String? = null,
)

/** The rename of a backup, under the name the cloud-data page uses. */
typealias BackupNameModifyRequest = UpdateBackupFileRequest
