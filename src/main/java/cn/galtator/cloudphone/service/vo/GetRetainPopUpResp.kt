/*
 * Popup content: its type code, its text and the labels of its left and right buttons.
 */
package cn.galtator.cloudphone.service.vo

class GetRetainPopUpResp(
    var popupType: Int? = null,
    var popupText: String? = null,
    var leftButtonText: String? = null,
    var rightButtonText: String? = null,
)
