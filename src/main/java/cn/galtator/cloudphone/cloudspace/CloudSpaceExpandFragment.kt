/*
 * A fragment that lets the user buy extra cloud-storage space with their bean balance. It shows
 * the current storage details. It recomputes a price quote whenever the size picker changes or
 * ExpiredTimerUtils notifies, and recomputes it again when the user taps to buy. Buying syncs
 * server time, checks the selected size and balance, and opens a confirmation dialog. That dialog
 * keeps re-rendering a live quote and, on confirm, hands the locked quote to the view model. The
 * view model's state LiveData then reports success or failure back here.
 */
package cn.galtator.cloudphone.cloudspace

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.helper.PrivacyViewHelper
import cn.galtator.cloudphone.mine.MyBeansActivity
import cn.galtator.cloudphone.service.vo.SpaceExpandRequest
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.lxj.androidktx.core.click
import com.lxj.androidktx.core.visibleOrGone
import com.lxj.xpopup.XPopup
import com.tencent.mars.xlog.Log
import com.galtator.R
import com.galtator.databinding.FragmentCloudSpaceExpandBinding
import com.galtator.pro.view.BaseAlertDialogKt
import com.galtator.utils.ExpiredTimerUtils
import com.galtator.utils.GlideUtils
import com.galtator.utils.LiveConfirmation
import com.galtator.utils.ex.getUserYundouBalance
import com.galtator.utils.visible
import com.galtator.widget.CustomBubbleAttachPopup
import com.britenia.baseview.MessageAlertDialog
import kotlinx.coroutines.launch

/**
 * 弹窗扩容
 */
class CloudSpaceExpandFragment : BaseCloudSpaceFragment<FragmentCloudSpaceExpandBinding>(), OnCloudSpace {

    /**
     * Scoped to this fragment. executePay starts the expansion request on it, and onViewCreated
     * observes its result state.
     */
    private val mViewModel: CloudSpaceExpandViewModel by viewModels()
    /**
     * Holds the open confirmation dialog so onDestroyView can dismiss it; it is null when no
     * dialog has been opened or after teardown.
     */
    private var activeConfirmation: MessageAlertDialog? = null

    override fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentCloudSpaceExpandBinding {
        return FragmentCloudSpaceExpandBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to the view lifecycle, so the price is recomputed on each timer notification only
        // while the view exists.
        ExpiredTimerUtils.observe(viewLifecycleOwner) {
            updatePrice()
        }
        mBinding.apply {
            PrivacyViewHelper.initStoragePrivacyView(requireContext(), tvBuyProtocol)
            ivWarning.click {
                showWaringPopup()
            }
            // With no storage the whole block is skipped: no details are shown, the picker gets no
            // listener and no initial price is computed.
            storage?.let {
                tvExpandedSpace.text = it.getStorageCapacity()
                val expandTip=it.getExpansionSubscriptTips()
                // The subscript image is hidden when the tip is null or blank; the same value is
                // then loaded into it.
                ivExpandTip.visibleOrGone(!expandTip.isNullOrBlank())
                GlideUtils.load(ivExpandTip,it.getExpansionSubscriptTips())
                tvExpandUnitPrice.let { textView ->
                    it.showExpandUnitPrice(textView)
                }
                it.getExpansionOldParValue()?.let {
                    tvExpandOldPrice.visible()
                    // ORs the strike-through flag into the existing paint flags, so other flags
                    // stay set.
                    tvExpandOldPrice.paint.flags = tvExpandOldPrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                    tvExpandOldPrice.text = StringUtils.getString(R.string.format_yun_dou_g_pre_day_old, it.toString())
                }
                // Shows "--" when there is no day count; updatePrice later overwrites this using
                // its own reference time.
                tvExpandDays.text = it.getStorageExpirationDays()?.let { it1 ->
                    StringUtils.getString(R.string.format_day, it1) ?: "--"
                } ?: "--"
                tvExpandTime.text = TimeUtils.date2String(it.getExpirationTime())
                tvYundouBalance.text = getUserYundouBalance()
                neExpandSize.setNumberChangeListener {
                    updatePrice()
                }
                updatePrice()
            }
            tvGoCharge.click {
                MyBeansActivity.startMyBeansActivity(requireContext())
                vmosDismiss()
            }
            btnRecharge.click {
                viewLifecycleOwner.lifecycleScope.launch {
                    // Disabled while the server-time sync suspends so a second tap can't start a
                    // parallel purchase; finally re-enables it even if the sync throws.
                    btnRecharge.isEnabled = false
                    try {
                        ExpiredTimerUtils.syncServerTime()
                        updatePrice()
                        // A null day count after the sync is reported with the server-time
                        // message, and no payment starts.
                        if (storage?.getStorageExpirationDays() == null) {
                            ToastUtils.showShort(R.string.server_time_unavailable)
                        } else {
                            executePay()
                        }
                    } finally {
                        btnRecharge.isEnabled = true
                    }
                }
            }
        }

        // The expansion result arrives here rather than in the dialog, which has already closed by
        // the time the request runs.
        mViewModel.cloudSpaceExpandState.observe(viewLifecycleOwner) { state ->
            when (state) {
                is CloudSpaceExpandViewModel.CloudSpaceExpandState.Success -> {
                    Log.d(TAG, "executeSpaceExpand.Success")
                    ToastUtils.showLong(StringUtils.getString(R.string.the_expansion_was_successful))
                    success()
                }
                is CloudSpaceExpandViewModel.CloudSpaceExpandState.Error -> {
                    // Logs the view model's message, or a fixed fallback when it is null; the user
                    // only sees a generic failure toast.
                    Log.w("Utils", "Warning: ${state.msg ?: "expand space error"}")
                    ToastUtils.showLong(StringUtils.getString(R.string.scaling_failed))
                }
            }
        }
    }

