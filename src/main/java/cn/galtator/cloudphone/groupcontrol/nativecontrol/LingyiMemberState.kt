/*
 * Holds a pad code, an integer state and a synchronized flag.
 */
package cn.galtator.cloudphone.groupcontrol.nativecontrol

data class LingyiMemberState(
    val padCode: String,
    val state: Int,
    val synchronized: Boolean
)
