/*
 * Connects the recipient input views to a RecipientEntry. The user picks phone or user-ID mode
 * from a popup and types an account; in ID mode a server check must confirm the account before
 * submitting. Every edit, mode switch and check result updates the entry, shows or hides the
 * result text, sets the check button and calls onChange so the host can re-read canSubmit. Check
 * replies are compared by identity with the entry's current recipient, so a reply to outdated
 * input is ignored.
 */
package cn.galtator.cloudphone.mine.granttransfer

import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import cn.galtator.cloudphone.service.ServiceManager
import cn.galtator.cloudphone.service.vmosHttpRequest
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.CheckedRecipient
import cn.galtator.cloudphone.service.vo.RecipientCheckRequest
import com.blankj.utilcode.util.RegexUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.galtator.R
import com.galtator.databinding.ViewDeviceRecipientBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class RecipientEditor(
    private val binding: ViewDeviceRecipientBinding,
    scope: CoroutineScope,
    operation: String,
    private val phoneHint: Int,
    private val onChange: () -> Unit
) {
    private val entry = RecipientEntry()
    private val editText = binding.account.editText
    private val context = binding.root.context

    val recipient: DeviceRecipient
        get() = entry.current

    /**
     * Phone mode needs only a well-formed mobile number. ID mode needs the last check to have
     * confirmed this exact account.
     */
    val canSubmit: Boolean
        get() = if (recipient.byId) entry.verified else RegexUtils.isMobileSimple(recipient.account)

    init {
        // The field is not restored from saved state, so it starts empty, matching the fresh
        // entry.
        editText.isSaveEnabled = false
        // Starts in phone mode to match the entry's initial DeviceRecipient(false, "").
        renderMode(false)
        binding.mode.setOnClickListener { view ->
            XPopup.Builder(context)
                .atView(view)
                .popupAnimation(PopupAnimation.ScrollAlphaFromTop)
                .asCustom(
                    RecipientModePopup(context, recipient.byId, ::selectMode)
                )
                .show()
        }
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(editable: Editable?) {
                // Each change replaces the recipient, which drops any earlier verification and
                // makes any pending check's reply stale.
                entry.edit(recipient.byId, editable.toString())
                binding.result.visibility = View.GONE
                binding.check.isEnabled = entry.canCheck
                onChange()
            }
        })
        binding.check.setOnClickListener {
            // The returned recipient is the token that the reply is matched against. While the
            // check is in flight canCheck is false, so the button stays disabled.
            val checking = entry.beginCheck()
            binding.result.visibility = View.GONE
            binding.check.isEnabled = entry.canCheck
            onChange()
            scope.launch {
                var error: String? = null
                val response = vmosHttpRequest<BaseResponseV2<CheckedRecipient>> {
                    apiServer = { ServiceManager.retrofit.checkRecipient(RecipientCheckRequest(checking.account, operation)) }
                    // The failure message is kept so it can be shown instead of the generic
                    // failure text.
                    errorHandler = { error = it.message }
                }
                // 结果返回前输入已被修改，丢弃本次结果
                if (recipient !== checking) return@launch
                // Verification succeeds only when the returned userId equals the typed account
                // exactly.
                val verified = entry.confirm(checking, response?.data?.userId)
                binding.result.text = if (verified) {
                    context.getString(R.string.recipient_verified, checking.account)
                } else {
                    // A blank or missing error falls back to the generic text. A successful reply
                    // with a different id also ends up here.
                    error?.takeIf(String::isNotBlank) ?: context.getString(R.string.recipient_check_failed)
                }
                binding.result.visibility = View.VISIBLE
                binding.check.isEnabled = entry.canCheck
                onChange()
            }
        }
    }

    private fun selectMode(byId: Boolean) {
        if (recipient.byId == byId) return
        // Switching mode discards the typed account. Clearing the field below fires
        // afterTextChanged, which edits the entry again with the same empty value.
        entry.edit(byId, "")
        editText.text.clear()
        renderMode(byId)
        onChange()
    }

    private fun renderMode(byId: Boolean) {
        binding.mode.setText(if (byId) R.string.recipient_user_id else R.string.recipient_phone)
        editText.inputType = if (byId) InputType.TYPE_CLASS_TEXT else InputType.TYPE_CLASS_PHONE
        // The text class is kept for the key handling, but the keyboard is told to show digits.
        if (byId) editText.setRawInputType(InputType.TYPE_CLASS_NUMBER)
        // Phone numbers are capped at 11 characters. ID length is limited only by canCheck's
        // pattern of up to 19 digits.
        editText.filters = if (byId) emptyArray() else arrayOf(InputFilter.LengthFilter(11))
        editText.setHint(if (byId) R.string.recipient_id_hint else phoneHint)
        binding.check.visibility = if (byId) View.VISIBLE else View.GONE
        binding.check.isEnabled = false
        binding.result.visibility = View.GONE
    }
}
