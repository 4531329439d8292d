package cn.galtator.cloudphone.dialog

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView
import com.galtator.R
import com.lxj.xpopup.core.AttachPopupView

/**
 * The phone-list sort menu: one row per [SortType], the current one highlighted; a tap reports the
 * chosen type to [Callback] and closes the menu.
 */
class SortPopup(context: Context, private val current: SortType) : AttachPopupView(context) {

    // Saved by ordinal (home_cvm_sort_type), so new types go at the end.
    enum class SortType(val label: String) {
        DEFAULT("默认排序"),
        DEFAULT_DESC("默认倒序"),
        CREATE_TIME_ASC("创建时间升序"),
        CREATE_TIME_DESC("创建时间降序"),
        NAME_ASC("名称升序"),
        NAME_DESC("名称降序"),
        REMAINING_TIME_ASC("剩余时间升序"),
        REMAINING_TIME_DESC("剩余时间降序"),
    }

    interface Callback {
        fun onSort(sortType: SortType)
    }

    private var callback: Callback? = null

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    override fun getImplLayoutId() = R.layout.popup_sort

    override fun onCreate() {
        super.onCreate()
        val items = popupImplView.findViewById<LinearLayout>(R.id.ll_sort_items)
        val density = resources.displayMetrics.density
        SortType.values().forEach { type ->
            items.addView(TextView(context).apply {
                text = type.label
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                setTextColor(if (type == current) 0xFF3071F2.toInt() else Color.DKGRAY)
                setPadding((16 * density).toInt(), (10 * density).toInt(), (16 * density).toInt(), (10 * density).toInt())
                setOnClickListener {
                    callback?.onSort(type)
                    dismiss()
                }
            })
        }
    }
}
