/*
 * Shows one radio choice per default-quality label for the account that is current when the
 * activity is built, and saves the level the user picks. The shown selection always comes from
 * selectedLevel, the level read back from the store, never from the button that was tapped. The
 * choices stay disabled while a remote load or save is running. After any async step, the result
 * is applied only if the account is still current. When the watcher fires for this account, the
 * screen clears itself and closes.
 */
package cn.galtator.cloudphone.mine

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.lifecycle.lifecycleScope

import cn.galtator.cloudphone.quality.DefaultQuality
import cn.galtator.cloudphone.quality.DefaultQualityConfig

import com.blankj.utilcode.util.ToastUtils
import com.galtator.R
import com.galtator.databinding.ActivityDefaultQualityBinding
import com.britenia.baseview.BaseCompatActivity

import kotlinx.coroutines.launch

class DefaultQualityActivity : BaseCompatActivity<ActivityDefaultQualityBinding>() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, DefaultQualityActivity::class.java))
        }
    }

    /**
     * Read once at construction. Every store and config call below uses this value, and isCurrent
     * checks that it is still the active account.
     */
    private val account = DefaultQuality.store.account()
    private val choices = mutableListOf<RadioButton>()
    /**
     * -1 is a real level, the first label, and not "unset". refreshSelection reads
     * choices[selectedLevel + 1], so the value must stay between -1 and labels.size - 2.
     */
    private var selectedLevel = -1

    override fun inflateViewBinding(inflater: LayoutInflater): ActivityDefaultQualityBinding {
        return ActivityDefaultQualityBinding.inflate(inflater)
    }

    override fun setUp(savedInstanceState: Bundle?) {
        mBinding.appbar.titleText.setText(R.string.default_entry_quality)
        mBinding.appbar.iconBackIcon.setOnClickListener { finish() }
        // The callback disables and unchecks every choice and removes its icons before finishing,
        // so no stale selection can be tapped while the screen closes.
        DefaultQuality.watch(this, account) {
            selectedLevel = -1
            choices.forEach {
                it.isChecked = false
                it.isEnabled = false
                it.setCompoundDrawablesRelative(null, null, null, null)
            }
            finish()
        }
        // The watcher is registered first; a stale account then closes the screen before any
        // choices are built.
        if (!DefaultQuality.store.isCurrent(account)) {
            finish()
            return
        }
        selectedLevel = DefaultQuality.store.load(account)
        val outValue = TypedValue()
        // Resolved once so that each choice gets the theme's touch-feedback background.
        theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
        DefaultQuality.labels.forEachIndexed { index, label ->
            // The first choice stands for level -1
            val level = index - 1
            val choice = RadioButton(this).apply {
                id = View.generateViewId()
                text = label
                textSize = 16f
                setTextColor(getColor(R.color.t1_color))
                // The radio circle is removed; the check icon set in refreshSelection marks the
                // selection instead.
                buttonDrawable = null
                setBackgroundResource(outValue.resourceId)
                setTypeface(typeface, Typeface.BOLD)
                // Sizes are in dp: at density 2.0 this gives 120 px minimum height and 24 px side
                // padding.
                minHeight = (60 * resources.displayMetrics.density).toInt()
                val horizontal = (12 * resources.displayMetrics.density).toInt()
                setPadding(horizontal, 0, horizontal, 0)
                setOnClickListener {
                    // Tapping checks the tapped button, so the stored level is put back until the
                    // save confirms the change.
                    refreshSelection()
                    choices.forEach { it.isEnabled = false }
                    lifecycleScope.launch {
                        val result = DefaultQuality.config.save(account, level)
                        // If the account changed during the save, nothing is updated and the
                        // choices stay disabled.
                        if (DefaultQuality.store.isCurrent(account)) {
                            if (result == DefaultQualityConfig.Result.SUCCESS) {
                                selectedLevel = DefaultQuality.store.load(account)
                            } else {
                                ToastUtils.showShort(R.string.default_quality_save_failed)
                            }
                            refreshSelection()
                            choices.forEach { it.isEnabled = true }
                        }
                    }
                }
            }
            choices += choice
            mBinding.qualityChoices.addView(choice, RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.WRAP_CONTENT,
            ))
        }
        refreshSelection()
        // The choices start disabled and show the stored level until the remote load answers.
        choices.forEach { it.isEnabled = false }
        lifecycleScope.launch {
            val result = DefaultQuality.config.load(account)
            if (DefaultQuality.store.isCurrent(account)) {
                selectedLevel = DefaultQuality.store.load(account)
                refreshSelection()
                // Only a successful load enables the choices; an unsupported setting and other
                // failures show different toasts.
                choices.forEach { it.isEnabled = result == DefaultQualityConfig.Result.SUCCESS }
                if (result != DefaultQualityConfig.Result.SUCCESS) {
                    ToastUtils.showShort(
                        if (result == DefaultQualityConfig.Result.UNSUPPORTED) R.string.default_quality_not_supported
                        else R.string.default_quality_load_failed
                    )
                }
            }
        }
    }

    private fun refreshSelection() {
        // Level -1 maps to index 0, the first label; a level outside the range throws here.
        val choiceIndex = selectedLevel + 1
        mBinding.qualityChoices.check(choices[choiceIndex].id)
        choices.forEachIndexed { index, choice ->
            val icon = if (index == choiceIndex) {
                getDrawable(R.mipmap.ic_gou)?.also {
                    val size = (20 * resources.displayMetrics.density).toInt()
                    // Compound drawables are drawn with their own bounds, so without setBounds the
                    // icon would not show; 20 dp is 40 px at density 2.0.
                    it.setBounds(0, 0, size, size)
                }
            } else null
            choice.setCompoundDrawablesRelative(null, null, icon, null)
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // Key code 111 closes the screen and consumes the event; other keys go to the default
        // handling.
        if (keyCode == 111) {
            finish()
            return true
        }
        return super.onKeyUp(keyCode, event)
    }
}
