/*
 * One bill type, given as a code and a name, with a local selected flag that is false by default.
 */
package cn.galtator.cloudphone.service.vo

class BillOrderTypeVo(
    var billType: Int? = null,
    var billTypeName: String? = null,
    var selected: Boolean = false,
)
