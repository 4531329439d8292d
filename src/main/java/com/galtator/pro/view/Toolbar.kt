/*
 * Lays out a title bar as three horizontal groups stacked in one FrameLayout and pinned by gravity
 * to start, centre and end. The constructor puts the back icon in the left group and the title in
 * the centre group, then adds the groups to the frame. After that, addView routes each inflated
 * child into the group named by its GroupLayoutParams. addTextView and addImageView append buttons
 * from code. Every group index must be one of the GROUP_ constants, since it indexes the groups
 * array directly.
 */
package com.galtator.pro.view

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.galtator.R
import com.galtator.pro.view.util.Padding

/**
 * 标题栏：左组是返回图标（默认结束所在的 Activity，setBackClickListener 可替换），中组是标题，右组放
 * 文字或图标按钮。布局里写在它里面的子视图按 app:toolbarGroup（left / center / right，默认 right）放进对应的组。
 */
class Toolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Indexed by GROUP_LEFT, GROUP_CENTER and GROUP_RIGHT; each is a default, horizontal
     * LinearLayout.
     */
    private val groups = Array(3) { LinearLayout(context) }
    private val backView = ImageView(context)
    private val titleView = TextView(context)

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.Toolbar, defStyleAttr, 0)
        // A backIcon attribute wins over the app's default back drawable.
        backView.setImageDrawable(
            a.getDrawable(R.styleable.Toolbar_backIcon)
                ?: ContextCompat.getDrawable(context, R.drawable.ic_toolbar_back)
        )
        // The app's own title attribute is checked before android:title.
        titleView.text = a.getText(R.styleable.Toolbar_title) ?: a.getText(R.styleable.Toolbar_android_title)
        a.recycle()

        // 12dp becomes px by the screen density; it is used only as the back icon's side padding.
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, resources.displayMetrics).toInt()
        backView.setPadding(padding, 0, padding, 0)
        backView.contentDescription = context.getString(R.string.toolbar_back)
        // Walks the context's wrapper chain to its Activity; if none is found, the click does
        // nothing.
        backView.setOnClickListener { context.findActivity()?.finish() }
        groups[GROUP_LEFT].addView(backView, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))

        titleView.setTextColor(ContextCompat.getColor(context, R.color.text_color_primary))
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        titleView.typeface = Typeface.DEFAULT_BOLD
        titleView.isSingleLine = true
        groups[GROUP_CENTER].addView(titleView)

        // One gravity for each group in index order, so the three groups overlap in the frame but
        // sit at left, centre and right.
        val gravities = intArrayOf(Gravity.START, Gravity.CENTER_HORIZONTAL, Gravity.END)
        groups.forEachIndexed { i, group ->
            group.gravity = Gravity.CENTER_VERTICAL
            // super.addView is used so the groups themselves bypass the routing in addView.
            super.addView(group, -1, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravities[i]))
        }
    }

    fun setTitle(title: CharSequence?) {
        titleView.text = title
    }

    fun setBackClickListener(listener: OnClickListener) {
        backView.setOnClickListener(listener)
    }

    /** 在 [group]（0 左、1 中、2 右）末尾加一个文字按钮。 */
    fun addTextView(group: Int, text: CharSequence, onClick: (View) -> Unit): TextView {
        val view = TextView(context)
        // 16dp in px as the text button's side padding.
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
        view.text = text
        view.gravity = Gravity.CENTER
        view.setPadding(padding, 0, padding, 0)
        view.setTextColor(ContextCompat.getColor(context, R.color.text_color_primary))
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        view.setOnClickListener(onClick)
        groups[group].addView(view, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        return view
    }

    /** 在 [group]（0 左、1 中、2 右）末尾加一个图标按钮。 */
    fun addImageView(group: Int, resId: Int, padding: Padding, onClick: (View) -> Unit): ImageView {
        val view = ImageView(context)
        view.setImageResource(resId)
        // The padding is applied in raw px; Padding.dp can convert dp values beforehand.
        view.setPadding(padding.left, padding.top, padding.right, padding.bottom)
        view.setOnClickListener(onClick)
        groups[group].addView(view, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        return view
    }

    /**
     * Only children whose params came from generateLayoutParams go into a group; any others are
     * placed straight in the frame.
     */
    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        if (params is GroupLayoutParams) {
            // The index is dropped, so the child goes at the end of its group.
            groups[params.group].addView(child, params)
        } else {
            super.addView(child, index, params)
        }
    }

    override fun generateLayoutParams(attrs: AttributeSet?): FrameLayout.LayoutParams = GroupLayoutParams(context, attrs)

    /** 子视图的布局参数，另带 Toolbar_Layout 的 toolbarGroup。 */
    class GroupLayoutParams(context: Context, attrs: AttributeSet?) : FrameLayout.LayoutParams(context, attrs) {
        val group: Int

        init {
            val a = context.obtainStyledAttributes(attrs, R.styleable.Toolbar_Layout)
            // The stored value is used directly as the groups array index.
            group = a.getInt(R.styleable.Toolbar_Layout_toolbarGroup, GROUP_RIGHT)
            a.recycle()
        }
    }

    /**
     * Recurses through baseContext until an Activity turns up or the chain reaches a context that
     * is not a wrapper.
     */
    private fun Context.findActivity(): Activity? =
        this as? Activity ?: (this as? ContextWrapper)?.baseContext?.findActivity()

    companion object {
        const val GROUP_LEFT = 0
        const val GROUP_CENTER = 1
        const val GROUP_RIGHT = 2
    }
}
