/*
 * Shows a centered popup listing the given vouchers and keeps each visible row's remaining-time
 * text current from a timer callback supplied by ExpiredTimerUtils. "Use it now" dismisses the
 * popup and then runs the caller's block, while close only dismisses. View detail asks the server
 * for a system config value and opens it as a page in WebViewActivity. Buttons, adapter and timer
 * observer are wired in onCreate before the list is filled.
 */
package cn.galtator.cloudphone.home

import android.content.Context
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.constant.SystemConfigEnum
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.GetSystemConfigResp
import cn.galtator.cloudphone.service.vo.VoucherResponse
import cn.galtator.cloudphone.webview.WebViewActivity
import com.blankj.utilcode.util.ToastUtils
import com.lxj.androidktx.core.click
import com.lxj.xpopup.core.CenterPopupView
import com.galtator.R
import com.galtator.databinding.LayoutVoucherDialogBinding
import com.galtator.utils.ExpiredTimerUtils
import com.galtator.utils.GlideUtils
import kotlinx.coroutines.launch

class VoucherDialog(context: Context, val data: List<VoucherResponse>, val block: () -> Unit) :
    CenterPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.layout_voucher_dialog
    }

    private lateinit var binding: LayoutVoucherDialogBinding
    private var voucherAdapter: VoucherAdapter? = null
    override fun onCreate() {
        super.onCreate()
        // Everything below reads views through this binding, so it is set first.
        binding = LayoutVoucherDialogBinding.bind(getPopupImplView())
        binding.ivUserItNow.click {
            dismiss()
            // The caller's block runs only after the popup has been dismissed.
            block()
        }
        binding.closeDialog.click {
            dismiss()
        }
        voucherAdapter = VoucherAdapter()
        binding.rvVoucher.adapter = voucherAdapter
        // refresh the remaining time shown on the visible voucher rows on every tick
        ExpiredTimerUtils.observe(binding.root) {
            voucherAdapter?.apply {
                for (i in 0 until binding.rvVoucher.childCount) {
                    // Child views whose holder is not a VoucherVh are skipped.
                    val vh = (binding.rvVoucher.getChildViewHolder(binding.rvVoucher.getChildAt(i)) as? VoucherVh)
                        ?: continue
                    // A row that is being removed can report a position of -1; getOrNull turns
                    // that into a skip instead of an index error.
                    val item = this.data.getOrNull(vh.bindingAdapterPosition) ?: continue
                    vh.binding.tvLeftTime.text = displayTime(item)

                }

            }
        }
        binding.ivViewDetail.click {
            lifecycleScope.launch {
                httpCall2<GetSystemConfigResp>(false) {
                    getSystemConfig(SystemConfigEnum.coupon_list_page_url::class.simpleName!!)
                }.let {
                    // A failed call or a blank config value shows the not-ready toast and opens no
                    // page.
                    if (!it.isOk() || it.data?.configValue.isNullOrBlank()) {
                        ToastUtils.showShort(R.string.not_ready)
                        return@launch
                    }
                    WebViewActivity.startWebViewActivity(context, url = it.data?.configValue)
                }

            }
        }
        // Passes a new mutable copy, so adapter changes never alter the caller's list.
        voucherAdapter?.setNewInstance(data.toMutableList())
        // The local mipmap is used both while loading and when the load fails.
        GlideUtils.load(
            binding.ivTop,
            "https://img.cdn.example/wechat/assets/images/user/coupon-dialog/title.png",
            R.mipmap.ic_voucher_top,
            R.mipmap.ic_voucher_top
        )

    }
}
