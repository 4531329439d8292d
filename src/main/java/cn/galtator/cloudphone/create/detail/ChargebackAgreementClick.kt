/*
 * Handles a tap on the chargeback agreement cell. It logs the tapped cell, then calls
 * WebViewFragment.show with the app context, a title from h1.d for a string resource, and a fixed
 * page address. Finally it reports a click event.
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
 * 【扣费说明】
 */
object ChargebackAgreementClick : (PrivacyAgreement, AgreementCell) -> Unit {
    override fun invoke(
        privacyAgreement: PrivacyAgreement,
        agreementCell: AgreementCell
    ) {
        Log.d("CvmDetailActivity", "cell1: $agreementCell")
        WebViewFragment.show(
            ContextUtils.getContext(),
            h1.d(R.string.privacy_agreement_detail_cell_1),
            "https://api.provider.example/agreement/deduction_instructions.html"
        )

        // Only a fixed event name is reported here; no cell data is attached.
        EventReporter.report("ON_CLICK_CVM_DETAIL_CHARGEBACK_AGREEMENT")
    }
}
