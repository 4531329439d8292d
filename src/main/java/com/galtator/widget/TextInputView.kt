package com.galtator.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.galtator.R
import com.galtator.pro.view.EditorView

/**
 * Single-line input of the search and recipient fields: an [EditorView] whose clear icon shows
 * while the field holds text and empties it on a tap.
 */
class TextInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : EditorView(context, attrs, defStyleAttr) {

    private val clearIcon = ImageView(context).apply {
        setImageResource(R.drawable.sic_close)
        val pad = (6 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
        id = R.id.clear_input
        visibility = View.GONE
        contentDescription = context.getString(R.string.text_input_clear)
        setOnClickListener { setKeyword(null) }
    }

    /** Minimum height of the field, as the name dialog sets it. */
    var minHeight: Int
        get() = minimumHeight
        set(value) { minimumHeight = value }

    init {
        val size = (28 * resources.displayMetrics.density).toInt()
        addView(clearIcon, LayoutParams(size, size))
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                clearIcon.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
        })
    }
}
