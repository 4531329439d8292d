/*
 * Builds an input row around one inner EditText. The constructor reads the EditorView attributes
 * into the EditText and adds it before any inflated children arrive, giving it the spare width.
 * generateLayoutParams gives every inflated child ContainerLayoutParams, so addView can read a
 * container id and move the child into that group. Text is set with setKeyword and read back
 * through getInputText or inputText.
 */
package com.galtator.pro.view

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import com.galtator.R

/**
 * 输入框：横向排列，左起是 [editText]，其后是布局里写在它里面的子视图（如发送验证码按钮、密码可见切换）。
 * EditorView 样式给出输入框的字号、颜色、提示、输入类型和长度；子视图的 app:viewContainer 指向
 * 本视图中已有的一个 ViewGroup 时，子视图放进那个容器里。
 */
open class EditorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    val editText: EditText = EditText(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        editText.background = null
        editText.setPadding(0, 0, 0, 0)
        editText.isSingleLine = true
        // Reads from the view's own attrs and defStyleAttr with no default style resource; the
        // array is recycled once all values are read.
        val a = context.obtainStyledAttributes(attrs, R.styleable.EditorView, defStyleAttr, 0)
        // getDimension already returns pixels, hence the PX unit; without the attribute the
        // EditText keeps its current size.
        editText.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            a.getDimension(R.styleable.EditorView_android_textSize, editText.textSize)
        )
        a.getColorStateList(R.styleable.EditorView_android_textColor)?.let { editText.setTextColor(it) }
        a.getColorStateList(R.styleable.EditorView_android_textColorHint)?.let { editText.setHintTextColor(it) }
        editText.gravity = a.getInt(R.styleable.EditorView_android_gravity, Gravity.CENTER_VERTICAL or Gravity.START)
        editText.hint = a.getText(R.styleable.EditorView_android_hint)
        if (a.hasValue(R.styleable.EditorView_android_maxLines)) {
            editText.maxLines = a.getInt(R.styleable.EditorView_android_maxLines, 1)
            editText.isSingleLine = editText.maxLines == 1
        }
        if (a.hasValue(R.styleable.EditorView_android_inputType)) {
            editText.inputType = a.getInt(R.styleable.EditorView_android_inputType, editText.inputType)
        }
        if (a.hasValue(R.styleable.EditorView_android_maxLength)) {
            // This replaces any existing input filters with the single length limit.
            editText.filters = arrayOf(InputFilter.LengthFilter(a.getInt(R.styleable.EditorView_android_maxLength, 0)))
        }
        editText.imeOptions = a.getInt(R.styleable.EditorView_android_imeOptions, editText.imeOptions)
        a.recycle()
        // Calling super skips the container lookup below; zero width with weight 1 gives the
        // EditText whatever width the other children leave.
        super.addView(editText, -1, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    /** 填入文字并把光标放到末尾；null 清空输入框。 */
    fun setKeyword(keyword: CharSequence?) {
        editText.setText(keyword)
        // The cursor goes to the end of whatever was set, which is position 0 after clearing.
        editText.setSelection(editText.text.length)
    }

    fun getInputText(): CharSequence = editText.text

    /** The same text in property form (`inputText`), as the phone-change screens read it. */
    val inputText: CharSequence
        /**
         * The JvmName keeps this getter from clashing on the JVM with getInputText above.
         */
        @JvmName("inputText") get() = editText.text

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        // Params of another type, such as views added from code, count as having no container and
        // keep their index.
        val container = (params as? ContainerLayoutParams)?.viewContainer ?: 0
        // findViewById searches this view and its descendants, so the container must already be
        // added when the child arrives.
        val target = if (container != 0) findViewById<View>(container) as? ViewGroup else null
        // The identity check stops an id naming this EditorView itself from looping back into this
        // method.
        if (target != null && target !== this) {
            // The index is not passed on, so the child goes at the end of the container.
            target.addView(child, params)
        } else {
            super.addView(child, index, params)
        }
    }

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams = ContainerLayoutParams(context, attrs)

    /** 子视图的布局参数，另带 EditorView_Layout 的 viewContainer（容器的 id）。 */
    class ContainerLayoutParams(context: Context, attrs: AttributeSet?) : LayoutParams(context, attrs) {
        val viewContainer: Int

        init {
            val a = context.obtainStyledAttributes(attrs, R.styleable.EditorView_Layout)
            // 0 stands for no container.
            viewContainer = a.getResourceId(R.styleable.EditorView_Layout_viewContainer, 0)
            a.recycle()
        }
    }
}
