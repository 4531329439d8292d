/*
 * Holds the mutable result of redeeming a code and checks whether its community invite fields are
 * complete enough to show.
 */
package cn.galtator.cloudphone.service.vo

/**
 * 兑换设备返回信息，含社群邀请字段。
 */
data class ExchangeActiveCodeResponse(
    var groupInviteEnabled: Boolean? = null,
    var inviteText: String? = null,
    var groupQrcodeUrl: String? = null,
    var goodTimeName: String? = null,
    var configName: String? = null,
    var equipmentNumber: Int? = null
) {
    // 开启邀请且邀请文案与二维码地址均非空白时才有可展示的社群邀请
    fun hasCommunityInvite(): Boolean {
        // A null flag counts as off, and whitespace-only text or URL fails, so either case returns
        // false.
        return groupInviteEnabled == true &&
            !inviteText.isNullOrBlank() &&
            !groupQrcodeUrl.isNullOrBlank()
    }
}
