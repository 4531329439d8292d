/*
 * Pairs a pad code with the url of its screenshot.
 */
package cn.galtator.cloudphone.service.vo

class ScreenShotResponse(
    var padCode: String? = null,
    var screenshotUrl: String? = null,
)
