/*
 * Builds the text for the device-change confirmation popup from three flags and an optional
 * storage price. Without retention support, or with retention off, it warns that data will not be
 * kept; otherwise it confirms retention. When the user can choose, a hint about the option is
 * added.
 */
package cn.galtator.cloudphone.home.changeconfig

/**
 * 更换设备确认弹窗文案。
 */
object ChangeConfigDataNotice {
    fun confirmationText(
        supportsHoldData: Boolean,
        canChooseHoldData: Boolean,
        holdDataFlag: Boolean,
        storagePrice: String?,
    ): String {
        if (!supportsHoldData) {
            return "本次更换设备将不会保留云机数据，确认是否进行更换？"
        }
        if (!holdDataFlag) {
            return if (canChooseHoldData) {
                "本次更换设备将不会保留云机数据，确认是否进行更换？如需保留数据，可关闭此弹窗开启“保留数据”选项，能否执行以更配校验结果为准。"
            } else {
                "本次更换设备将不会保留云机数据，确认是否进行更换？"
            }
        }
        // A null, non-numeric, zero or negative price adds no fee sentence; "12.5" has signum 1
        // and adds it.
        val hasFee = storagePrice?.toBigDecimalOrNull()?.let { it.signum() } ?: 0
        val fe = if (hasFee > 0) "本次报价包含存储成本。" else ""
        val core = "能否执行以更配校验结果为准。${fe}确认是否进行更换？"
        return if (canChooseHoldData) {
            "本次更换设备已选择保留云机数据，" + core + "如需不保留数据，可关闭此弹窗关闭“保留数据”选项。"
        } else {
            "本次更换设备已选择保留云机数据，" + core
        }
    }
}
