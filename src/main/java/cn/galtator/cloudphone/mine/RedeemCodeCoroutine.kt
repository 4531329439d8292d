/*
 * Sends an activation-code exchange request and acts on the result. A failed response shows an
 * error dialog. A response with a community invite shows the fragment's invite popup. Any other
 * result shows a success toast and goes back. The finally block clears the fragment's redeeming
 * flag and re-enables the button unless the popup was shown.
 */
package cn.galtator.cloudphone.mine

import androidx.lifecycle.withResumed

import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.ExchangeActiveCodeRequest
import cn.galtator.cloudphone.service.vo.GetGoodInfoByActiveCodeResponse

import com.blankj.utilcode.util.ToastUtils
import com.galtator.R
import com.britenia.baseview.BasePromptDialog

internal class RedeemCodeCoroutine(
    private val fragment: SingleCodeFragment,
    private val activationSnapshot: GetGoodInfoByActiveCodeResponse,
    private val request: ExchangeActiveCodeRequest
) {
    // Set once the community invite popup is shown, so the redeem state is not reset
    var skipReset = false

    suspend operator fun invoke() {
        try {
            val v = httpCall2(false) { exchangeActiveCode(request) }
            if (!v.isOk) {
                BasePromptDialog(fragment.requireContext(), false)
                    .setPromptIcon(R.drawable.img_prompt_error)
                    .setMessage(v.msg).showDialog()
                return
            }
            val data = v.data
            if (data != null && data.hasCommunityInvite()) {
                // withResumed suspends until the view lifecycle is at least RESUMED, so the popup
                // never opens on a stopped screen. If that lifecycle is destroyed first,
                // withResumed throws, and the finally block still resets the state.
                val shown = fragment.viewLifecycleOwner.lifecycle.withResumed {
                    fragment.showCommunityInvitePopup(data, activationSnapshot)
                }
                // If the popup reports it was not shown, control falls through to the plain
                // success toast and goBack.
                if (shown) {
                    skipReset = true
                    return
                }
            }
            ToastUtils.showShort(R.string.redemption_successful)
            fragment.goBack(activationSnapshot)
        } finally {
            // This runs after the error return, after success and after any exception. The view
            // check skips the button update when the view was destroyed during the suspended
            // calls.
            if (!skipReset) {
                fragment.isRedeeming = false
                if (fragment.view != null) {
                    fragment.mBinding.activeNow.isEnabled = true
                }
            }
        }
    }
}
