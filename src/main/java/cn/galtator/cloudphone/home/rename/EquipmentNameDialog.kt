/*
 * Lets the user edit an equipment name in a multi-line field with a character counter and an
 * inline error, then hands the value to the caller's submit callback. Confirm checks the text with
 * EquipmentNamePolicy against the current limit, then locks the dialog until submit reports back.
 * A failure stores any new limit via EquipmentNameLimits.accept and shows an error. render
 * recomputes counter, feedback and button state from the text, limit, saving and serverError after
 * each change.
 */
package cn.galtator.cloudphone.home.rename

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.BaseInputConnection
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.SizeUtils
import com.galtator.R
import com.galtator.widget.TextInputView
import com.britenia.baseview.BaseConfirmAlertDialog
import kotlinx.coroutines.launch

class EquipmentNameDialog(
    context: Context,
    originalName: String?,
    private val submit: (String, (Boolean, Int?, String?) -> Unit) -> Unit,
) : BaseConfirmAlertDialog(context) {
    private val inputContainer = (LayoutInflater.from(context).inflate(
        R.layout.base_dialog_input,
        LinearLayout(context),
        false
    ) as TextInputView).apply {
        minHeight = SizeUtils.dp2px(44f)
    }
    private val input: EditText = inputContainer.editText.apply {
        // With length filters removed, over-long text is not truncated but reported by the policy
        // check and the counter.
        filters = filters.filterNot { it is InputFilter.LengthFilter }.toTypedArray()
        layoutParams = layoutParams.apply {
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        isSingleLine = false
        maxLines = 3
        minLines = 1
        minHeight = SizeUtils.dp2px(44f)
        gravity = Gravity.START or Gravity.CENTER_VERTICAL
        setHorizontallyScrolling(false)
        setText(originalName.orEmpty())
        setSelection(text.length)
    }
    private val counter = TextView(context)
    private val feedback = TextView(context).apply { setTextColor(Color.RED) }
    /**
     * True from a valid confirm until submit's callback runs; it blocks cancel, confirm and the
     * clear button.
     */
    private var saving = false
    private var limit = EquipmentNameLimits.cached()
    /**
     * Set by a failed confirm check or a failed submit, and cleared on every text edit.
     */
    private var serverError: String? = null

    init {
        setDialogTitle(context.getString(R.string.home_cvm_modify_pad_name))
        val body = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(inputContainer, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(counter, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(feedback, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = SizeUtils.dp2px(4f)
            })
        }
        content = body
        setCancelClickListener(context.getString(R.string.commons_cancel)) { dlg, _ -> if (!saving) dlg.dismissDialog() }
        setConfirmClickListener(context.getString(R.string.commons_confirm)) { _, _ ->
            // Ignore confirm while the IME is still composing text
            if (saving || BaseInputConnection.getComposingSpanStart(input.text) >= 0) return@setConfirmClickListener
            val value = input.text.toString()
            // The local error is stored here so render keeps showing it; only a null result goes
            // on to saving.
            serverError = EquipmentNamePolicy.error(value, limit)
            if (serverError != null) {
                render()
                return@setConfirmClickListener
            }
            saving = true
            input.isEnabled = false
            setCancelable(false)
            render()
            submit(value) { ok, nextLimit, error ->
                saving = false
                input.isEnabled = true
                setCancelable(true)
                if (ok) dismissDialog() else {
                    // accept stores nextLimit only if it is valid and otherwise returns the cached
                    // limit.
                    limit = EquipmentNameLimits.accept(nextLimit)
                    serverError = error?.takeIf { it.isNotBlank() } ?: context.getString(R.string.commons_net_err)
                    render()
                }
            }
        }
        input.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                serverError = null
                render()
                // Renders again on the next main-loop pass so the feedback reflects the composing
                // state once the edit completes.
                input.post(::render)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })
        render()
    }

    override fun showDialog() {
        super.showDialog()
        lifecycleScope.launch {
            limit = EquipmentNameLimits.refresh()
            render()
        }
    }

    private fun render() {
        inputContainer.findViewById<View>(R.id.clear_input).isEnabled = !saving
        val value = input.text.toString()
        val local = EquipmentNamePolicy.error(value, limit)
        // Example: a policy length of 5 with limit 20 shows "5/20 · 最多 20 个字符".
        counter.text = "${EquipmentNamePolicy.length(value)}/$limit · 最多 $limit 个字符"
        val nextFeedback =
            if (BaseInputConnection.getComposingSpanStart(input.text) >= 0) null else serverError ?: local
        feedback.text = nextFeedback.orEmpty()
        feedback.isVisible = !feedback.text.isNullOrEmpty()
        // Only the local check disables confirm, so after a failed submit the user can retry
        // without editing.
        confirmTextView.isEnabled = !saving && local == null
        confirmTextView.alpha = if (confirmTextView.isEnabled) 1f else 0.5f
    }
}
