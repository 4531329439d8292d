package cn.galtator.cloudphone.dialog

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.galtator.R
import com.lxj.xpopup.core.AttachPopupView

/**
 * The sort menu of the home list (and group control): one row per [SortType], the current one
 * highlighted; a tap hands the type to [Callback.onSort] and closes the menu.
 */
class SortPopup(context: Context, private val current: SortType) : AttachPopupView(context) {

    /** Stored by ordinal ("home_cvm_sort_type"), so the order of the entries is kept. */
    enum class SortType(val label: Int) {
        DEFAULT(R.string.home_sort_default),
        DEFAULT_DESC(R.string.home_sort_default_desc),
        CREATE_TIME_ASC(R.string.home_sort_create_time_asc),
        CREATE_TIME_DESC(R.string.home_sort_create_time_desc),
        NAME_ASC(R.string.home_sort_name_asc),
        NAME_DESC(R.string.home_sort_name_desc),
        REMAINING_TIME_ASC(R.string.home_sort_remaining_time_asc),
        REMAINING_TIME_DESC(R.string.home_sort_remaining_time_desc);

        companion object {
            /** An unknown ordinal falls back to DEFAULT. */
            fun of(ordinal: Int): SortType = entries.getOrNull(ordinal) ?: DEFAULT
        }
    }

    interface Callback {
        fun onSort(sortType: SortType)
    }

    private var callback: Callback? = null

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    override fun getImplLayoutId() = R.layout.layout_sort_popup

    override fun onCreate() {
        super.onCreate()
        val items = popupImplView.findViewById<LinearLayout>(R.id.ll_sort_items)
        SortType.entries.forEach { type ->
            items.addView(TextView(context).apply {
                setText(type.label)
                gravity = Gravity.CENTER_VERTICAL
                textSize = 14f
                setTextColor(if (type == current) 0xFF5B7CFF.toInt() else 0xFF515877.toInt())
                setPadding(SizeUtils.dp2px(16f), SizeUtils.dp2px(10f), SizeUtils.dp2px(16f), SizeUtils.dp2px(10f))
                setOnClickListener {
                    callback?.onSort(type)
                    dismiss()
                }
            })
        }
    }
}
