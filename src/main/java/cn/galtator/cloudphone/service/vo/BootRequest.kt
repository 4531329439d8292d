package cn.galtator.cloudphone.service.vo

class BootRequest(
    var equipmentIdList: MutableList<Int> = mutableListOf(),
    var backUpFileId: String? = null,
    var restoreIfNeed: Boolean? = null,
)
