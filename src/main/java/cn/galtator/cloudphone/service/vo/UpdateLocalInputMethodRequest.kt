/*
 * Data holder bundling an id with localInputMethod and useRealMachineClipboard integers.
 */
package cn.galtator.cloudphone.service.vo

data class UpdateLocalInputMethodRequest(
    val localInputMethod: Int,
    val id: Long,
    val useRealMachineClipboard: Int
)