    private fun executePay() {
        val goodsNum = mBinding.neExpandSize.currentNumber
        // Accepts 1 to 999 units: 0 and 1000 both fall to the please-select-size toast.
        if (goodsNum in 1 until 1000) {
            val quote = expansionQuote(storage, goodsNum, ExpiredTimerUtils.currentTimeMillis())
            if (quote == null) {
                ToastUtils.showShort(R.string.expansion_unavailable)
                return
            }
            // Rather than showing a dialog the user could not confirm, this opens the beans screen
            // and calls vmosDismiss.
            if (!isBalanceEnough(quote.total)) {
                MyBeansActivity.startMyBeansActivity(requireContext())
                vmosDismiss()
                return
            }
            val dialog = MessageAlertDialog(requireContext())
            activeConfirmation = dialog
            // The first lambda recomputes the quote against the current corrected time. The second
            // renders it into the dialog, enabling confirm only for a non-null quote whose total
            // the balance covers.
            val confirmation = LiveConfirmation(
                { expansionQuote(storage, goodsNum, ExpiredTimerUtils.currentTimeMillis()) },
                { latest ->
                    dialog.setMessage(
                        latest?.let {
                            getString(
                                R.string.format_confirm_expand,
                                getString(R.string.v_bean_balance, it.total),
                                getString(R.string.format_gb, it.size),
                            )
                        } ?: getString(R.string.expansion_unavailable),
                    )
                    dialog.getConfirmTextView().isEnabled = latest != null && isBalanceEnough(latest.total)
                },
            )
            dialog.setDialogTitle(R.string.confirm_order)
                .setCancelClickListener(R.string.ruthless_cancel) { alertDialog: BaseAlertDialogKt, _: View ->
                    alertDialog.dismissDialog()
                }
                .setConfirmClickListener(R.string.go_purchase) { alertDialog: BaseAlertDialogKt, _: View ->
                    confirmation.confirm { quote -> val locked = quote!!
                        // Rechecks the balance at confirm time. refresh re-renders the dialog,
                        // which disables confirm when the total is no longer covered.
                        if (!isBalanceEnough(locked.total)) {
                            confirmation.refresh()
                            ToastUtils.showShort(R.string.top_up_yundou)
                            return@confirm
                        }
                        // Sends the locked quote's size and storage id, not the picker value, so
                        // the request matches the quote that was confirmed.
                        viewLifecycleOwner.lifecycleScope.launch {
                            mViewModel.executeSpaceExpand(SpaceExpandRequest(locked.size, locked.storageId))
                        }
                        alertDialog.dismissDialog()
                    }
                }
                .setDialogCancelable(false)
            // Renders once before showing, so the dialog opens with a current message and button
            // state.
            confirmation.refresh()
            // Timer refreshes are bound to the dialog's content view; if that view is null, the
            // dialog shows a fixed quote.
            dialog.getContentView()?.let { view ->
                ExpiredTimerUtils.observe(view) { confirmation.refresh() }
            }
            dialog.showDialog()
        } else {
            ToastUtils.showShort(R.string.please_select_size)
        }
    }

