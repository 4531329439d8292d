/*
 * Unread messages grouped under six keys: system, affiche, create, repayment, transfer and
 * hangupDetection. These are the same keys as in MsgSwitch, and each key holds one
 * UnReadMessageWrap or null.
 */
package cn.galtator.cloudphone.service.vo

class GetUnReadMessageSizeResp(
    var system: UnReadMessageWrap? = null,
    var affiche: UnReadMessageWrap? = null,
    var create: UnReadMessageWrap? = null,
    var repayment: UnReadMessageWrap? = null,
    var transfer: UnReadMessageWrap? = null,
    var hangupDetection: UnReadMessageWrap? = null,
) {
    /** One message type's unread count and its unread messages, newest first. */
    class UnReadMessageWrap(
        var vcMessageType: Int = 0,
        var unreadMessageSize: Int = 0,
        var unreadMessageList: List<VcMessage>? = null,
    )

    /**
     * One message. id and vcMessageType are 0 when absent, and createTime is kept as text rather
     * than parsed.
     */
    class VcMessage(
        var id: Long = 0,
        var vcMessageType: Int = 0,
        var title: String? = null,
        var content: String? = null,
        var createTime: String? = null,
    )
}
