package com.galtator.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ProgressBar
import android.widget.RelativeLayout
import com.scwang.smart.refresh.layout.simple.SimpleComponent

/** The pull-to-refresh header of the app's lists: a spinner shown while the header is pulled and refreshing. */
class RefreshHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : SimpleComponent(context, attrs, defStyleAttr), com.scwang.smart.refresh.layout.api.RefreshHeader {

    init {
        gravity = Gravity.CENTER
        val size = (32 * resources.displayMetrics.density).toInt()
        addView(ProgressBar(context), RelativeLayout.LayoutParams(size, size).apply { addRule(CENTER_IN_PARENT) })
    }
}
