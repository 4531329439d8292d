/*
 * One detection state: an enabled flag, a game name and a result text.
 */
package cn.galtator.cloudphone.service.vo

class HangupDetectionResultInfo(
    var enabled: Boolean? = null,
    var gameName: String? = null,
    var result: String? = null,
)
