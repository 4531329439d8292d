/*
 * Shows a bottom popup that asks the user to accept agreements. After it binds the layout, it
 * fills the content text with clickable spans that open each agreement page in WebViewActivity.
 * The agree button runs onAgree and then closes the popup, while the close button only closes it.
 * The custom text path runs only when both customProtocolText and protocolPairs are given.
 * Otherwise one link is built over a default text taken from string resources.
 */
package cn.galtator.cloudphone.dialog

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import cn.galtator.cloudphone.webview.WebViewActivity
import com.blankj.utilcode.util.StringUtils
import com.lxj.androidktx.core.click
import com.galtator.R
import com.galtator.databinding.DialogAgreementConfirmBinding
import com.galtator.utils.ClickableSpan
import com.britenia.ability.utils.AppContext
import com.britenia.ability.utils.ResUtil
import com.britenia.baseview.NavigationSafeBottomPopupView

/**
 * 协议确认弹窗
 */
class AgreementConfirmDialog(
        context: Context,
        private val onAgree: () -> Unit,
        private val customProtocolText: String? = null,
        private val protocolPairs: List<ProtocolPair>? = null
) : NavigationSafeBottomPopupView(context) {

    /**
     * One link to build: text is the substring of customProtocolText to mark, url is the page it
     * opens, and title, when null, falls back to text as the page title.
     */
    data class ProtocolPair(val text: String, val url: String, val title: String? = null)

    private lateinit var mBinding: DialogAgreementConfirmBinding

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_agreement_confirm
    }

    override fun onCreate() {
        super.onCreate()
        // The binding must be set here, before either setup method runs, because both of them
        // write to mBinding.tvContent.
        mBinding = DialogAgreementConfirmBinding.bind(popupImplView)

        // 设置协议文本
        if (customProtocolText != null && protocolPairs != null) {
            setupCustomProtocolText()
        } else {
            setupProtocolText()
        }

        // 同意按钮
        mBinding.btnAgree.click {
            // The callback runs before dismiss, so it still runs while the popup is showing.
            onAgree()
            dismiss()
        }

        // 关闭按钮
        mBinding.ivClose.click { dismiss() }
    }

    /** 设置自定义协议文本（支持特殊协议名称的定制化处理） */
    private fun setupCustomProtocolText() {
        val text = SpannableString.valueOf(customProtocolText)
        var lastIndex = 0

        protocolPairs!!.forEach { protocolPair ->
            val protocolIndex = customProtocolText!!.indexOf(protocolPair.text, lastIndex)
            if (protocolIndex != -1) {
                text.setSpan(
                        ClickableSpan(ResUtil.getColor(R.color.b1_color), false) {
                            WebViewActivity.startWebViewActivity(
                                    AppContext.getContext(),
                                    protocolPair.title ?: protocolPair.text,
                                    protocolPair.url
                            )
                        },
                        protocolIndex,
                        protocolIndex + protocolPair.text.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                lastIndex = protocolIndex + protocolPair.text.length
            }
        }

        // Spans only receive taps when the TextView has a link movement method.
        mBinding.tvContent.movementMethod = LinkMovementMethod.getInstance()
        mBinding.tvContent.setHintTextColor(ResUtil.getColor(R.color.transparent_color))
        mBinding.tvContent.text = text
    }

    /** 设置默认协议文本（VIP购买协议） */
    private fun setupProtocolText() {
        val protocolName = ResUtil.getString(R.string.vmos_vip_purchase_agreement)
        val fullText = ResUtil.getString(R.string.agreement_confirm_content)
        val startIndex = fullText.indexOf(protocolName)

        // If the agreement name is not found in the full text, nothing is set and tvContent keeps
        // the text from the layout.
        if (startIndex != -1) {
            val text = SpannableString.valueOf(fullText)
            text.setSpan(
                    ClickableSpan(ResUtil.getColor(R.color.b1_color), false) {
                        // The page title comes from a string resource and the address is fixed,
                        // unlike the per-pair values in the custom path.
                        WebViewActivity.startWebViewActivity(
                                AppContext.getContext(),
                                StringUtils.getString(R.string.vmos_purchase_agreement),
                                "https://h.agreements.example/agreement/index.html?code=VIP_PURCHASE_AGREEMENT"
                        )
                    },
                    startIndex,
                    startIndex + protocolName.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            mBinding.tvContent.movementMethod = LinkMovementMethod.getInstance()
            mBinding.tvContent.setHintTextColor(ResUtil.getColor(R.color.transparent_color))
            mBinding.tvContent.text = text
        }
    }
}
