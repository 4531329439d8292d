/*
 * Shows a bottom popup that offers to contact customer service. The companion show builds
 * CustomerServiceParams from order details, logs them and displays the popup. Tapping contact
 * launches a main-thread coroutine that asks the server for a service page URL, adds query
 * parameters to it, opens it in WebViewActivity and closes the popup. fetchJob keeps requests from
 * overlapping and is cancelled when the popup is dismissed.
 */
package cn.galtator.cloudphone.dialog

import android.content.Context
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.CustomerServiceParams
import cn.galtator.cloudphone.service.vo.CustomerServiceRequest
import cn.galtator.cloudphone.webview.WebViewActivity
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.lxj.androidktx.core.click
import com.lxj.xpopup.XPopup
import com.tencent.mars.xlog.Log
import com.galtator.R
import com.galtator.databinding.DialogContactCustomerServiceBinding
import com.britenia.baseview.NavigationSafeBottomPopupView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ContactCustomerServiceDialog(
        context: Context,
        private val params: CustomerServiceParams
) : NavigationSafeBottomPopupView(context) {

    private lateinit var binding: DialogContactCustomerServiceBinding

    /**
     * Holds the current request; while it is active, new taps on contact are ignored.
     */
    private var fetchJob: Job? = null

    override fun getImplLayoutId() = R.layout.dialog_contact_customer_service

    /**
     * The popup is capped at two thirds of screen height; for example, a 2400 px screen gives a
     * 1600 px maximum.
     */
    override fun getMaxHeight() = ScreenUtils.getScreenHeight() * 2 / 3

    override fun onCreate() {
        super.onCreate()
        binding = DialogContactCustomerServiceBinding.bind(popupImplView)

        Glide.with(context)
                .asBitmap()
                .load(R.mipmap.icon_custom_server)
                .transform(CenterCrop(), RoundedCorners(30))
                .into(binding.ivCustomerService)

        binding.tvCancel.click { dismiss() }
        binding.tvContact.click { fetchCustomerServiceUrl() }
    }

    override fun onDismiss() {
        // Cancels any running request and clears the reference before the base dismissal runs.
        fetchJob?.cancel()
        fetchJob = null
        super.onDismiss()
    }

    private fun fetchCustomerServiceUrl() {
        // A finished or cancelled job lets the user tap again and retry.
        if (fetchJob?.isActive == true) return
        fetchJob = CoroutineScope(Dispatchers.Main).launch {
            val request = CustomerServiceRequest("h5", params)
            val response = httpCall2 { getCashierCustomerUrl(request) }

            // On failure or a blank URL nothing happens and the popup stays open.
            if (response.isOk() && !response.data?.url.isNullOrBlank()) {
                val data = response.data!!
                // Parameters are joined only with "&", so they extend a query string already in
                // data.url. The code parameter is a fixed prefix followed by params.qidian_ex2.
                WebViewActivity.startWebViewActivity(
                        context,
                        context.getString(R.string.customer_service),
                        data.url +
                                "&auth=commonAuth" +
                                "&code=" +
                                "vmos-" +
                                params.qidian_ex2
                )
                dismiss()
            }
        }
    }

    companion object {
        fun show(
                context: Context,
                reason: String,
                userId: String,
                goodsName: String,
                configName: String,
                quantity: Int
        ) {
            Log.i(
                    "ContactCustomerServiceDialog",
                    "reason ==> $reason userId:$userId goodsName:$goodsName configName:$configName quantity:$quantity"
            )
            // For goodsName "G" and configName "C", both the goods field and the config field
            // become "G-C" after their labels.
            val params =
                    CustomerServiceParams(
                            reason,
                            "用户：$userId",
                            "商品：$goodsName-$configName",
                            "配置：$goodsName-$configName",
                            "购买数量：$quantity",
                            "yes"
                    )
            XPopup.Builder(context)
                    .asCustom(ContactCustomerServiceDialog(context, params))
                    .show()
        }
    }
}
