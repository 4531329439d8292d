package cn.galtator.cloudphone.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.ConvertUtils
import com.galtator.databinding.CommonTitleLayoutBinding

/** The plain page of the sheets' small screens: the common title bar above [rows], in one column. */
class TitledPage(context: Context, vararg rows: View) : ViewBinding {
    val title = CommonTitleLayoutBinding.inflate(LayoutInflater.from(context))
    private val page = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        addView(title.root)
        rows.forEach { addView(it) }
    }

    override fun getRoot() = page
}

/** One text row of a [TitledPage]. */
fun Context.pageRow() = TextView(this).apply {
    minHeight = ConvertUtils.dp2px(48f)
    setPadding(ConvertUtils.dp2px(16f), 0, ConvertUtils.dp2px(16f), 0)
}
