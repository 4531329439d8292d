/*
 * Builds and shows a centered modal notice with a bold title, the message passed through
 * groupControlNotice, and a row of rounded buttons. With a retry callback the row has a secondary
 * button that only closes the dialog and a primary button labeled retryLabel that runs retry.
 * Without one, a single primary acknowledge button is shown. Every button closes the dialog, so
 * onDismiss runs through the dismiss listener on any close path, and the window is sized and
 * centered after show().
 */
package cn.galtator.cloudphone.groupcontrol

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

internal fun groupErrorDialog(
    activity: Activity,
    message: String,
    retry: (() -> Unit)? = null,
    retryLabel: String = "重连",
    onDismiss: () -> Unit = {}
): Dialog = activity.run {
    val blue = Color.rgb(48, 113, 242)
    val dialog = Dialog(this)
    val panel = LinearLayout(this).apply {
        orientation = LinearLayout.VERTICAL
        setPadding(dp(20), dp(18), dp(20), dp(18))
        background = groupRound(Color.WHITE, dp(18))
    }

    panel.addView(
        label("温馨提示", 16f).apply {
            setTypeface(null, Typeface.BOLD)
        }
    )
    panel.addView(
        label(groupControlNotice(message), 13f).apply {
            setTextColor(0xFF667792.toInt())
            setPadding(0, dp(14), 0, dp(18))
        }
    )

    val actions = LinearLayout(this)
    if (retry != null) {
        // Its action is empty, so clicking it only closes the dialog, which still reaches
        // onDismiss.
        actions.addView(action("稍后", blue, dialog, primary = false) {}, LinearLayout.LayoutParams(0, dp(36), 1f))
    }
    actions.addView(
        action(
            text = if (retry == null) "知道了" else retryLabel,
            accent = blue,
            dialog = dialog,
            primary = true,
            onClick = { retry?.invoke() }
        ),
        LinearLayout.LayoutParams(0, dp(36), 1f).apply {
            // The gap is only needed when a left button exists; each button has zero base width
            // and weight 1, so two buttons split the row equally.
            if (retry != null) leftMargin = dp(10)
        }
    )
    panel.addView(actions)

    dialog.setContentView(panel)
    dialog.setOnDismissListener { onDismiss() }
    // Outside touches cannot close it, but the back key still can, because cancelable is left at
    // its default.
    dialog.setCanceledOnTouchOutside(false)
    dialog.show()
    dialog.window?.run {
        setBackgroundDrawableResource(android.R.color.transparent)
        // The dialog is 20dp narrower than the screen on each side and capped at 340dp. For
        // example, a 360dp-wide screen gives 320dp, and a 400dp screen gives 340dp.
        val width = minOf(resources.displayMetrics.widthPixels - dp(40), dp(340))
        setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
        setGravity(Gravity.CENTER)
    }
    dialog
}

private fun Activity.dp(value: Int): Int =
    (value * resources.displayMetrics.density).toInt()

private fun Activity.label(value: String, size: Float): TextView = TextView(this).apply {
    text = value
    textSize = size
    includeFontPadding = false
    gravity = Gravity.CENTER
    setTextColor(0xFF24324B.toInt())
}

private fun Activity.action(
    text: String,
    accent: Int,
    dialog: Dialog,
    primary: Boolean,
    onClick: () -> Unit
): Button = Button(this).apply {
    this.text = text
    textSize = 13f
    isAllCaps = false
    gravity = Gravity.CENTER
    includeFontPadding = false
    // Clearing both the TextView and View minimums lets the 36dp row height and the 8dp side
    // padding fully set the button's size.
    minWidth = 0
    minimumWidth = 0
    minHeight = 0
    minimumHeight = 0
    setPadding(dp(8), 0, dp(8), 0)
    // Removes the default pressed-state elevation animation, so the rounded background stays flat.
    stateListAnimator = null
    setTextColor(if (primary) Color.WHITE else 0xFF667792.toInt())
    background = groupRound(
        if (primary) accent else 0xFFEDF2FA.toInt(),
        dp(18)
    )
    setOnClickListener {
        dialog.dismiss()
        onClick()
    }
}
