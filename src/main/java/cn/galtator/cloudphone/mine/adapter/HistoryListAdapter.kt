/*
 * Binds bean bill history rows and adds paging support through LoadMoreModule. Each row shows a
 * signed amount, time, balance, bill number, name and icon. Debit bills are colored differently,
 * the device code is shortened, and a selector appears only in edit mode.
 */
package cn.galtator.cloudphone.mine.adapter

import android.annotation.SuppressLint
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galtator.R
import com.galtator.utils.GlideUtils
import com.britenia.ability.utils.ResUtil
import com.britenia.ability.utils.ViewUtils

import unnamed.BillHistoryResponse.DataBean

class HistoryListAdapter : BaseQuickAdapter<DataBean, BaseViewHolder>(
    R.layout.layout_bean_history_item
), LoadMoreModule {

    companion object {

        /**
         * Bill type codes compared with item.billType; within convert, only DEBIT changes the
         * amount color.
         */
        private const val TOP_UP = 1
        private const val DEBIT = 2
        private const val REFUND = 3
        private const val SYSTEM = 4
    }


    /**
     * Read only during binding, so toggling it shows or hides the selectors only after the rows
     * are rebound.
     */
    var isEditMode = false

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: DataBean) {
        val orderNumber = holder.getView<TextView>(R.id.order_number)
        val historyIcon = holder.getView<ImageView>(R.id.history_icon)
        val orderTime = holder.getView<TextView>(R.id.order_time)
        val beansBalance = holder.getView<TextView>(R.id.beans_balance)
        val beansCount = holder.getView<TextView>(R.id.beans_count)
        val historyType = holder.getView<TextView>(R.id.history_type)

        // Positive amounts get an explicit plus, negatives already carry a minus from toString,
        // and zero prints as 0; for example, 50 shows +50 and -20 shows -20.
        beansCount.text =
            if (item.billAmount > 0) "+${item.billAmount}" else item.billAmount.toString()


        orderTime.text = item.createTime
        beansBalance.text = ResUtil.getString(R.string.beans_balance, item.balance)
        orderNumber.text = ResUtil.getString(R.string.order_number, item.billId)

        val textColor =
            if (item.billType == DEBIT) ResUtil.getColor(R.color.t4_color) else ResUtil.getColor(
                R.color.b1_color
            )
        beansCount.setTextColor(textColor)
        holder.getView<TextView>(R.id.tv_item_vbean_history_bean_end_suffix).setTextColor(textColor)


        // The text is set even for an empty padCode; the next call then hides the row.
        holder.getView<TextView>(R.id.tv_item_vbean_history_pad_code).text =
            ResUtil.getString(
                R.string.commons_cvm_id_prefix,
                getSubCode(item.padCode, item.supplierType)
            )
        ViewUtils.setVisible(
            holder.getView<TextView>(R.id.tv_item_vbean_history_pad_code),
            !TextUtils.isEmpty(item.padCode)
        )

        historyType.text = item.billName

        GlideUtils.load(historyIcon, item.billIconUrl)

        ViewUtils.setVisible(holder.getView(R.id.iv_item_vbean_history_selector), isEditMode)
        holder.getView<ImageView>(R.id.iv_item_vbean_history_selector).isSelected = item.isSelected

    }

    /**
     * Keeps the trailing 6 characters when supplierType is null, empty or "1", and the trailing 10
     * otherwise; for example, "AB12345678" with type "1" gives "345678". A null code yields "",
     * and a code shorter than the count makes substring throw, which is caught and also returns
     * "".
     */
    private fun getSubCode(padCode: String?, supplierType: String?): String {

        if (supplierType.isNullOrEmpty() || supplierType == "1") {
            return try {
                padCode?.substring(padCode.length - 6) ?: ""
            } catch (e: Exception) {
                ""
            }
        }
        return try {
            padCode?.substring(padCode.length - 10) ?: ""
        } catch (e: Exception) {
            ""
        }

    }


}
