/*
 * Builds a modal dialog in code that collects multi-line text and hands it to a callback. The init
 * block assembles a title, an input capped at 10,000 characters, and a cancel/confirm row inside a
 * rounded ScrollView. Confirm passes the text to onSubmit and then dismisses. Every dismissal,
 * including cancel, fires onDismiss, so on confirm onDismiss runs after onSubmit. onStart resizes
 * and centres the window each time the dialog is shown.
 */
package cn.galtator.cloudphone.groupcontrol

import android.app.Activity
import android.app.Dialog
import android.graphics.Typeface
import android.text.InputFilter
import android.text.InputType
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

class GroupTextInputDialog(
    private val activity: Activity,
    onSubmit: (String) -> Unit,
    onDismiss: () -> Unit
) : Dialog(activity) {
    init {
        // This must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val root = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(20), dp(22), dp(20), dp(20))
        }
        root.addView(TextView(activity).apply {
            text = "发送文本"
            textSize = 17f
            includeFontPadding = false
            gravity = Gravity.CENTER
            setTypeface(null, Typeface.BOLD)
            setTextColor(0xFF24324B.toInt())
        }, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ))

        val input = EditText(activity).apply {
            hint = "支持中文、表情与换行"
            textSize = 14f
            setTextColor(0xFF24324B.toInt())
            setHintTextColor(0xFF929EB1.toInt())
            gravity = Gravity.TOP or Gravity.START
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            minLines = 4
            maxLines = 6
            // The text is submitted exactly as typed, with no trimming, so an empty string can
            // reach onSubmit.
            filters = arrayOf(InputFilter.LengthFilter(10_000))
            setPadding(dp(14), dp(12), dp(14), dp(12))
            background = groupRound(0xFFF4F6FA.toInt(), dp(12))
            // Keeps editing inline in landscape instead of opening the full-screen extract editor.
            imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI
        }
        root.addView(input, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            topMargin = dp(18)
            bottomMargin = dp(20)
        })

        root.addView(LinearLayout(activity).apply {
            addView(action("取消", false) { dismiss() }, LinearLayout.LayoutParams(0, dp(44), 1f))
            addView(action("确认发送", true) {
                // The text is read at click time, not when the dialog is built.
                onSubmit(input.text.toString())
                dismiss()
            }, LinearLayout.LayoutParams(0, dp(44), 1f).apply {
                leftMargin = dp(12)
            })
        })

        // The ScrollView lets content scroll when the adjust-resize soft-input mode shrinks the
        // window.
        setContentView(ScrollView(activity).apply {
            background = groupRound(0xFFFFFFFF.toInt(), dp(20))
            clipToOutline = true
            addView(root)
        })
        setOnDismissListener { onDismiss() }
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    /**
     * The result truncates toward zero: at density 2.75, dp(22) is 60.5, which becomes 60.
     */
    private fun dp(value: Int): Int = (value * activity.resources.displayMetrics.density).toInt()

    private fun action(text: String, primary: Boolean, onClick: () -> Unit): Button {
        return Button(activity).apply {
            this.text = text
            textSize = 14f
            isAllCaps = false
            includeFontPadding = false
            gravity = Gravity.CENTER
            // Drop the framework minimum sizes so the button keeps its declared size.
            minWidth = 0
            minimumWidth = 0
            minHeight = 0
            minimumHeight = 0
            setPadding(dp(8), 0, dp(8), 0)
            // Removes the default press elevation animation, so the flat rounded background is not
            // shadowed.
            stateListAnimator = null
            setTextColor(if (primary) 0xFFFFFFFF.toInt() else 0xFF667792.toInt())
            background = groupRound(
                if (primary) 0xFF3071F2.toInt() else 0xFFEDF2FA.toInt(),
                dp(22)
            )
            setOnClickListener { onClick() }
        }
    }

    override fun onStart() {
        super.onStart()
        window?.run {
            // Makes the window transparent so only the ScrollView's rounded background is visible.
            setBackgroundDrawableResource(android.R.color.transparent)
            // For example, at 1080 px wide and density 3, 1080 − 96 = 984 is below dp(340) = 1020,
            // so the width is 984.
            val targetWidth = minOf(activity.resources.displayMetrics.widthPixels - dp(32), dp(340))
            // Clamping to at least 1 stops a tiny screen from passing zero or a negative value,
            // which setLayout would read as a MATCH_PARENT or WRAP_CONTENT constant.
            setLayout(targetWidth.coerceAtLeast(1), ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
        }
    }
}
