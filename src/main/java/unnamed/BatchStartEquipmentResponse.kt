/*
 * Plain data holder whose fields are all nullable and default to null when omitted.
 */
package unnamed

data class BatchStartEquipmentResponse(
    val padCode: String? = null,
    val equipmentId: Int? = null,
    val migrateFlag: Boolean? = null,
    val recreateRequired: Boolean? = null,
    val equipmentIdList: List<Int>? = null
)
