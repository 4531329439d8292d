/*
 * A bottom filter dialog edits a private working copy of an order filter with a time range and an
 * order status. The time range is one of the 7, 30 or 90 quick choices or a custom start and end
 * day. Each chip tap mutates that copy and calls renderFilter, which redraws every chip and the
 * reset button from it. Confirm hands the listener a fresh copy, but only when the custom range is
 * ordered. Call setFilter before showDialog so the first render reflects the caller's filter.
 */
package cn.galtator.cloudphone.mine.order

import android.app.DatePickerDialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.galtator.R
import com.galtator.pro.view.BaseAnimationDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

internal class OrderTimeFilterDialog(context: Context) : BaseAnimationDialog(context) {
    /**
     * Uses the same pattern as the string built in showDatePicker, so picked days parse back in
     * isDateRangeValid and as picker defaults.
     */
    private val dateFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    /**
     * The working filter is replaced by setFilter and reset, and mutated in place by chip taps.
     */
    private var filter = OrderManageFilter()
    private var onConfirmListener: ((OrderManageFilter) -> Unit)? = null

    // The content view must be set before the views below are looked up.
    init {
        setDialogContentView(R.layout.dialog_order_time_filter)
    }

    private val tvQuick7: TextView = findViewById(R.id.tv_quick_7)
    private val tvQuick30: TextView = findViewById(R.id.tv_quick_30)
    private val tvQuick90: TextView = findViewById(R.id.tv_quick_90)
    private val tvQuickCustom: TextView = findViewById(R.id.tv_quick_custom)
    private val tvStatusAll: TextView = findViewById(R.id.tv_status_all)
    private val tvStatusPaid: TextView = findViewById(R.id.tv_status_paid)
    private val tvStatusPending: TextView = findViewById(R.id.tv_status_pending)
    private val tvStatusRefunded: TextView = findViewById(R.id.tv_status_refunded)
    private val tvFilterReset: TextView = findViewById(R.id.tv_filter_reset)
    private val tvCustomDateRange: TextView = findViewById(R.id.tv_custom_date_range)

    init {
        tvQuick7.setOnClickListener { updateQuickRange(7) }
        tvQuick30.setOnClickListener { updateQuickRange(30) }
        tvQuick90.setOnClickListener { updateQuickRange(90) }
        tvQuickCustom.setOnClickListener { chooseCustomDateRange() }
        tvStatusAll.setOnClickListener { updateOrderStatus(null) }
        tvStatusPaid.setOnClickListener { updateOrderStatus(1) }
        tvStatusPending.setOnClickListener { updateOrderStatus(0) }
        tvStatusRefunded.setOnClickListener { updateOrderStatus(3) }

        findViewById<View>(R.id.tv_filter_close).setOnClickListener { dismissDialog() }
        tvFilterReset.setOnClickListener {
            // Only quick range and status are named. The custom dates take the constructor
            // defaults.
            filter = OrderManageFilter(quickRange = null, orderStatus = null)
            renderFilter()
        }
        findViewById<TextView>(R.id.tv_filter_confirm).setOnClickListener {
            if (isDateRangeValid().not()) {
                ToastUtils.showShort(R.string.order_filter_date_invalid)
                return@setOnClickListener
            }
            // A copy is passed so later edits in this dialog do not change what the listener
            // received.
            onConfirmListener?.invoke(filter.copy())
            dismissDialog()
        }
    }

    fun setFilter(filter: OrderManageFilter): OrderTimeFilterDialog {
        // Copied so the caller's filter stays untouched until Confirm.
        this.filter = filter.copy()
        return this
    }

    fun setOnConfirmListener(listener: (OrderManageFilter) -> Unit): OrderTimeFilterDialog {
        onConfirmListener = listener
        return this
    }

    override fun showDialog() {
        renderFilter()
        super.showDialog()
    }

