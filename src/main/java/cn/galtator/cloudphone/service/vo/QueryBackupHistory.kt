package cn.galtator.cloudphone.service.vo

/** A page of the backup and restore history (padTask/backupRecoveryTasks). */
class QueryBackupHistory(
    var page: Int = 1,
    var pageSize: Int = 10,
)