    override fun onDestroyView() {
        // Dismisses a still-open confirmation so it does not outlive the view whose lifecycle
        // scope its confirm handler launches in.
        activeConfirmation?.dismissDialog()
        activeConfirmation = null
        super.onDestroyView()
    }

    /**
     * Recomputes the day count and the quote from one reference time so both agree. It writes them
     * into the views; a null quote blanks the price and shows a retry label.
     */
    private fun updatePrice() {
        storage?.let {
            with(mBinding) {
                val num = neExpandSize.currentNumber
                val referenceTime = ExpiredTimerUtils.currentTimeMillis()
                val remainingDays = it.getStorageExpirationDays(referenceTime)
                val quote = expansionQuote(it, num, referenceTime)
                tvExpandDays.text = remainingDays?.let { days ->
                    StringUtils.getString(R.string.format_day, days) ?: "--"
                } ?: "--"
                if (quote == null) {
                    tvYunDou.text = "--"
                    tvYunDouDesc.text = "--"
                    tvInsufficientBalance.visibleOrGone(false)
                    btnRecharge.text = getString(R.string.please_retry)
                    // Returns from updatePrice itself, since let and with are inline, leaving the
                    // size label unchanged.
                    return
                }
                tvUserExpansionSpace.text = StringUtils.getString(R.string.format_gb, num)
                tvPlus.visible()
                // The total and description are only rewritten when a goods price exists;
                // otherwise the previous text stays.
                if (it.getExpansionStorageGoodsPrice() != null) {
                    val amount = quote.total
                    tvYunDou.text = StringUtils.getString(R.string.v_bean_balance, amount)
                    // Built from the already-rendered unit price, day and size labels, so
                    // tvExpandDays and tvUserExpansionSpace must be set before this line.
                    tvYunDouDesc.text = StringUtils.getString(
                        R.string.format_yun_dou_desc,
                        tvExpandUnitPrice.text.toString().trim(),
                        tvExpandDays.text.toString().trim(),
                        tvUserExpansionSpace.text.toString().trim()
                    )
                    // Passes the total so the balance warning and button can reflect whether the
                    // balance covers it.
                    updatePayPlantUI(tvInsufficientBalance, btnRecharge, amount)
                }
            }
        }
    }



    /**
     * An extension on the binding so ivWarning anchors the bubble. The content falls back to an
     * empty string when storage or its expiration time is null.
     */
    private fun FragmentCloudSpaceExpandBinding.showWaringPopup() {
        val content = storage?.getStorageExpirationTime() ?: ""
        XPopup.Builder(getContext())
            .hasShadowBg(false)
            .isTouchThrough(false)
            .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
            .atView(ivWarning)
            .isCenterHorizontal(false)
            .hasShadowBg(false).asCustom(CustomBubbleAttachPopup(requireContext(), content){
                // Re-reads the expiration time on each call, showing "--" when it is null.
                storage?.getStorageExpirationTime()?:"--"
            })
            .show()
    }

    companion object {
        private const val TAG = "CloudSpaceExpandFragment"
        /**
         * Attaches an empty argument bundle; no arguments are read back in this file.
         */
        fun newInstance(): CloudSpaceExpandFragment {
            val args = Bundle()
            val fragment = CloudSpaceExpandFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
