/*
 * Shows the capacity being renewed and the user's bean balance, and recomputes the price and new
 * expiry each time the month count changes. On pay it either sends the user to recharge or submits
 * a renewal for the computed days. The renewal result comes back through
 * CloudSpaceExpandViewModel, which this page observes to toast and call success(). storage comes
 * from the base class, and a null storage leaves the figures as "--".
 */
package cn.galtator.cloudphone.cloudspace

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.mine.MyBeansActivity
import cn.galtator.cloudphone.service.vo.SpaceRenewalRequest
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.galtator.R
import com.galtator.databinding.FragmentCloudSpaceRenewalBinding
import com.galtator.utils.ex.getUserYundouBalance
import kotlinx.coroutines.launch

/**
 * 弹窗续费: renews the whole bought space by whole months, priced like expansion
 * (beans per G per day × size × days).
 */
class CloudSpaceRenewalFragment : BaseCloudSpaceFragment<FragmentCloudSpaceRenewalBinding>() {

    private val mViewModel: CloudSpaceExpandViewModel by viewModels()

    override fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentCloudSpaceRenewalBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without storage the capacity shows "--".
        mBinding.tvRenewalSpace.text = storage?.getStorageCapacity() ?: "--"
        mBinding.tvYundouBalance.text = getUserYundouBalance()
        mBinding.neRenewalMonths.setNumberChangeListener { updatePrice() }
        mBinding.btnRecharge.setOnClickListener { executePay() }
        mViewModel.cloudSpaceExpandState.observe(viewLifecycleOwner) { state ->
            when (state) {
                is CloudSpaceExpandViewModel.CloudSpaceExpandState.Success -> {
                    ToastUtils.showLong(R.string.renewal_successful)
                    success()
                }
                is CloudSpaceExpandViewModel.CloudSpaceExpandState.Error ->
                    ToastUtils.showLong(state.msg ?: StringUtils.getString(R.string.please_retry))
            }
        }
        updatePrice()
    }

    /**
     * Months convert at a fixed 30 days each, so 3 months gives 90 days.
     */
    private fun days() = mBinding.neRenewalMonths.currentNumber * DAYS_PER_MONTH

    /**
     * Returns null if any figure is missing or the month count gives zero days. For example, 2
     * beans per G per day × 50 G × 90 days = 9000 beans.
     */
    private fun total(): Long? {
        val storage = storage ?: return null
        val price = storage.expansionStorageGoodsPrice ?: return null
        val size = storage.storageCapacityGb ?: return null
        return if (days() > 0) price * size * days() else null
    }

    private fun updatePrice() {
        val total = total()
        mBinding.tvYunDou.text = total?.let { StringUtils.getString(R.string.format_yundou, it.toString()) } ?: "--"
        // The new expiry is the current expiration plus the chosen days. One month adds 30 ×
        // 86,400,000 = 2,592,000,000 ms.
        mBinding.tvRenewalTime.text = storage?.expirationTime
            ?.let { TimeUtils.millis2String(it.time + days() * DAY_MILLIS) } ?: "--"
        // The balance warning and pay button are updated only when a price exists.
        if (total != null) {
            updatePayPlantUI(mBinding.tvInsufficientBalance, mBinding.btnRecharge, total)
        }
    }

    private fun executePay() {
        val total = total()
        val storageId = storage?.expansionStorageGoodsId
        // Without a price or a goods id, no request is sent and only a retry toast appears.
        if (total == null || storageId == null) {
            ToastUtils.showShort(R.string.please_retry)
            return
        }
        // If the balance is too low, the user goes to the beans page and the dialog closes instead
        // of paying.
        if (!isBalanceEnough(total)) {
            MyBeansActivity.startMyBeansActivity(requireContext())
            vmosDismiss()
            return
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // The request carries days, not months. It runs in the view's scope, so closing the
            // page cancels it.
            mViewModel.executeSpaceRenewal(SpaceRenewalRequest(days(), storageId))
        }
    }

    companion object {
        private const val DAYS_PER_MONTH = 30
        private const val DAY_MILLIS = 24 * 60 * 60 * 1000L

        fun newInstance() = CloudSpaceRenewalFragment().apply { arguments = Bundle() }
    }
}
