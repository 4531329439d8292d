/*
 * Shows the purchase tab's rows, choosing a view type from each CvmItemData subclass and building
 * the item views in code, so no layout id is passed. The three setters only store listeners;
 * convert hands them to a view each time it binds one, so rows bound before a setter runs keep the
 * earlier listener until they are bound again. CvmDiffItemCallback matches good rows by goodId and
 * the balance row with itself.
 */
package cn.galtator.cloudphone.create.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import cn.galtator.cloudphone.create.ui.AccountBalanceView
import cn.galtator.cloudphone.create.ui.CvmItemClassicView
import cn.galtator.cloudphone.create.ui.CvmItemVipView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** The purchase tab's list: the bean balance row, then VIP goods or bean goods, each in its own item view. */
class CvmAdapter : BaseQuickAdapter<CvmItemData, BaseViewHolder>(0) {

    private var payListener: CvmItemVipView.PayCallback? = null
    private var createClickListener: CvmItemClassicView.OnCreateClickListener? = null
    private var balanceClickListener: AccountBalanceView.OnBalanceClickListener? = null

    fun setOnPayListener(listener: CvmItemVipView.PayCallback) {
        payListener = listener
    }

    fun setOnCreateClickListener(listener: CvmItemClassicView.OnCreateClickListener) {
        createClickListener = listener
    }

    fun setOnBalanceClickListener(listener: AccountBalanceView.OnBalanceClickListener) {
        balanceClickListener = listener
    }

    /**
     * Renew rows fall into TYPE_CLASSIC here, but convert binds nothing for them.
     */
    override fun getDefItemViewType(position: Int): Int = when (getItem(position)) {
        is CvmItemData.Balance -> TYPE_BALANCE
        is CvmItemData.Vip -> TYPE_VIP
        else -> TYPE_CLASSIC
    }

    /**
     * viewType comes from getDefItemViewType; any value other than TYPE_BALANCE or TYPE_VIP builds
     * a CvmItemClassicView.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = when (viewType) {
            TYPE_BALANCE -> AccountBalanceView(parent.context)
            TYPE_VIP -> CvmItemVipView(parent.context)
            else -> CvmItemClassicView(parent.context)
        }
        // Views built in code come without layout params, so each row gets the full list width and
        // its own height.
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return createBaseViewHolder(view)
    }

    override fun convert(holder: BaseViewHolder, item: CvmItemData) {
        when (item) {
            is CvmItemData.Balance -> (holder.itemView as AccountBalanceView).apply {
                setBalance(item.balance)
                listener = balanceClickListener
            }
            is CvmItemData.Vip -> (holder.itemView as CvmItemVipView).apply {
                callback = payListener
                setData(item.good)
            }
            is CvmItemData.Classic -> (holder.itemView as CvmItemClassicView).apply {
                listener = createClickListener
                setData(item.good)
            }
            is CvmItemData.Renew -> Unit
        }
    }

    companion object {
        private const val TYPE_BALANCE = 1
        private const val TYPE_VIP = 2
        private const val TYPE_CLASSIC = 3
    }
}

/** Rows are the same row when they show the same good (or both are the balance row). */
class CvmDiffItemCallback : DiffUtil.ItemCallback<CvmItemData>() {
    override fun areItemsTheSame(oldItem: CvmItemData, newItem: CvmItemData): Boolean = when {
        oldItem is CvmItemData.Vip && newItem is CvmItemData.Vip -> oldItem.good.goodId == newItem.good.goodId
        oldItem is CvmItemData.Classic && newItem is CvmItemData.Classic -> oldItem.good.goodId == newItem.good.goodId
        else -> oldItem is CvmItemData.Balance && newItem is CvmItemData.Balance
    }

    /**
     * Only balance rows can report equal contents: two Vip or Classic rows with the same goodId
     * always count as changed, so each new list rebinds every good row.
     */
    override fun areContentsTheSame(oldItem: CvmItemData, newItem: CvmItemData): Boolean =
        oldItem is CvmItemData.Balance && newItem is CvmItemData.Balance && oldItem.balance == newItem.balance
}
