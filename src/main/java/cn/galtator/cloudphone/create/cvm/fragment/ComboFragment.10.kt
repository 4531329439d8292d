package cn.galtator.cloudphone.create.cvm.fragment

import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.create.adapter.GoodTimeWrap
import cn.galtator.cloudphone.create.cvm.CvmStateHolder
import cn.galtator.cloudphone.create.request.CreatePreorderRequest
import cn.galtator.cloudphone.helper.report.REvent
import cn.galtator.cloudphone.helper.report.Reporter
import cn.galtator.cloudphone.mine.MyBeansActivity
import cn.galtator.cloudphone.pay.PayStatue
import cn.galtator.cloudphone.pay.PayType
import cn.galtator.cloudphone.pay.PrepayInfoData
import cn.galtator.cloudphone.service.vo.CloudGood
import cn.galtator.cloudphone.service.vo.PurchaseRegionOption
import com.blankj.utilcode.util.ThrowableUtils
import com.tencent.mars.xlog.Log
import com.galtator.R
import com.galtator.databinding.LayoutComboFragmentBinding
import com.galtator.user.UserManager
import com.galtator.utils.ex.isFirstExecutionPreorder
import com.britenia.ability.foundation.message.eventbus.IEventMessageReceiver
import com.britenia.baseview.BaseCompatFragment
import com.britenia.baseview.MessageAlertDialog
import java.math.BigDecimal
import kotlinx.coroutines.launch

class ComboFragment : BaseCompatFragment<LayoutComboFragmentBinding>(), IEventMessageReceiver {

    companion object {

    }

    /**
     * 当前设备资源状态
     */
    internal val mCurrState: CvmStateHolder = CvmStateHolder()

    /**
     * 支付方式
     */
    internal lateinit var mPayType: PayType

    /**
     * 购买数量
     */
    internal var mCount = 0

    /**
     * 当前选中的区域选项
     */
    private var selectedRegionOption: PurchaseRegionOption? = null

