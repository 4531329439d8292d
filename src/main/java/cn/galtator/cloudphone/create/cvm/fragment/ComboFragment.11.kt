package cn.galtator.cloudphone.create.cvm.fragment

import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ReplacementSpan
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.MainActivity
import cn.galtator.cloudphone.create.cvm.CvmActivity
import cn.galtator.cloudphone.create.cvm.CvmStateHolder
import cn.galtator.cloudphone.create.cvm.RegionStockShortageDialog
import cn.galtator.cloudphone.create.preorder.PreorderListActivity
import cn.galtator.cloudphone.dialog.AgreementConfirmDialog
import cn.galtator.cloudphone.helper.report.REvent
import cn.galtator.cloudphone.helper.report.Reporter
import cn.galtator.cloudphone.mine.MyBeansActivity
import cn.galtator.cloudphone.pay.PayStatue
import cn.galtator.cloudphone.pay.PayType
import cn.galtator.cloudphone.pay.PrepayInfoData
import cn.galtator.cloudphone.service.vo.PurchaseRegionOption
import cn.galtator.cloudphone.service.vo.isSellOut
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.lxj.xpopup.XPopup
import com.tencent.mars.xlog.Log
import com.galtator.R
import com.galtator.databinding.LayoutComboFragmentBinding
import com.britenia.ability.foundation.message.eventbus.EventMessage
import com.britenia.ability.foundation.message.eventbus.GlobalEventBus
import com.britenia.ability.foundation.message.eventbus.IEventMessageReceiver
import com.britenia.ability.foundation.message.eventbus.Subscriber
import com.britenia.baseview.BaseCompatFragment
import com.britenia.baseview.MessageAlertDialog
import kotlinx.coroutines.launch

class ComboFragment : BaseCompatFragment<LayoutComboFragmentBinding>(), IEventMessageReceiver {

    internal lateinit var mCurrState: CvmStateHolder
    internal lateinit var mPayType: PayType
    private lateinit var mSub: Subscriber
    private lateinit var regionOptions: List<PurchaseRegionOption>
    private var selectedRegionOption: PurchaseRegionOption? = null

    private var purchaseSkeletonAnimator: ObjectAnimator? = null
    private var regionStockShortageDialog: RegionStockShortageDialog? = null

    private fun observeMonthlyPayStatue(state: PayStatue) {
        Log.d(TAG, "observeMonthlyPayStatue: status=$state")
        when (state) {
            is PayStatue.REGION_STOCK_SHORTAGE -> {
                showRegionStockShortageDialog(state)
            }
            PayStatue.RE_PAY_NO -> {
                dismissRegionStockShortageDialog()
            }
            PayStatue.RE_PAY_YES -> {
                dismissRegionStockShortageDialog()
            }
            PayStatue.PAYING_ALIPAY -> {
                dismissRegionStockShortageDialog()
            }
            PayStatue.PAYING_WEIXIN -> {
                dismissRegionStockShortageDialog()
            }

            PayStatue.ALIPAY_YES,
            PayStatue.WEIXIN_YES -> {
                dismissRegionStockShortageDialog()
                if (CvmActivity.IS_FROM_ACTIVITY) {
                    Reporter.fire(REvent.ON_EVENT_RESULT_PAY(GsonUtils.toJson(mPayManager.prepayInfoData), "1"))
                }
                ToastUtils.showLong(R.string.pay_success)
                if (mCurrState.currConfig.isSellOut()) {// 无货,支付成功跳转预约界面
                    GlobalEventBus.getInstance().publisher.post(EventMessage("PREORDER_SUCCESS"))
                    // Home is opened before the preorder list so the list sits on top of the main
                    // screen.
                    goHome()
                    requireContext().startActivity(Intent(context, PreorderListActivity::class.java))
                } else {
                    createCloudPod()
                }
            }

            is PayStatue.CREATE_CLOUD_POD_YES,
            PayStatue.PAY_YES_BUT_NEED_CREATE_CLOUD_POD,
            PayStatue.PAY_HOURLY_YES -> {
                GlobalEventBus.getInstance().publisher.post(EventMessage("createCvmSuccess"))
                if (state is PayStatue.CREATE_CLOUD_POD_YES) {
                    lifecycleScope.launch { payCreatedFlow(state) }
                } else {
                    goHome()
                }
            }

            PayStatue.ALIPAY_NO,
            PayStatue.WEIXIN_NO -> {
                if (CvmActivity.IS_FROM_ACTIVITY) {
                    Reporter.fire(REvent.ON_EVENT_RESULT_PAY(GsonUtils.toJson(mPayManager.prepayInfoData), "0"))
                }
                lifecycleScope.launch { payFailedFlow() }
            }

            else -> {}
        }
    }

