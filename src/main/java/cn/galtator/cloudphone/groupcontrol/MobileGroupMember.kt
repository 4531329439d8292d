/*
 * Describes one device for group control. The defaults let partial data build, with availability
 * false unless it is given.
 */
package cn.galtator.cloudphone.groupcontrol

data class MobileGroupMember(
    val equipmentId: Long,
    val padCode: String = "",
    val padName: String? = null,
    val supplierType: String = "",
    val groupControlProviderKey: String = "",
    val groupControlProviderName: String? = null,
    val groupControlAvailable: Boolean = false,
    val groupControlReason: String? = null
)
