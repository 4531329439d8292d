/*
 * Builds and shows a bottom-sheet dialog in which the user picks one of several candidate device
 * sets, and reports the chosen set's key through onStart. Each map entry becomes one row. Rows for
 * sets with fewer than two members are dimmed and ignore taps. Tapping an enabled row stores its
 * key in a local variable that the continue button also reads, redraws every checkbox so that only
 * that row is checked, and unlocks the button. Every way of closing the dialog runs onDismiss
 * through the dismiss listener.
 */
package cn.galtator.cloudphone.groupcontrol

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

fun groupCompatibleDevicesDialog(
    context: Context,
    sets: Map<String, List<MobileGroupMember>>,
    onStart: (String) -> Unit,
    onDismiss: () -> Unit,
): Dialog {
    // Density converts every dp size below to pixels.
    val density = context.resources.displayMetrics.density
    val dialog = Dialog(context).apply { requestWindowFeature(Window.FEATURE_NO_TITLE) }
    val sheet = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setPadding(dp(density, 22), dp(density, 12), dp(density, 22), dp(density, 22))
        background = groupRound(Color.WHITE, dp(density, 22))
    }
    // Small rounded bar centred at the top of the sheet, spaced 18dp above the header.
    sheet.addView(View(context).apply { background = groupRound(0xFFD7DEEA.toInt(), dp(density, 3)) }, LinearLayout.LayoutParams(dp(density, 36), dp(density, 4)).apply { gravity = Gravity.CENTER_HORIZONTAL; bottomMargin = dp(density, 18) })

    val header = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
    header.addView(label(context, "选择可同步的设备", 18f).apply { setTypeface(null, android.graphics.Typeface.BOLD) }, LinearLayout.LayoutParams(0, dp(density, 40), 1f))
    header.addView(groupIconButton(context, "close", "关闭设备组合选择", 0xFF97A4BB.toInt(), 20) { dialog.dismiss() }, LinearLayout.LayoutParams(dp(density, 36), dp(density, 40)))
    sheet.addView(header)
    sheet.addView(label(context, "所选云手机暂不能全部一起同步，请选择一组设备继续。", 12f, 0xFF7E8CA3.toInt()).apply {
        setPadding(0, dp(density, 10), 0, dp(density, 14))
    })

    val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    val scroll = ScrollView(context).apply {
        isFillViewport = false
        addView(list)
    }
    // The scroll height is the smaller of 88dp per set and 35% of the screen height. For example,
    // 3 sets at density 2 give 528px; on a 2000px-tall screen the cap is 700px, so 528px is used.
    // An empty map gives a height of 0.
    sheet.addView(scroll, LinearLayout.LayoutParams(-1, minOf(sets.size * dp(density, 88), (context.resources.displayMetrics.heightPixels * 0.35f).toInt())))
    sheet.addView(label(context, "未参与本次同步的云手机不会被操作。", 11f, 0xFF97A4BB.toInt()).apply {
        setPadding(0, dp(density, 14), 0, dp(density, 18))
    })

    val buttons = LinearLayout(context)
    val backButton = action(context, "返回选择").apply {
        setTextColor(0xFF7E8CA3.toInt())
        background = groupRound(0xFFF5F7FB.toInt(), dp(density, 22))
        setOnClickListener { dialog.dismiss() }
    }
    val continueButton = action(context, "开始同步").apply {
        setTextColor(Color.WHITE)
        background = groupRound(0xFF3071F2.toInt(), dp(density, 22))
        // The button stays disabled and faded until an enabled row is tapped, so it cannot fire
        // with no selection.
        isEnabled = false
        alpha = 0.4f
    }
    buttons.addView(backButton, LinearLayout.LayoutParams(0, dp(density, 44), 1f).apply { rightMargin = dp(density, 10) })
    buttons.addView(continueButton, LinearLayout.LayoutParams(0, dp(density, 44), 1.3f))
    sheet.addView(buttons)

    // Shared by every row listener and the continue listener. It stays null until an enabled row
    // is tapped, and a later tap replaces it.
    var selectedId: String? = null
    val checkboxes = mutableMapOf<String, ImageView>()
    sets.onEachIndexed { index, (id, members) ->
        val enabled = members.size >= 2
        val row = LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            setPadding(dp(density, 12), dp(density, 10), dp(density, 12), dp(density, 10))
            background = groupRound(0xFFF7F9FC.toInt(), dp(density, 12))
            alpha = if (enabled) 1f else 0.5f
        }
        val checkbox = ImageView(context).apply {
            setImageDrawable(GroupIcon("unchecked", 0xFF3071F2.toInt(), dp(density, 22)))
        }
        // Keyed by the map key, so a tap can reset every other row's checkbox to unchecked.
        checkboxes[id] = checkbox
        row.addView(checkbox, LinearLayout.LayoutParams(dp(density, 22), dp(density, 22)).apply { rightMargin = dp(density, 12) })
        val text = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val title = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
        title.addView(label(context, "设备组合 ${index + 1}", 14f).apply { setTypeface(null, android.graphics.Typeface.BOLD) }, LinearLayout.LayoutParams(0, -2, 1f))
        title.addView(label(context, "${members.size} 台", 11f, 0xFF7E8CA3.toInt()))
        text.addView(title)
        text.addView(label(context, if (enabled) members.joinToString("、") { it.displayName() } else "至少需要 2 台可一起同步的设备", 11f, 0xFF7E8CA3.toInt()).apply {
            maxLines = 2
            ellipsize = TextUtils.TruncateAt.END
            setPadding(0, dp(density, 8), 0, 0)
        })
        row.addView(text, LinearLayout.LayoutParams(0, -2, 1f))
        // Taps on disabled rows fall through without changing the selection or the button.
        row.setOnClickListener {
            if (enabled) {
                selectedId = id
                checkboxes.forEach { (checkboxId, view) ->
                    view.setImageDrawable(
                        GroupIcon(
                            if (checkboxId == id) "checked" else "unchecked",
                            0xFF3071F2.toInt(),
                            dp(density, 22),
                        ),
                    )
                }
                continueButton.isEnabled = true
                continueButton.alpha = 1f
            }
        }
        list.addView(row, LinearLayout.LayoutParams(-1, dp(density, 78)).apply { bottomMargin = dp(density, 10) })
    }
    // The dialog is dismissed before onStart runs, so starting also triggers onDismiss through the
    // listener below.
    continueButton.setOnClickListener {
        selectedId?.let {
            dialog.dismiss()
            onStart(it)
        }
    }
    dialog.setContentView(sheet)
    dialog.setOnDismissListener { onDismiss() }
    dialog.show()
    // Applies a transparent window background so the sheet's rounded corners show, pins the sheet
    // to the bottom, and sets full width with content height.
    dialog.window?.apply {
        setBackgroundDrawableResource(android.R.color.transparent)
        setGravity(Gravity.BOTTOM)
        setLayout(-1, -2)
    }
    return dialog
}

/**
 * TextView factory with the font padding removed, so the explicit padding and heights set by
 * callers control spacing.
 */
private fun label(context: Context, text: String, size: Float, color: Int = 0xFF24324B.toInt()): TextView =
    TextView(context).apply {
        setText(text)
        textSize = size
        setTextColor(color)
        includeFontPadding = false
    }

/**
 * Clears the platform Button's minimum sizes, padding and press animator, so the layout params
 * alone decide its size and it draws no elevation change.
 */
private fun action(context: Context, text: String): Button =
    Button(context).apply {
        setText(text)
        textSize = 13f
        setAllCaps(false)
        includeFontPadding = false
        gravity = Gravity.CENTER
        minWidth = 0
        minimumWidth = 0
        minHeight = 0
        minimumHeight = 0
        setPadding(0, 0, 0, 0)
        stateListAnimator = null
    }

/**
 * Rounds to the nearest pixel. For example, 22dp at density 2.75 gives 60.5 + 0.5 = 61px.
 */
private fun dp(density: Float, value: Int): Int = (value * density + 0.5f).toInt()
