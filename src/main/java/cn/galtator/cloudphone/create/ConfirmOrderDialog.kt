package cn.galtator.cloudphone.create

import android.content.Context
import android.widget.TextView
import cn.galtator.cloudphone.R
import cn.galtator.cloudphone.widget.NumberEditView
import com.galtator.pro.view.BaseAlertDialogKt

/**
 * Confirms a bean-paid creation: the beans per phone ([createPay]), the count ([amount], 1 to 10)
 * and what it costs; the caller hangs its pay action on R.id.product_pay_btn.
 */
class ConfirmOrderDialog(
    context: Context,
    private val productInfoPrice: Double,
    private val createPay: String,
    @Suppress("UNUSED_PARAMETER") orderPrice: Double,
    var amount: Long,
) : BaseAlertDialogKt(context) {

    fun initView() {
        setDialogContentView(R.layout.dialog_create_vm_confirm_order)
        findViewById<TextView>(R.id.tv_confirm_price).text = context.getString(R.string.cvm_bean_price, productInfoPrice.toInt())
        val tvTotal = findViewById<TextView>(R.id.tv_confirm_total)
        // What is charged is createPay beans per phone times amount.
        val showTotal = { tvTotal.text = context.getString(R.string.pay_amount, ((createPay.toLongOrNull() ?: 0L) * amount).toString()) }
        showTotal()
        findViewById<NumberEditView>(R.id.confirm_number_editor).apply {
            setMinNumber(1).setMaxNumber(10).setNumber(amount.toInt())
            setNumberChangeListener { s ->
                val num = s.toLongOrNull()?.takeIf { it in 1..10 } ?: return@setNumberChangeListener
                amount = num
                showTotal()
            }
        }
    }
}
