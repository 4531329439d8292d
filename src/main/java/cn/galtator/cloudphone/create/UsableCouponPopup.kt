/*
 * Shows a bottom popup of coupons for the current instance and reports the confirmed choice
 * through onSelected. onCreate binds the views and wires insets and the empty-state observer. It
 * copies the coupon list and installs a tap handler that keeps at most one coupon selected, then
 * calls setupData. setupData either shows a read-only list or splits the coupons into usable and
 * unusable tabs by comparing each with rawTotalPrice. Selection and enable flags live on the items
 * of coupons, which the adapter lists, getSelectedCoupon and updateConfirmBar all read.
 */
package cn.galtator.cloudphone.create

import android.content.Context
import android.util.Log
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.RecyclerView
import cn.galtator.cloudphone.create.cvm.CvmStateHolder
import cn.galtator.cloudphone.mine.coupon.CouponAdapter
import cn.galtator.cloudphone.service.vo.CouponItem
import com.google.android.material.tabs.TabLayout
import com.lxj.androidktx.core.click
import com.lxj.androidktx.core.gone
import com.lxj.androidktx.core.visible
import com.galtator.R
import com.galtator.databinding.PopupUsableCouponsBinding
import com.britenia.baseview.NavigationSafeBottomPopupView
import java.math.BigDecimal

/**
 * 优惠券选择弹窗
 *
 * @param currCvmState    当前实例的状态持有者
 * @param coupons         优惠券列表
 * @param readerMode      只读模式：禁止选中/确认
 * @param onSelected      确认选中后回调；返回选中的优惠券（无选中为 null）
 */
