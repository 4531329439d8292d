package com.galtator.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Button whose background fills left to right with the download's progress (0–100) while it shows
 * the text of the current status (0 idle, 1 done, 2 downloading, 5 failed).
 */
class DownloadProgressButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    var currentStatus: Int = 0
        private set
    private var progress = 0f
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#334D7CFE") }

    fun setCurrentText(text: CharSequence?, status: Int) {
        currentStatus = status
        setText(text)
    }

    fun setProgress(progress: Float) {
        this.progress = progress.coerceIn(0f, 100f)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (currentStatus == 2 && progress > 0f) {
            canvas.drawRect(0f, 0f, width * progress / 100f, height.toFloat(), progressPaint)
        }
        super.onDraw(canvas)
    }
}
