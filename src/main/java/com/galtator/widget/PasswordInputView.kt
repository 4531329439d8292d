/*
 * A password field built on EditorView. The text starts masked, and an added eye icon switches
 * between masked and plain text. Each switch also updates the icon's image and its accessibility
 * label; inputContent reads the typed text.
 */
package com.galtator.widget

import android.content.Context
import android.text.InputType
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.ImageView
import com.galtator.R
import com.galtator.pro.view.EditorView

/**
 * 密码输入框：输入内容默认隐藏，右侧的眼睛图标切换显示与隐藏，光标保持在末尾。
 */
class PasswordInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : EditorView(context, attrs, defStyleAttr) {

    private val toggleView = ImageView(context)
    private var passwordVisible = false

    /** The typed password as a plain string. */
    val inputContent: String
        get() = editText.text.toString()

    init {
        // Sets the password variation of the text class. The transformation method set in
        // setPasswordVisible is what actually masks or shows the characters.
        editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics).toInt()
        toggleView.setPadding(padding, padding, 0, padding)
        toggleView.setOnClickListener { setPasswordVisible(!passwordVisible) }
        addView(toggleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // Runs the toggle once so that the icon, its label and the masking are all set before any
        // tap.
        setPasswordVisible(false)
    }

    private fun setPasswordVisible(visible: Boolean) {
        passwordVisible = visible
        editText.transformationMethod =
            if (visible) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
        // Moves the cursor back to the end after the text is redrawn with the new transformation.
        editText.setSelection(editText.text.length)
        toggleView.setImageResource(if (visible) R.drawable.ic_password_visible else R.drawable.ic_password_hidden)
        toggleView.contentDescription =
            context.getString(if (visible) R.string.hide_password else R.string.show_password)
    }
}
