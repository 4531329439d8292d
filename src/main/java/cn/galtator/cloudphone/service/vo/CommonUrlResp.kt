/*
 * Answer holding a single url, null when it is absent.
 */
package cn.galtator.cloudphone.service.vo

class CommonUrlResp(
    var url: String? = null,
)
