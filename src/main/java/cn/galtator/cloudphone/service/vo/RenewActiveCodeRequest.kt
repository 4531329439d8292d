/*
 * Sends activation codes and equipment ids as two separate nullable lists.
 */
package cn.galtator.cloudphone.service.vo

class RenewActiveCodeRequest(
    var activeCodes: List<String>? = null,
    var equipmentIds: List<String>? = null,
)
