package cn.galtator.cloudphone.service.vo

/**
 * The user's message switches by type, 1 on and 0 off. In an update a switch left at -1 is not
 * changed.
 */
class MsgSwitch(
    var affiche: Int = -1,
    var repayment: Int = -1,
    var transfer: Int = -1,
    var create: Int = -1,
    var system: Int = -1,
    var hangupDetection: Int = -1,
)
