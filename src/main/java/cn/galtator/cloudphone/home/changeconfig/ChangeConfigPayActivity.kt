/*
 * Builds its page in code from TitledPage with three pageRow rows: the amount, then Alipay, then
 * WeChat. setUp reads the ChangeConfigExtra. Each payment row turns that extra into a
 * CreateUpOrDownOrderReq and hands it to PayManager under BIZ_TYPE. Only onPaySuccess sets
 * RESULT_OK, so closing the page or a failed payment leaves the result cancelled.
 */
package cn.galtator.cloudphone.home.changeconfig

import android.os.Bundle
import android.view.LayoutInflater
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.home.TitledPage
import cn.galtator.cloudphone.home.pageRow
import cn.galtator.cloudphone.pay.IPayCallback
import cn.galtator.cloudphone.pay.PayManager
import cn.galtator.cloudphone.pay.PayType
import cn.galtator.cloudphone.pay.StandaloneOrderPay
import cn.galtator.cloudphone.service.vo.CreateUpOrDownOrderReq
import com.blankj.utilcode.util.ToastUtils
import com.britenia.baseview.BaseCompatActivity
import com.galtator.R
import java.io.Serializable
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.coroutines.launch

/**
 * Pays the config upgrade that ChangeConfigConfirmPopup quoted, by Alipay or WeChat through
 * PayManager's standalone channel; finishes with RESULT_OK once paid. Started with a
 * [ChangeConfigExtra] under "_extra_" (ChangeConfigActivity.payLauncher).
 */
class ChangeConfigPayActivity : BaseCompatActivity<TitledPage>() {
    /**
     * The rows are lazy, so they are created with the activity as context when inflateViewBinding
     * first asks for them.
     */
    private val amount by lazy { pageRow() }
    private val alipay by lazy { pageRow().apply { setText(R.string.pay_by_alipay) } }
    private val wechat by lazy { pageRow().apply { setText(R.string.pay_by_wechat) } }

    override fun inflateViewBinding(inflater: LayoutInflater) = TitledPage(this, amount, alipay, wechat)

    override fun setUp(savedInstanceState: Bundle?) {
        mBinding.title.titleText.setText(R.string.change_config_pay_title)
        mBinding.title.iconBackIcon.setOnClickListener { finish() }
        @Suppress("DEPRECATION")
        val extra = intent.getSerializableExtra("_extra_") as? ChangeConfigExtra ?: return finish()
        amount.text = getString(R.string.change_config_pay_amount, extra.price?.toPlainString())
        alipay.setOnClickListener { pay(extra, PayType.ALIPAY) }
        wechat.setOnClickListener { pay(extra, PayType.WEIXIN) }
    }

    private fun pay(extra: ChangeConfigExtra, payType: PayType) {
        // For example, a quote of 12.345 yuan moves to 1234.5 and rounds half up to 1235 fen. A
        // null price sends a null orderPrice.
        val request = CreateUpOrDownOrderReq(
            equipmentId = extra.equipmentId,
            targetConfigId = extra.targetConfigId,
            // The quote is in yuan; the order takes fen.
            orderPrice = extra.price?.movePointRight(2)?.setScale(0, RoundingMode.HALF_UP)?.toLong(),
            holdDataFlag = extra.holdDataFlag,
        )
        // The payment runs in lifecycleScope, so leaving the page cancels the call while it is
        // still suspended.
        lifecycleScope.launch {
            PayManager(this@ChangeConfigPayActivity).payStandaloneByChannel(
                StandaloneOrderPay.ChangeConfig(request),
                payType,
                BIZ_TYPE,
                object : IPayCallback {
                    override fun onPaySuccess() {
                        setResult(RESULT_OK)
                        finish()
                    }

                    override fun onPayFailed(msg: String) {
                        // A failure only shows a toast. The page stays open so the user can pick a
                        // method again.
                        ToastUtils.showShort(R.string.pay_failed)
                    }
                },
            )
        }
    }

    /** The phone, its target config, whether its data is kept and the amount to pay (yuan). */
    data class ChangeConfigExtra(
        val equipmentId: String?,
        val targetConfigId: String,
        val holdDataFlag: Boolean,
        val price: BigDecimal?,
    ) : Serializable

    companion object {
        const val BIZ_TYPE = "up_or_down"
    }
}
