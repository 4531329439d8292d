/*
 * Request body holding a mutable list of pad codes, empty by default.
 */
package cn.galtator.cloudphone.service.vo

class PadCodesRequest(
    var padCodes: MutableList<String> = mutableListOf(),
)
