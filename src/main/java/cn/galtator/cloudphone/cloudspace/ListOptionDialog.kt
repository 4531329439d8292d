/*
 * Builds a bottom sheet of TextView rows stacked in one vertical LinearLayout. Each row remembers
 * its index from when it was added and, when tapped, asks the listener whether to stay open; the
 * sheet dismisses otherwise. Both builder methods return the dialog so calls can be chained.
 */
package cn.galtator.cloudphone.cloudspace

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * A bottom list of options. The click listener gets the option's index and answers whether the
 * list stays open.
 */
class ListOptionDialog(context: Context) : BottomSheetDialog(context) {

    private val items = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private var itemClickListener: ((ListOptionDialog, Int) -> Boolean)? = null

    init {
        setContentView(items)
    }

    fun addItem(text: CharSequence): ListOptionDialog {
        // The child count before adding becomes the index, so the first item is 0 and the second
        // is 1.
        val index = items.childCount
        items.addView(TextView(context).apply {
            this.text = text
            gravity = Gravity.CENTER
            minHeight = ConvertUtils.dp2px(52f)
            setOnClickListener {
                // With no listener, or when the listener returns false, the dialog dismisses. Only
                // an explicit true keeps it open.
                if (itemClickListener?.invoke(this@ListOptionDialog, index) != true) dismiss()
            }
        })
        return this
    }

    fun setItemClickListener(listener: (ListOptionDialog, Int) -> Boolean): ListOptionDialog {
        itemClickListener = listener
        return this
    }

    fun showDialog() = show()
}