    /**
     * 执行支付
     */
    private fun doAddPay() {
        lifecycleScope.launch {
            // Later steps call requireContext(), which throws once the fragment is detached, so
            // the coroutine stops here if it is no longer added.
            if (!this@ComboFragment.isAdded) return@launch
            val goodTimeWrap = mCurrState.currGoodTimeWrap
            if (goodTimeWrap == null) return@launch

            when (goodTimeWrap) {
                is GoodTimeWrap.Hourly -> {
                    // Hourly cost is goodPrice times mCount, and 0 when goodPrice is null. For
                    // example, a price of 30 and a count of 2 gives 60.
                    val priceRange = goodTimeWrap.goodTime.goodPrice?.let {
                        BigDecimal.valueOf(it.toLong())
                            .multiply(
                                BigDecimal.valueOf(
                                    mCount.toLong()
                                )
                            )
                    } ?: BigDecimal.valueOf(0L)

                    Reporter.fire(REvent.ON_CLICK_CREATE_GOOD_BUY(
                        mCurrState.currConfig?.configName,
                        goodTimeWrap.goodTime.showContent,
                        mPayType.value.toString(),
                        mCount.toString()
                    ))
                    Reporter.fire(REvent.ON_CLICK_CREATE_GOOD_BUY(
                        mCurrState.currConfig?.configName,
                        goodTimeWrap.goodTime.showContent,
                        mPayType.value.toString(),
                        mCount.toString()
                    ))

                    // 余额检查, 用于检测余额是否充足, 如果不充足提示充值
                    val userBalance = UserManager.currentUserInfo?.accountBalance ?: 0L
                    val cost = priceRange.toInt()
                    // A negative remainder opens the recharge dialog and stops, so payHourly is
                    // never called. With a balance of 50 and a cost of 60, the dialog is shown.
                    if (userBalance - cost < 0L) {
                        MessageAlertDialog(requireContext())
                            .setMessage(R.string.v_bean_insufficient)
                            .setDialogTitle(R.string.purchase_prompt)
                            .setConfirmClickListener(R.string.go_recharge) { dialog, _ ->
                                MyBeansActivity.startMyBeansActivity(
                                    requireContext()
                                )
                                dialog.dismissDialog()
                            }.showDialog()
                        return@launch
                    }

                    // 检测有效机型ID
                    val currGoodId = mCurrState.currGoodId ?: return@launch
                    // 检测有效时段ID
                    val goodTimeId = goodTimeWrap.goodTime.id ?: run {
                        Log.w("Utils", "Warning: payHourly id is null.")
                        return@launch
                    }
                    // The amount passed is the same goodPrice times mCount product used in the
                    // balance check.
                    mViewModel.payHourly(
                        mPayManager,
                        priceRange.toInt(),
                        mCount, currGoodId, goodTimeId, mCurrState.rememberGroupId
                    )
                }

                is GoodTimeWrap.Monthly -> {
                    try {
                        val currGoodId = mCurrState.currGoodId
                        if (currGoodId != null) {
                            val prepayInfoData = PrepayInfoData(
                                goodId = currGoodId,
                                count = mCount,
                                goodTimeId = goodTimeWrap.goodTime.id ?: run {
                                    Log.w("ComboFragment", "doPay id is null.")
                                    return@launch
                                },
                                totalPrice = finalPrice?.multiply(BigDecimal(100))
                                    ?.setScale(0),  // 以分为单位, 除以100得到真实金额
                                payType = mPayType.value,
                                couponId = selectedCoupon?.couponId,
                                couponIssueId = selectedCoupon?.id,
                                vmGroupId = mCurrState.rememberGroupId,
                                goodTimeTitle = goodTimeWrap.goodTime.showContent,
                                goodName = (goodMonthAdapter.getItemOrNull(goodMonthAdapter.selectIndex) as? CloudGood)
                                    ?.let { good ->
                                        val name = good.goodName
                                        if (name.isNullOrEmpty()) goodTimeWrap.title
                                        else "$name-${goodTimeWrap.title}"
                                    } ?: goodTimeWrap.title,
                                selectedRegionId = selectedRegionOption?.id?.toLongOrNull(),
                            )

                            Reporter.fire(REvent.ON_CLICK_CREATE_GOOD_BUY(
                                mCurrState.currConfig?.configName,
                                goodTimeWrap.goodTime.showContent,
                                mPayType.value.toString(),
                                mCount.toString()
                            ))

                            mPayManager.getPay(mPayType).doPay(prepayInfoData)
                        }
                    } catch (e: Exception) {
                        val errorMsg = "Failed to ${ThrowableUtils.getFullStackTrace(e)}"
                        Log.w("Utils", "Warning: $errorMsg")
                    }
                }
            }
        }
    }

    /**
     * 执行预订支付
     */
    private fun doPreorderPay() {
        // 预约规则提示
        if (isFirstExecutionPreorder()) {
            // On the first execution only the rules dialog is shown. No preorder is created on
            // that call.
            showPreorderDialog()
            return
        }
        lifecycleScope.launch {
            val goodTimeWrap = mCurrState.currGoodTimeWrap ?: return@launch
            // Preorders exist only for monthly items. Other selections are ignored.
            if (goodTimeWrap !is GoodTimeWrap.Monthly) return@launch
            val currGoodId = mCurrState.currGoodId ?: return@launch
            val goodTime = goodTimeWrap.goodTime
            val price = goodTime.goodPrice ?: run {
                Log.w("Utils", "Warning: loader.goodPrice is null.")
                return@launch
            }
            val goodTimeId = goodTime.id ?: run {
                Log.w("ComboFragment", "doPreorderPay id is null.")
                return@launch
            }

            val createPreorderRequest = CreatePreorderRequest(
                goodId = currGoodId,
                count = mCount,
                goodTimeId = goodTimeId,
                payType = mPayType.value.toString(),
                totalPrice = price * mCount
            )
            mPayManager.getPay(mPayType).createPreorder(createPreorderRequest)
        }
    }


    /**
     * 监听月付支付状态
     */
    private fun observeMonthlyPayStatue() {
        // Observing with this fragment as the owner ties updates to the fragment's lifecycle. Only
        // Close currently produces any action, a log line.
        mPayManager.payStatue.observe(this) { statue ->
            when (statue) {
                is PayStatue.Idle -> {

                }

                PayStatue.Paying -> {

                }

                is PayStatue.Success -> {

                }

                is PayStatue.Error -> {
                }

                PayStatue.Close -> {
                    Log.i(
                        "ComboFragment", "observeMonthlyPayStatue, statue: Close",
                    )
                }
            }
        }
    }
}
