/*
 * Builds the charge sheet. With a good, it hides the amount field and shows goodPrice as yuan;
 * without one, it re-prices as the user types. Either pay button turns the choice into a
 * CreateOrderRequest in fen and starts the standalone CloudBean payment on the activity's
 * lifecycleScope.
 */
package cn.galtator.cloudphone.mine.dialog

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.pay.IPayCallback
import cn.galtator.cloudphone.pay.PayManager
import cn.galtator.cloudphone.pay.PayType
import cn.galtator.cloudphone.pay.StandaloneOrderPay
import cn.galtator.cloudphone.service.vo.BeanGoodListResponse
import cn.galtator.cloudphone.service.vo.CreateOrderRequest
import com.blankj.utilcode.util.ToastUtils
import com.britenia.baseview.NavigationSafeBottomPopupView
import com.galtator.R
import com.lxj.androidktx.core.click
import com.galtator.utils.gone
import kotlinx.coroutines.launch

/**
 * Charge sheet of the V-bean screen: pays [good] (or, when null, a custom whole amount of yuan
 * entered here) with Alipay or WeChat through [PayManager]; the outcome goes to [callback].
 */
class MyBeanChargePopup(
    private val activity: Activity,
    private val good: BeanGoodListResponse.DataBean?,
    private val callback: IPayCallback,
) : NavigationSafeBottomPopupView(activity) {

    override fun getImplLayoutId(): Int = R.layout.popup_my_bean_charge

    override fun onCreate() {
        super.onCreate()
        val amount = findViewById<EditText>(R.id.et_charge_amount)
        val price = findViewById<TextView>(R.id.tv_charge_price)
        findViewById<TextView>(R.id.tv_charge_title).text = good?.goodName ?: context.getString(R.string.custom_charge)
        if (good != null) {
            amount.gone()
            // goodPrice is in fen, so 1990 is passed to charge_price as 19.9.
            price.text = context.getString(R.string.charge_price, good.goodPrice / 100f)
        } else {
            amount.doAfterTextChanged {
                // Text that is empty or not a whole number shows 0.
                price.text = context.getString(R.string.charge_price, (it?.toString()?.toLongOrNull() ?: 0L).toFloat())
            }
        }
        findViewById<TextView>(R.id.tv_pay_alipay).click { pay(PayType.ALIPAY, amount) }
        findViewById<TextView>(R.id.tv_pay_wechat).click { pay(PayType.WEIXIN, amount) }
    }

    private fun pay(payType: PayType, amount: EditText) {
        // Prices are in fen; a custom amount is entered in yuan.
        val orderPrice = good?.goodPrice ?: ((amount.text.toString().toLongOrNull() ?: 0L) * 100)
        // This stops an empty, non-numeric or zero custom amount before any order is made. For
        // example, an input of 25 gives 2500 fen and passes, while an input of 0 is rejected.
        if (orderPrice <= 0L) {
            ToastUtils.showShort(R.string.charge_amount_hint)
            return
        }
        // A custom charge has no good, so -1 is sent as its goodId.
        val request = CreateOrderRequest(goodId = good?.goodId ?: -1L, orderPrice = orderPrice)
        (activity as LifecycleOwner).lifecycleScope.launch {
            PayManager(activity).payStandaloneByChannel(
                StandaloneOrderPay.CloudBean(request),
                payType,
                BIZ_TYPE,
                callback,
            )
        }
    }

    companion object {
        const val BIZ_TYPE = "cloud_bean"
    }
}
