/*
 * Binds two SwitchButtons to the floatBallEnabled and floatBallHide flags of VMOSMMKV.Default.
 * Each switch starts from the stored value, and every toggle writes straight back, with no
 * separate save step.
 */
package cn.galtator.cloudphone.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import cn.galtator.cloudphone.helper.VMOSMMKV
import com.galtator.R
import com.kyleduo.switchbutton.SwitchButton

/** The player's float ball: whether it shows, and whether it hides against the edge. Stored in MMKV. */
class FloatBallSettingActivity : AppCompatActivity() {

    companion object {
        @JvmStatic
        fun startSelf(context: Context) {
            context.startActivity(Intent(context, FloatBallSettingActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_float_ball_setting)
        val enabled = findViewById<SwitchButton>(R.id.float_ball_enabled_button)
        val hide = findViewById<SwitchButton>(R.id.float_ball_hide_button)
        // setCheckedNoEvent sets the start state without firing a listener, and the listeners are
        // attached only afterwards, so opening the screen writes nothing to storage.
        enabled.setCheckedNoEvent(VMOSMMKV.Default.floatBallEnabled)
        hide.setCheckedNoEvent(VMOSMMKV.Default.floatBallHide)
        enabled.setOnCheckedChangeListener { _, isChecked -> VMOSMMKV.Default.floatBallEnabled = isChecked }
        hide.setOnCheckedChangeListener { _, isChecked -> VMOSMMKV.Default.floatBallHide = isChecked }
    }
}
