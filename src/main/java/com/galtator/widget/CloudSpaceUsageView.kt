/*
 * Shows how much of the bought cloud space is used, as text and as a horizontal bar built in code.
 * setStorage is the only way data gets in, and a call with null shows zero usage.
 */
package com.galtator.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import cn.galtator.cloudphone.service.vo.StorageResponse
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.StringUtils
import com.galtator.R

/** The cloud space's use: "used / bought" and a bar of the share used. */
class CloudSpaceUsageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private val usedText = TextView(context)
    private val usedBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)

    init {
        orientation = VERTICAL
        addView(usedText)
        addView(usedBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // A maximum of 1000 gives the bar steps of a tenth of a percent.
        usedBar.max = 1000
        setStorage(null)
    }

    fun setStorage(storage: StorageResponse?) {
        val used = storage?.usedStorage ?: 0L
        // The bought capacity in bytes: 50 GB gives 53,687,091,200.
        val total = (storage?.storageCapacityGb ?: 0) * GB
        usedText.text = StringUtils.getString(
            R.string.cloud_space_used,
            ConvertUtils.byte2FitMemorySize(used, 2),
            storage?.getStorageCapacity() ?: "--",
        )
        // Per mille of capacity used, clamped to 0–1000: 10 GB used of 50 GB gives 200. With no
        // capacity the bar stays empty rather than dividing by zero.
        usedBar.progress = if (total > 0) (used * 1000 / total).toInt().coerceIn(0, 1000) else 0
    }

    private companion object {
        const val GB = 1024L * 1024 * 1024
    }
}
