/*
 * Builds the message-settings rows at runtime. It fetches the user's current MsgSwitch once, then
 * adds one row per entry of switches, each with a label showing the MsgType text and a
 * SwitchButton. Each switch starts from its MsgSwitch property, where 1 means on. A user toggle
 * launches updateMsgSwitch with that property, the new state and the button.
 */
package cn.galtator.cloudphone.mine.msgcenter

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.MsgSwitch
import com.britenia.baseview.BaseCompatActivity
import com.kyleduo.switchbutton.SwitchButton
import com.lxj.androidktx.core.click
import com.galtator.databinding.ActivityMsgSettingBinding
import kotlinx.coroutines.launch

/** One switch per message type: whether the user receives it (API getMessageSystem/updateMessageSystem). */
class MsgSettingActivity : BaseCompatActivity<ActivityMsgSettingBinding>() {

    /**
     * Pairs each shown MsgType with the MsgSwitch property holding its state; the list order is
     * the row order on screen.
     */
    private val switches = listOf(
        MsgType.Affiche to MsgSwitch::affiche,
        MsgType.Renew to MsgSwitch::repayment,
        MsgType.Transfer to MsgSwitch::transfer,
        MsgType.Create to MsgSwitch::create,
        MsgType.SystemInfo to MsgSwitch::system,
        MsgType.HangupDetect to MsgSwitch::hangupDetection,
    )

    override fun inflateViewBinding(inflater: LayoutInflater) = ActivityMsgSettingBinding.inflate(inflater)

    override fun setUp(savedInstanceState: Bundle?) {
        mBinding.titleText.text = "消息设置"
        mBinding.iconBackIcon.click { finish() }
        lifecycleScope.launch {
            // When the call yields no data, a default MsgSwitch is used, so every row is still
            // drawn from its default values.
            val current = httpCall2 { getMessageSystem() }.data ?: MsgSwitch()
            for ((type, prop) in switches) {
                val row = LinearLayout(this@MsgSettingActivity).apply {
                    gravity = Gravity.CENTER_VERTICAL
                    // Padding values are raw pixels, not dp.
                    setPadding(48, 36, 48, 36)
                }
                row.addView(TextView(this@MsgSettingActivity).apply { text = type.text }, LinearLayout.LayoutParams(0, -2, 1f))
                val switchButton = SwitchButton(this@MsgSettingActivity)
                // Only the value 1 counts as on; any other value shows the switch off.
                switchButton.setCheckedNoEvent(prop.get(current) == 1)
                switchButton.setOnCheckedChangeListener { _, isChecked ->
                    lifecycleScope.launch { updateMsgSwitch(prop, isChecked, switchButton) }
                }
                row.addView(switchButton)
                mBinding.llSwitches.addView(row)
            }
        }
    }
}
