/*
 * Sends one message-switch change to the server: a new MsgSwitch gets only the chosen property set
 * (1 for on, 0 for off), and a bad response silently flips the switch back.
 */
package cn.galtator.cloudphone.mine.msgcenter

import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.MsgSwitch
import com.kyleduo.switchbutton.SwitchButton
import kotlin.reflect.KMutableProperty1

suspend fun updateMsgSwitch(prop: KMutableProperty1<MsgSwitch, Int>, isChecked: Boolean, switchButton: SwitchButton) {
    val value = if (isChecked) 1 else 0

    val ms = MsgSwitch()
    prop.set(ms, value)



    val response = httpCall2 {
        msgSwitchResp(ms)
    }

    if (response.isBad()) {
        switchButton.setCheckedNoEvent(!isChecked)
    }
}
