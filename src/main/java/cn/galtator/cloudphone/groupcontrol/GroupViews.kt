package cn.galtator.cloudphone.groupcontrol

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.widget.ImageButton

// A rounded solid background used by the group-control views built in code.
internal fun groupRound(color: Int, radius: Int): GradientDrawable = GradientDrawable().apply {
    setColor(color)
    cornerRadius = radius.toFloat()
}

// A flat icon button drawing a GroupIcon of sizeDp, described for accessibility.
internal fun groupIconButton(
    context: Context,
    icon: String,
    description: String,
    tint: Int,
    sizeDp: Int,
    onClick: () -> Unit,
): ImageButton = ImageButton(context).apply {
    val pixels = (sizeDp * context.resources.displayMetrics.density + 0.5f).toInt()
    setImageDrawable(GroupIcon(icon, tint, pixels))
    background = null
    contentDescription = description
    setOnClickListener { onClick() }
}
