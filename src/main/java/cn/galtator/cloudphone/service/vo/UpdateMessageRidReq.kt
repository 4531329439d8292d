package cn.galtator.cloudphone.service.vo

/** The push registration id of this install, for the server to send messages to. */
class UpdateMessageRidReq(
    var rid: String? = null,
)
