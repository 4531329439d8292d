/*
 * Answer pairing a padCode with a sessionId and a multiControlList of strings.
 */
package cn.galtator.cloudphone.service.vo

class GetSingleTokenResp(
    var padCode: String? = null,
    var sessionId: String? = null,
    var multiControlList: List<String>? = null,
)
