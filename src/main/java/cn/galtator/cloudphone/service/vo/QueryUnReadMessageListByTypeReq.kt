/*
 * Pages through unread messages of one type, starting at page 1 with twenty per page by default.
 */
package cn.galtator.cloudphone.service.vo

class QueryUnReadMessageListByTypeReq(
    var vcMessageType: Int = 0,
    var pageNo: Int = 1,
    var pageSize: Int = 20,
)
