package com.galtator.pro.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A button that fills with progress: each status has its colours and drawables, chosen with
 * [setButtonStatus]; [setProgress] (0–100) sets how much of the progress drawable shows.
 */
class ProgressButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {

    /** [textColor] and [progressTextColor] colour the label before and while progressing. */
    class ProgressStatusBean(
        val textColor: ColorStateList,
        val progressTextColor: ColorStateList,
        val background: Drawable?,
        val progressDrawable: Drawable?,
    )

    private var statusList: Map<Int, ProgressStatusBean> = emptyMap()
    private var status: ProgressStatusBean? = null
    private var progress = 0f

    fun setProgressStatusList(list: Map<Int, ProgressStatusBean>) {
        statusList = list
    }

    fun setButtonStatus(key: Int) {
        status = statusList[key]
        status?.let {
            background = it.background
            setTextColor(if (progress > 0) it.progressTextColor else it.textColor)
        }
        invalidate()
    }

    fun setProgress(value: Float, invalidate: Boolean) {
        progress = value.coerceIn(0f, 100f)
        status?.let { setTextColor(if (progress > 0) it.progressTextColor else it.textColor) }
        if (invalidate) invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        status?.progressDrawable?.let {
            it.setBounds(0, 0, (width * progress / 100).toInt(), height)
            it.draw(canvas)
        }
        super.onDraw(canvas)
    }
}
