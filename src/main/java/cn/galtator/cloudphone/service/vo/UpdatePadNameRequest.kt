/*
 * Renames a pad, naming the pad by its equipment id.
 */
package cn.galtator.cloudphone.service.vo

class UpdatePadNameRequest(
    var padName: String? = null,
    var equipmentId: Int? = null,
)