    private fun showRegionStockShortageDialog(state: PayStatue.REGION_STOCK_SHORTAGE) {
        // Any dialog already showing is closed first, so a repeated shortage status never stacks
        // two dialogs.
        dismissRegionStockShortageDialog()
        val info = state.stock
        // Falls back to the currently selected region's name, then to a fixed label, when the
        // stock's region id matches no option.
        val currentRegionName = regionOptions.firstOrNull { it.id == info.regionId.toString() }?.name
            ?: selectedRegionOption.let { if (it != null) it.name else "指定地区" }
        val alternativeRegions = regionOptions
            .filter { it.id != info.regionId.toString() && it.id.toLongOrNull() != null }
        regionStockShortageDialog = RegionStockShortageDialog(
            context = requireContext(),
            stock = info,
            currentRegionName = currentRegionName,
            alternativeRegions = alternativeRegions,
            onContinue = {
                retryRegionStockShortage(
                    state.prepayInfoData.copy(orderId = null, orderNo = null, isUseBean = 2, regionId = null)
                )
            },
            onSwitchRegion = { region ->
                retryRegionStockShortage(
                    state.prepayInfoData.copy(
                        orderId = null,
                        orderNo = null,
                        isUseBean = 1,
                        regionId = region.id.toLongOrNull()
                    )
                )
            }
        ).also { it.show() }
    }

    /**
     * The retry goes through the same pay type as the first attempt, and its outcome comes back as
     * a new pay status.
     */
    private fun retryRegionStockShortage(prepayInfoData: PrepayInfoData) {
        lifecycleScope.launch {
            mPayManager.getPay(mPayType).doPay(prepayInfoData)
        }
    }

    private fun dismissRegionStockShortageDialog() {
        regionStockShortageDialog?.dismiss()
        regionStockShortageDialog = null
    }

    private fun observeHourlyPayStatue() {
        if (!isAdded) return

        mViewModel.payHourlyL.observe(this) {
            // Codes other than these two are ignored.
            when (it) {
                1015 -> {
                    MessageAlertDialog(requireContext())
                        .setMessage(R.string.home_cvm_boot_failure_by_vbean_not_enough)
                        .setDialogTitle(R.string.home_cvm_boot_failure)
                        .setCancelClickListener(R.string.commons_cancel, null)
                        .setConfirmClickListener(R.string.go_recharge) { dialog, _ ->
                            MyBeansActivity.startMyBeansActivity(requireContext())
                            dialog.dismissDialog()
                        }.showDialog()
                }
                1017 -> {
                    ToastUtils.showLong(R.string.commons_cvm_out_of_stock)
                }
            }
        }
    }

    fun goHome() {
        MainActivity.startMainActivityActivity(ActivityUtils.getTopActivity(), 0)
    }

    private fun createCloudPod() {
        val orderId = mPayManager.orderId
        // Without an order id there is nothing to create, so no status is posted and the screen
        // stays as is.
        if (orderId.isNullOrEmpty()) return
        lifecycleScope.launch {
            val res = mPayManager.getPay(mPayType).createCloudPod(orderId)
            // The result is fed back into the pay status, so a success reaches the
            // CREATE_CLOUD_POD_YES branch and its created flow.
            mPayManager.payStatue.postValue(
                if (res) {
                    PayStatue.CREATE_CLOUD_POD_YES(orderId)
                } else {
                    PayStatue.CREATE_CLOUD_POD_NO
                }
            )
        }
    }

    /**
     * Every received event is treated as a failed WeChat payment; events arriving after detach are
     * dropped so requireContext calls in the failure flow cannot throw.
     */
    override fun onEventMessageReceive(eventMessage: EventMessage) {
        Log.d(TAG, "onEventMessageReceive eventMessage: $eventMessage")
        if (!isAdded || lifecycleActivity == null) {
            Log.w(TAG, "onEventMessageReceive: Fragment not attached, ignoring event. isAdded=$isAdded")
            return
        }
        mPayManager.payStatue.postValue(PayStatue.WEIXIN_NO)
    }

    private fun showAgreementConfirmDialog() {
        XPopup.Builder(requireContext())
            .dismissOnBackPressed(true)
            .dismissOnTouchOutside(true)
            .asCustom(AgreementConfirmDialog(requireContext(), {
                mBinding.cbAgreement.isChecked = true
                startPaymentProcess()
            })).show()
    }

    /**
     * The dialog and animator are released before super so neither outlives the fragment; the
     * subscriber is unregistered last.
     */
    override fun onDestroy() {
        dismissRegionStockShortageDialog()
        purchaseSkeletonAnimator?.cancel()
        purchaseSkeletonAnimator = null
        super.onDestroy()
        mSub.unregister()
    }

    private fun setGameAdapter() {
    }

    private class CenteredIconSpan(private val icon: Drawable) : ReplacementSpan() {
        /**
         * Only the width is reported and the font metrics are left untouched, so line height comes
         * from the text. An icon with unset bounds takes zero width.
         */
        override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
            return icon.bounds.width()
        }

        override fun draw(
            canvas: Canvas,
            text: CharSequence?,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint
        ) {
            // Centre the icon vertically within the line
            val drawTop = top + (bottom - top - icon.bounds.height()) / 2
            // save and restore keep the translate from shifting whatever is drawn after this span.
            canvas.save()
            canvas.translate(x, drawTop.toFloat())
            icon.draw(canvas)
            canvas.restore()
        }
    }

    companion object {
        private const val TAG = "ComboFragment"
    }
}
