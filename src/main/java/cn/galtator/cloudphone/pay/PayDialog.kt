/*
 * Shows a code-built payment dialog for the PayInfoData passed in through setPayInfo. onCreateView
 * computes the total as unit price times count. It offers Alipay, preselected, and WeChat as radio
 * buttons tagged with their PayType. The purchase button builds a PrepayInfoData, starts
 * PayManager's payment for the chosen type and dismisses the dialog.
 */
package cn.galtator.cloudphone.pay

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.R
import kotlinx.coroutines.launch
import java.math.BigDecimal

/**
 * Pays for a VIP good of the purchase list: shows the good, count and total, lets the user pick
 * Alipay or WeChat, and hands the order to [PayManager].
 */
class PayDialog : DialogFragment() {

    /**
     * Keeps the data in the fragment arguments so it survives recreation; call this before showing
     * the dialog.
     */
    fun setPayInfo(payInfoData: PayInfoData): PayDialog = apply {
        arguments = Bundle().apply { putSerializable(KEY_PAY_INFO, payInfoData) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val info = arguments?.getSerializable(KEY_PAY_INFO) as? PayInfoData
        // Example: price 12.50 with count 3 gives 37.50; without info the total is zero.
        val total = info?.price?.multiply(BigDecimal(info.count)) ?: BigDecimal.ZERO
        // 16 dp converted to pixels.
        val padding = (16 * resources.displayMetrics.density).toInt()
        val channels = RadioGroup(requireContext()).apply {
            addView(RadioButton(context).apply { id = View.generateViewId(); tag = PayType.ALIPAY; setText(R.string.pay_by_alipay); isChecked = true })
            addView(RadioButton(context).apply { id = View.generateViewId(); tag = PayType.WEIXIN; setText(R.string.wechat_pay) })
        }
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(TextView(context).apply { text = "${info?.goodName.orEmpty()} × ${info?.count ?: 0}" })
            addView(TextView(context).apply { text = getString(R.string.pay_amount, total.toPlainString()) })
            addView(channels)
            addView(Button(context).apply {
                setText(R.string.go_purchase)
                setOnClickListener {
                    // Alipay starts checked, so some button is always checked and its tag is a
                    // PayType.
                    val payType = channels.findViewById<RadioButton>(channels.checkedRadioButtonId).tag as PayType
                    info?.let { pay(it, payType, total) }
                    dismiss()
                }
            })
        }
    }

    private fun pay(info: PayInfoData, payType: PayType, total: BigDecimal) {
        val activity = requireActivity()
        // Uses the activity's scope because dismiss() runs right after and the payment must
        // outlive the dialog.
        activity.lifecycleScope.launch {
            PayManager(activity).getPay(payType).doPay(
                PrepayInfoData(
                    goodId = info.goodId,
                    goodNum = info.count,
                    goodTimeId = info.goodTimeId,
                    orderPrice = total,
                    payType = payType.value,
                    goodsName = info.goodName,
                )
            )
        }
    }

    companion object {
        private const val KEY_PAY_INFO = "payInfo"
    }
}
