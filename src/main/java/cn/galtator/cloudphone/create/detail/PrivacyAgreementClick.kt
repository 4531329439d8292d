/*
 * Handles a tap on the privacy agreement cell. It logs the tapped cell, then calls
 * WebViewFragment.show with the app context, a title from h1.d for a string resource, and the
 * privacy agreement page address. It then reports a click event.
 */
package cn.galtator.cloudphone.create.detail

import cn.galtator.cloudphone.R
import cn.galtator.cloudphone.create.ui.AgreementCell
import cn.galtator.cloudphone.create.ui.PrivacyAgreement
import cn.galtator.cloudphone.helper.volc.EventReporter
import cn.galtator.cloudphone.webview.WebViewFragment
import com.blankj.utilcode.util.h1
import com.tencent.mars.xlog.Log
import com.britenia.ability.utils.ContextUtils

/**
 * 【隐私协议】
 */
object PrivacyAgreementClick : (PrivacyAgreement, AgreementCell) -> Unit {
    override fun invoke(
        privacyAgreement: PrivacyAgreement,
        agreementCell: AgreementCell
    ) {
        Log.d("CvmDetailActivity", "cell1: $agreementCell")

        WebViewFragment.show(
            ContextUtils.getContext(),
            h1.d(R.string.privacy_agreement_detail_cell_2),
            "https://api.provider.example/agreement/privacy_agreement.html"
        )

        // The event is sent after show is called, under a fixed name with no cell details.
        EventReporter.report("ON_CLICK_CVM_DETAIL_PRIVATE_AGREEMENT")
    }
}
