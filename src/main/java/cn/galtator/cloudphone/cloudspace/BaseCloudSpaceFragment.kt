/*
 * Lets cloud-space fragments hosted inside a parent that implements OnCloudSpace hand storage
 * lookups and dismissal up to that parent, and shows whether the user's balance covers a price.
 * getStorage and vmosDismiss only reach the parent when it implements OnCloudSpace. Otherwise they
 * return null or do nothing. updatePayPlantUI uses isBalanceEnough to pick one of two button and
 * warning states. success() broadcasts the expansion event and then closes through the parent.
 */
package cn.galtator.cloudphone.cloudspace

import android.widget.Button
import android.widget.TextView

import androidx.viewbinding.ViewBinding

import cn.galtator.cloudphone.service.vo.StorageResponse

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.galtator.R
import com.galtator.utils.gone
import com.galtator.utils.visible
import com.galtator.utils.ex.getUserYundouBalanceInt
import com.britenia.ability.foundation.message.eventbus.EventMessage
import com.britenia.ability.foundation.message.eventbus.GlobalEventBus
import com.britenia.baseview.BaseCompatFragment

abstract class BaseCloudSpaceFragment<Binding : ViewBinding> : BaseCompatFragment<Binding>(),
    OnCloudSpace {
    /**
     * Returns null when there is no parent fragment or the parent does not implement OnCloudSpace,
     * so callers must handle a missing storage value.
     */
    override fun getStorage(): StorageResponse? {
        val parentFragment = parentFragment
        (parentFragment as? OnCloudSpace)?.let {
            return it.getStorage()
        }
        return null
    }

    /**
     * Without an OnCloudSpace parent this call does nothing, so success() would only post its
     * event.
     */
    override fun vmosDismiss() {
        val parentFragment = parentFragment
        (parentFragment as? OnCloudSpace)?.let {
            it.vmosDismiss()
        }
    }

    protected fun isBalanceEnough(totalPrice: Long): Boolean {
        val yundouBalanceInt = getUserYundouBalanceInt()
        // The check is greater or equal, so a balance of 100 against a price of 100 counts as
        // enough.
        return yundouBalanceInt >= totalPrice
    }

    /**
     * For example, a balance of 80 against a price of 100 shows the warning text and switches the
     * button to the recharge colour and label. A balance of 100 hides the warning and shows the
     * purchase label.
     */
    protected fun updatePayPlantUI(
        tvInsufficientBalance: TextView,
        btnRecharge: Button,
        totalPrice: Long
    ) {
        if (isBalanceEnough(totalPrice)) {
            tvInsufficientBalance.gone()
            btnRecharge.setBackgroundResource(R.drawable.selector_default_button)
            btnRecharge.setTextColor(ColorUtils.getColor(R.color.white))
            btnRecharge.text = StringUtils.getString(R.string.go_purchase)
        } else {
            tvInsufficientBalance.visible()
            btnRecharge.setBackgroundResource(R.drawable.selector_default_button_f9b521)
            btnRecharge.setTextColor(ColorUtils.getColor(R.color.renew_color))
            btnRecharge.text = StringUtils.getString(R.string.top_up_yundou)
        }
    }

    /**
     * Posts the same event name that BuyStorageActivity posts after a purchase, then asks the
     * parent to dismiss.
     */
    protected fun success() {
        GlobalEventBus.getInstance().getPublisher()
            .post(EventMessage("CLOUD_SPACE_EXPAND_SUCCESS"))
        vmosDismiss()
    }
}
