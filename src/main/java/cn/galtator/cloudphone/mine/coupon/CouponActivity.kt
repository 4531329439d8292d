/*
 * Shows the user's coupons in three tabs (unused, used, expired) and loads each tab's list from
 * the server when that tab is picked. setUp sets up the title bar, the list adapter and the tab
 * clicks, then selects the first tab. selectTab restyles the tabs and calls loadCoupons, which
 * checks currentTab after the request returns so that a reply for a tab no longer shown is
 * dropped. Tapping a coupon calls useCoupon, which opens CvmActivity unless the coupon names
 * another business type.
 */
package cn.galtator.cloudphone.mine.coupon

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope

import cn.galtator.cloudphone.create.cvm.CvmActivity
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.CouponItem
import cn.galtator.cloudphone.service.vo.MyCouponListReq

import com.blankj.utilcode.util.ToastUtils
import com.lxj.androidktx.core.click
import com.galtator.databinding.ActivityCouponBinding
import com.britenia.baseview.BaseCompatActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * User coupon list.
 */
class CouponActivity : BaseCompatActivity<ActivityCouponBinding>() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, CouponActivity::class.java))
        }
    }

    /**
     * Index of the last selected tab (0 unused, 1 used, 2 expired), which loadCoupons compares
     * after its request returns.
     */
    private var currentTab = 0
    /**
     * The adapter passes the tapped coupon to useCoupon, and each load replaces its whole list.
     */
    private val couponAdapter = MyCouponAdapter(::useCoupon)

    override fun inflateViewBinding(inflater: LayoutInflater): ActivityCouponBinding =
        ActivityCouponBinding.inflate(inflater)

    override fun setUp(savedInstanceState: Bundle?) {
        mBinding.couponTitle.root.setBackgroundColor(Color.WHITE)
        mBinding.couponTitle.titleText.text = "优惠券"
        mBinding.couponTitle.titleText.setTextColor(Color.parseColor("#111111"))
        mBinding.couponTitle.titleText.textSize = 17f
        mBinding.couponTitle.iconBackIcon.click {
            finish()
        }

        mBinding.rvCoupons.adapter = couponAdapter
        // Each tab's click index comes from its place in this list, so the order must match
        // selectTab's lists and the branches in loadCoupons.
        listOf(mBinding.tvUnused, mBinding.tvUsed, mBinding.tvExpired).forEachIndexed { index, tab ->
            tab.click { selectTab(index) }
        }

        // This starts the first load; without it the list stays empty until a tab is tapped.
        selectTab(0)
    }

    private fun selectTab(index: Int) {
        currentTab = index
        val tabs = listOf(mBinding.tvUnused, mBinding.tvUsed, mBinding.tvExpired)
        val indicators = listOf(
            mBinding.indicatorUnused,
            mBinding.indicatorUsed,
            mBinding.indicatorExpired
        )

        tabs.forEachIndexed { tabIndex, textView ->
            val selected = tabIndex == index
            textView.isSelected = selected
            // Unselected tabs are grey, and the selected tab is darker, slightly lighter when it
            // is the expired tab.
            textView.setTextColor(Color.parseColor(
                when {
                    !selected -> "#666666"
                    index == 2 -> "#333333"
                    else -> "#111111"
                }
            ))
            textView.typeface = Typeface.create(
                if (selected) "sans-serif" else "sans-serif-medium",
                if (selected) Typeface.BOLD else Typeface.NORMAL
            )
            indicators[tabIndex].visibility = if (selected) View.VISIBLE else View.INVISIBLE
        }

        loadCoupons(index)
    }

    private fun loadCoupons(tabIndex: Int) {
        lifecycleScope.launch(Dispatchers.Main) {
            showCommonLoading()
            // The unused tab sends a null filter, while the used and expired tabs send their
            // Filter values.
            val filter = when (tabIndex) {
                1 -> CouponItem.Filter.Used.value
                2 -> CouponItem.Filter.Expired.value
                else -> null
            }
            val response = httpCall2(false) {
                myCouponList(MyCouponListReq(couponType = filter))
            }
            // Ignore the result if another tab was selected while loading
            if (currentTab != tabIndex) {
                dismissLoading()
                return@launch
            }

            // The reply is filtered again by status, so the expired tab keeps both expired and
            // invalid coupons and the unused tab keeps only valid ones.
            val expectedStatuses = when (tabIndex) {
                1 -> setOf(CouponItem.Status.Used.value)
                2 -> setOf(CouponItem.Status.Expired.value, CouponItem.Status.InValid.value)
                else -> setOf(CouponItem.Status.Valid.value)
            }
            // A null data list becomes empty and shows the empty state; only coupons on the unused
            // tab are marked enabled.
            val data = response.data.orEmpty()
                .filter { it.couponStatus in expectedStatuses }
                .onEach { coupon ->
                    coupon.enable = tabIndex == 0
                }
            couponAdapter.setNewInstance(data.toMutableList())
            mBinding.emptyState.isVisible = data.isEmpty()
            dismissLoading()
        }
    }

    private fun useCoupon(coupon: CouponItem) {
        // A coupon with no business type counts as usable for buying, so only a different,
        // non-null type is turned away with a toast.
        if (coupon.businessType != null && coupon.businessType != CouponItem.Business.BuyCVM.value) {
            ToastUtils.showShort("该优惠券不适用于购买云机")
            return
        }
        CvmActivity.start(this)
    }
}
