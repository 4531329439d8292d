package cn.galtator.cloudphone.service.vo

class BootRequest(
    var equipmentIdList: MutableList<Int> = mutableListOf(),
    var backUpFileId: String? = null,
    var restoreIfNeed: Boolean? = null,
    /** Cleaned devices the user chose to have recreated when they are started. */
    var recreateCleanedEquipmentIds: List<Int>? = null,
) {
    /** A copy whose lists can change without touching this request. */
    fun snapshot(): BootRequest =
        BootRequest(equipmentIdList.toMutableList(), backUpFileId, restoreIfNeed, recreateCleanedEquipmentIds?.toList())
}
