/*
 * Hosts a hidden EditText as the input view and passes its committed text and key codes to
 * editTextChangeListener. The localInputEnabled setter turns the field's input and focus on or
 * off. restoreKeyboard shows the soft keyboard only when input is enabled and the field is
 * visible, has focus and has window focus. It runs after enabling and whenever the window regains
 * focus.
 */
package cn.galtator.cloudphone.groupcontrol.nativecontrol

import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import com.smart.play.api.SdkView

/**
 * 隐藏输入法承载视图。软键盘只在启用本地输入、输入框可见并持有焦点时恢复。
 */
internal class LingyiKeyboardView(
    context: Context
) : SdkView(context) {

    /**
     * Setting the same value returns at once, so focus and keyboard calls only run on a real
     * change.
     */
    var localInputEnabled: Boolean = false
        set(value) {
            if (field == value) return
            field = value
            ime.acceptingInput = value
            ime.isEnabled = value
            if (value) {
                if (ime.visibility == View.VISIBLE) ime.requestFocus()
                // Posted so the check runs on a later UI-thread pass, after the focus request
                // above.
                ime.post { restoreKeyboard() }
            } else {
                ime.clearFocus()
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(ime.windowToken, 0)
            }
        }

    private val ime = object : CloudImeEditText(context) {
        override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
            super.onWindowFocusChanged(hasWindowFocus)
            if (hasWindowFocus) restoreKeyboard()
        }
    }.apply {
        visibility = View.GONE
        onCommit = { text -> editTextChangeListener?.onTextChange(text) }
        // Forward-delete is passed on as KEYCODE_ESCAPE; every other key code and its meta state
        // go through unchanged.
        onCloudKey = { keyCode, metaState ->
            editTextChangeListener?.onKeyChange(
                if (keyCode == KeyEvent.KEYCODE_FORWARD_DEL) KeyEvent.KEYCODE_ESCAPE else keyCode,
                metaState
            )
        }
    }

    override fun getInputView(): EditText = ime

    init {
        addView(ime, FrameLayout.LayoutParams(1, 1))
    }

    private fun restoreKeyboard() {
        if (!localInputEnabled || ime.visibility != View.VISIBLE ||
            !ime.hasWindowFocus() || !ime.hasFocus()
        ) return
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(ime, InputMethodManager.SHOW_IMPLICIT)
    }
}
