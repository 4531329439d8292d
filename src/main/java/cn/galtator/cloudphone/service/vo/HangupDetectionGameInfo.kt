/*
 * A game identified by display name and package name.
 */
package cn.galtator.cloudphone.service.vo

class HangupDetectionGameInfo(
    var gameName: String? = null,
    var packageName: String? = null,
)