    private fun chooseCustomDateRange() {
        // The end picker opens only after a start day is chosen, and the filter changes only once
        // both are picked. Cancelling either picker leaves the previous range in place.
        showDatePicker(filter.startDate) { startDate ->
            showDatePicker(filter.endDate) { endDate ->
                filter.startDate = startDate
                // Clearing the quick range makes a custom range and a quick range mutually
                // exclusive.
                filter.endDate = endDate
                filter.quickRange = null
                renderFilter()
            }
        }
    }

    private fun showDatePicker(initialDate: String?, onPicked: (String) -> Unit) {
        // A missing or unparseable stored day opens the picker on today.
        val initial = initialDate.parseDate() ?: Date()
        val calendar = Calendar.getInstance().apply { time = initial }
        DatePickerDialog(
            context,
            { _, year, month, dayOfMonth ->
                onPicked(String.format(Locale.getDefault(), "%04d-%02d-%02d", year, month + 1, dayOfMonth))
            },
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        ).show()
    }

    private fun updateQuickRange(quickRange: Int) {
        filter.quickRange = quickRange
        // Clearing the custom days keeps renderFilter from treating the state as a custom range.
        filter.startDate = null
        filter.endDate = null
        renderFilter()
    }

    private fun updateOrderStatus(status: Int?) {
        filter.orderStatus = status
        renderFilter()
    }

    private fun renderFilter() {
        val quickRange = filter.quickRange
        // The custom chip counts as selected only with no quick range and both days non-blank. A
        // half-filled range selects no time chip.
        val isCustomRangeSelected = quickRange == null && filter.startDate.isNullOrBlank().not() && filter.endDate.isNullOrBlank().not()
        setChipSelected(tvQuick7, quickRange == 7)
        setChipSelected(tvQuick30, quickRange == 30)
        setChipSelected(tvQuick90, quickRange == 90)
        setChipSelected(tvQuickCustom, isCustomRangeSelected)
        tvQuickCustom.text = context.getString(R.string.order_filter_custom)
        tvCustomDateRange.visibility = if (isCustomRangeSelected) View.VISIBLE else View.GONE
        tvCustomDateRange.text = if (isCustomRangeSelected) {
            "${filter.startDate} ~ ${filter.endDate}"
        } else {
            ""
        }

        // The numeric codes checked here must match those set by the chip listeners in init.
        setChipSelected(tvStatusAll, filter.orderStatus == null)
        setChipSelected(tvStatusPaid, filter.orderStatus == 1)
        setChipSelected(tvStatusPending, filter.orderStatus == 0)
        setChipSelected(tvStatusRefunded, filter.orderStatus == 3)
        updateResetButtonState()
    }

    private fun setChipSelected(view: TextView, selected: Boolean) {
        view.setBackgroundResource(
            if (selected) R.drawable.shape_order_filter_chip_selected
            else R.drawable.shape_order_filter_chip_unselected
        )
        view.setTextColor(context.getColor(if (selected) R.color.p2_color else R.color.t7_color))
    }

    private fun String?.parseDate(): Date? {
        if (isNullOrBlank()) {
            return null
        }
        return try {
            dateFormatter.parse(this)
        } catch (_: Exception) {
            null
        }
    }

    private fun isDateRangeValid(): Boolean {
        // A missing or unparseable day skips the check and counts as valid. Only a start day later
        // than the end day is rejected, and a range of a single day is allowed.
        val startDate = filter.startDate.parseDate() ?: return true
        val endDate = filter.endDate.parseDate() ?: return true
        return startDate.after(endDate).not()
    }

    private fun updateResetButtonState() {
        val hasTimeFilter = filter.quickRange != null ||
            filter.startDate.isNullOrBlank().not() ||
            filter.endDate.isNullOrBlank().not()
        val hasStatusFilter = filter.orderStatus != null
        // Reset is dimmed and disabled only when neither a time nor a status filter is set.
        val isDefaultFilter = hasTimeFilter.not() && hasStatusFilter.not()
        tvFilterReset.isEnabled = isDefaultFilter.not()
        tvFilterReset.setTextColor(context.getColor(if (isDefaultFilter) R.color.t7_color else R.color.p2_color))
        tvFilterReset.alpha = if (isDefaultFilter) 0.72f else 1f
    }
}
