/*
 * Names one cloud phone by its pad code, with a supplier code.
 */
package cn.galtator.cloudphone.service.vo

data class PadInfo(
    var padCode: String? = null,
    var supplierCode: String? = null,
)
