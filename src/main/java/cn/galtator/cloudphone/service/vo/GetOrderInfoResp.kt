/*
 * Answer with a toastPrompt text, null when the server sends none.
 */
package cn.galtator.cloudphone.service.vo

class GetOrderInfoResp(
    var toastPrompt: String? = null,
)
