/*
 * Immutable values that fill the activation community invite popup.
 */
package cn.galtator.cloudphone.dialog

data class ActivationCommunityInviteContent(
    val qrCodeUrl: String,
    val inviteText: String,
    val goodsName: String,
    val equipmentNumber: Int
)
