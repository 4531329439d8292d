/*
 * Relay server settings: urls, username, credential and a signalling URL, all nullable.
 */
package cn.galtator.cloudphone.service.vo

class GetTurnsResp(
    var urls: String? = null,
    var username: String? = null,
    var credential: String? = null,
    var signallingUrl: String? = null,
)
