/*
 * One page of unread messages with the page count, zero by default.
 */
package cn.galtator.cloudphone.service.vo

class QueryUnReadMessageListByTypeResp(
    var list: List<GetUnReadMessageSizeResp.VcMessage>? = null,
    var pages: Int = 0,
)