class UsableCouponPopup(
    context: Context,
    val currCvmState: CvmStateHolder,
    var coupons: List<CouponItem>? = emptyList(),
    /** 原始总金额（不含券），用于与券门槛比较 */
    val rawTotalPrice: BigDecimal? = null,
    val readerMode: Boolean = false,
    val onSelected: ((CouponItem?) -> Unit)? = null,
) : NavigationSafeBottomPopupView(context) {

    private val couponAdapter by lazy {
        CouponAdapter().apply {
            setSelectionDrawableRes(R.drawable.selector_coupon_picker_selected)
        }
    }

    private lateinit var binding: PopupUsableCouponsBinding

    override fun getImplLayoutId(): Int = R.layout.popup_usable_coupons

    override fun onCreate() {
        super.onCreate()
        binding = PopupUsableCouponsBinding.bind(popupImplView)

        // Pads the root's top by the status bar height, keeps the other paddings, and returns the
        // insets unconsumed so children still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            v.setPadding(v.paddingLeft, top, v.paddingRight, v.paddingBottom)
            insets
        }
        ViewCompat.requestApplyInsets(binding.root)
        binding.rvCoupons.adapter = couponAdapter
        // Keeps the empty placeholder in sync whenever the adapter reports a change, insertion or
        // removal, such as switching to a tab whose group has zero coupons.
        binding.rvCoupons.adapter?.registerAdapterDataObserver(object :
            RecyclerView.AdapterDataObserver() {
            override fun onChanged() = updateCouponEmptyState()
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) =
                updateCouponEmptyState()
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) =
                updateCouponEmptyState()
        })
        // Runs once after layout so the empty state is correct even before the adapter sends any
        // notification.
        binding.rvCoupons.post { updateCouponEmptyState() }
        binding.ivClose.click { dismiss() }
        // 过滤掉双倍时长券，其余复制一份
        coupons = coupons?.filterNot {
            it.couponType == CouponItem.Filter.DoubleTime.value
        }?.map { it.copy() }
        couponAdapter.setItemListener { holder, item ->
            holder.binding.root.click {
                if (readerMode) return@click
                if (!item.enable) return@click
                // Tapping the selected coupon clears it, leaving none. Tapping another clears
                // every coupon and selects only that one. For example, with A selected, tapping B
                // leaves B as the only selection.
                val isCurrSelected = !item.selected
                coupons?.forEach { it.selected = false }
                item.selected = isCurrSelected
                couponAdapter.notifyDataSetChanged()
                updateConfirmBar()
            }
        }
        setupData()
    }

    private fun updateCouponEmptyState() {
        val adapter = binding.rvCoupons.adapter
        // A missing adapter counts as non-empty, so the list stays visible.
        val isEmpty = adapter != null && adapter.itemCount == 0
        binding.emptyState.visibility = if (isEmpty) View.VISIBLE else View.GONE
        binding.rvCoupons.visibility = if (isEmpty) View.GONE else View.VISIBLE
    }

    private fun setupData() {
        if (readerMode) {
            binding.tvTitle.text = "优惠券"
            binding.tvTip.visible()
            binding.tab.gone()
            binding.tvConfirm.gone()
            binding.bottomConfirmBar.gone()
            couponAdapter.setSelectionMode(false)
            couponAdapter.setUnavailableStyle(false)
            couponAdapter.setUnavailableReasonProvider(null)
            // Read-only mode shows every coupon in one list with no tabs or selection and sets
            // each item's requirement to zero.
            val publicCoupons = coupons?.onEach {
                it.requirement = BigDecimal(0)  // 使用门槛置零
            }?.toMutableList()
            couponAdapter.setNewInstance(publicCoupons)
            return
        }

        binding.tab.visible()
        binding.tvConfirm.gone()
        binding.bottomConfirmBar.visible()
        binding.btnConfirmCoupon.click {
            val selected = getSelectedCoupon()
            onSelected?.invoke(selected)
            dismiss()
        }
        // 可用券按 enable=true 分组；不可用券按 enable=false 分组
        val usables = (coupons ?: emptyList()).filter {
            Log.e("UsableCouponPopup", "setupData: $it")
            it.isUsableForPurchase(rawTotalPrice)
        }.onEach { it.enable = true }
        // Everything not usable, matched by set equality, is disabled and deselected, so a coupon
        // left selected in that group is dropped.
        val unUsables = ((coupons ?: emptyList()) - usables.toSet()).onEach {
            it.enable = false
            it.selected = false
        }
        couponAdapter.setUnavailableReasonProvider(this::getUnavailableReason)
        // Tab 标题显示各组张数
        binding.tab.getTabAt(0)?.text = "可用优惠券(${usables.size})"
        binding.tab.getTabAt(1)?.text = "不可用优惠券(${unUsables.size})"
        binding.tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) = onSelected(tab)
            // Reselecting a tab reloads its group as well.
            override fun onTabReselected(tab: TabLayout.Tab?) = onSelected(tab)
            override fun onTabUnselected(tab: TabLayout.Tab?) = Unit
            private fun onSelected(tab: TabLayout.Tab?) {
                if (tab?.position == 0) {
                    couponAdapter.setUnavailableStyle(false)
                    couponAdapter.setNewInstance(usables.toMutableList())
                } else if (tab?.position == 1) {
                    couponAdapter.setUnavailableStyle(true)
                    couponAdapter.setNewInstance(unUsables.toMutableList())
                }
            }
        })
        // Selecting the first tab makes the listener load the usable group as the initial list.
        binding.tab.getTabAt(0)?.select()
        updateConfirmBar()
    }

    private fun updateConfirmBar() {
        // Does nothing in read-only mode or before onCreate has bound the views.
        if (readerMode || !this::binding.isInitialized) return
        val selected = getSelectedCoupon()
        // A failing or missing calculation yields 0, and a negative discount is clamped to 0. A
        // discount of 5.00 is shown as "5".
        val discountPrice = runCatching { selected?.calDiscountPrice(rawTotalPrice) }
            .getOrNull()
        val discountDelta = discountPrice?.max(BigDecimal.ZERO) ?: BigDecimal.ZERO
        val selectedCount = if (selected != null) 1 else 0
        binding.tvSelectedSummary.text = context.getString(R.string.coupon_selected_summary, selectedCount)
        binding.tvDiscountAmount.text = context.getString(
            R.string.coupon_confirm_discount_amount,
            discountDelta.stripTrailingZeros().toPlainString()
        )
    }

    /**
     * The tap handler keeps at most one coupon selected, so the first match is the choice.
     */
    private fun getSelectedCoupon(): CouponItem? =
        coupons?.firstOrNull { it.selected }

    /**
     * 不可用优惠券的原因说明。
     */
    fun getUnavailableReason(coupon: CouponItem): String {
        // A usable value of null or false gives the out-of-scope reason first. A FullOff coupon
        // with a negative gap shows the shortfall, for example -20.50 shown as "20.5". Any other
        // case gets the generic text.
        if (coupon.usable != true) {
            return context.getString(R.string.coupon_unavailable_out_of_scope)
        }
        val need = coupon.tryCalCondition(rawTotalPrice)
        if (coupon.couponType == CouponItem.Filter.FullOff.value && need != null && need < BigDecimal.ZERO) {
            return context.getString(
                R.string.coupon_unavailable_threshold_gap,
                need.abs().stripTrailingZeros().toPlainString()
            )
        }
        return context.getString(R.string.coupon_unavailable_generic)
    }
}
