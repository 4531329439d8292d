/*
 * Renders the cloud VM child rows under each group, in the same three modes as the group headers.
 * convert stores a holder-to-node entry in a weak map and fills in the text and selection state.
 * It then looks up the node's index in its sibling list to pick dividers, gravity, padding,
 * backgrounds, margins and minimum height. onViewHolderCreated subscribes each holder's item view
 * to ExpiredTimerUtils. On each tick, that subscription reads the map and redraws only the
 * duration text, without a full rebind. The VM status decides which status label and secondary
 * fields are visible.
 */
package com.galtator.model

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galtator.R
import com.galtator.utils.ExpiredTimerUtils
import com.galtator.utils.FormatterUtils
import com.galtator.utils.ex.isPayMonthly
import com.galtator.utils.findSelfNodeList
import com.galtator.widget.OnRVItemClickListener
import com.britenia.ability.utils.ResUtil
import com.britenia.ability.utils.ViewUtils

import java.util.WeakHashMap

class CVMNodeProvider(
    private val mOnRVItemClickListener: OnRVItemClickListener<Any, BaseViewHolder>,
    groupType: Int,
    private val drawerMode: Boolean = false,
    private val deviceSelectionMode: Boolean = false,
) : BaseNodeProvider() {

    override val itemViewType: Int
        get() = 2

    override val layoutId: Int
        get() = when {
            drawerMode -> R.layout.item_group_drawer_child
            deviceSelectionMode -> R.layout.item_device_selection_group_child
            else -> R.layout.item_group_manage_child
        }

    /**
     * Holders are weak keys, so the map does not keep discarded holders alive. Each rebind
     * replaces the entry, so timer ticks always redraw the node currently shown.
     */
    private val boundItems = WeakHashMap<BaseViewHolder, CVMNode>()

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        if (item is CVMNode) {
            // The entry is stored before any rendering so the timer callback registered in
            // onViewHolderCreated can find this node.
            boundItems[helper] = item
            helper.setText(R.id.tv_item_group_cvm_name, item.cloudVM.padName)
            helper.setVisible(R.id.tv_item_group_cvm_granted, item.cloudVM.isGrantedToOther())
            helper.setText(
                R.id.tv_item_group_cvm_pad_code,
                ResUtil.getString(R.string.commons_id_prefix, item.cloudVM.getSubCode())
            )
            renderDuration(helper, item)

            val selectorCheckBox = helper.getView<ImageView>(R.id.iv_item_group_cvm_selector)
            selectorCheckBox.isSelected = item.isSelected
            // The provider must already be attached to an adapter here, or the !! throws. cvmIndex
            // is this node's position in the list that findSelfNodeList returns.
            val mAdapter = getAdapter()!!
            val cvmList = mAdapter.findSelfNodeList(item)
            val cvmIndex = cvmList.indexOf(item)
            // With three siblings, drawer and device selection modes show the divider at indices 0
            // and 1, while management mode shows it only at index 2.
            ViewUtils.setVisible(
                helper.getView<View>(R.id.v_item_group_cvm_divide),
                if (drawerMode || deviceSelectionMode) cvmIndex != cvmList.size - 1 else cvmIndex == cvmList.size - 1
            )
            // The cast assumes the content root sits inside a FrameLayout. Outside drawer mode,
            // the first row is aligned to the top and every other row is centered.
            val contentRoot = helper.getView<ConstraintLayout>(R.id.cl_item_group_cvm_content_root)
            (contentRoot.layoutParams as FrameLayout.LayoutParams).gravity =
                if (!drawerMode && cvmIndex == 0) Gravity.TOP else Gravity.CENTER
            // Only the last row in management mode gets 12dp of bottom padding.
            contentRoot.setPadding(
                0,
                0,
                0,
                if (!drawerMode && !deviceSelectionMode && cvmIndex == cvmList.size - 1) ConvertUtils.dp2px(12f) else 0
            )
            val root = helper.getView<FrameLayout>(R.id.fl_item_group_cvm_root)
            if (drawerMode) {
                val isLastChild = cvmIndex == cvmList.size - 1
                root.setBackgroundResource(
                    if (isLastChild) {
                        R.drawable.bg_group_drawer_child_last
                    } else {
                        R.drawable.bg_group_drawer_child_middle
                    }
                )
                // The last child gets a 6dp bottom margin, matching the gap that a collapsed group
                // header leaves below itself.
                helper.itemView.layoutParams?.let { layoutParams ->
                    (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                        topMargin = 0
                        bottomMargin = if (isLastChild) ConvertUtils.dp2px(6f) else 0
                    }
                }
            } else if (deviceSelectionMode) {
                root.setBackgroundResource(
                    if (cvmIndex == cvmList.size - 1) R.drawable.bg_device_selection_group_child_last
                    else R.drawable.bg_device_selection_group_child
                )
                // Setting root.isSelected lets the selection-state background reflect whether this
                // VM is picked.
                root.isSelected = item.isSelected
            }
            // The mode checks come before the index checks. In management mode the first row gets
            // 44dp, the last 68dp and middle rows 56dp. A single child has index 0, so it gets
            // 44dp rather than 68dp.
            root.minimumHeight = when {
                deviceSelectionMode -> ConvertUtils.dp2px(64f)
                drawerMode -> ConvertUtils.dp2px(58f)
                cvmIndex == 0 -> ConvertUtils.dp2px(44f)
                cvmIndex == cvmList.size - 1 -> ConvertUtils.dp2px(68f)
                else -> ConvertUtils.dp2px(56f)
            }
            val tvName = helper.getView<View>(R.id.tv_item_group_cvm_name)
            val conLay = tvName.layoutParams as ConstraintLayout.LayoutParams
            // Statuses 1 and 3 use the boot layout; 2, 4 and 5 use the shutdown layout. Any other
            // status changes no visibility or constraints, so the views keep whatever the previous
            // bind set.
            when (item.cloudVM.status) {
                1, 3 -> {
                    helper.getView<View>(R.id.tv_item_group_cvm_status_boot).visibility = View.VISIBLE
                    helper.getView<View>(R.id.tv_item_group_cvm_status_shutdown).visibility = View.INVISIBLE
                    helper.getView<View>(R.id.tv_item_group_cvm_pad_code).visibility = View.VISIBLE
                    helper.getView<View>(R.id.tv_item_group_cvm_online_time).visibility = View.VISIBLE
                    if (!drawerMode && !deviceSelectionMode) {
                        // In management mode the name is re-anchored to whichever status label is
                        // visible.
                        conLay.topToTop = R.id.tv_item_group_cvm_status_boot
                        conLay.startToEnd = R.id.tv_item_group_cvm_status_boot
                        conLay.bottomToBottom = R.id.tv_item_group_cvm_status_boot
                    }
                }

                2, 4, 5 -> {
                    helper.getView<View>(R.id.tv_item_group_cvm_status_boot).visibility = View.INVISIBLE
                    helper.getView<View>(R.id.tv_item_group_cvm_status_shutdown).visibility = View.VISIBLE
                    helper.getView<View>(R.id.tv_item_group_cvm_pad_code).visibility = View.INVISIBLE
                    helper.getView<View>(R.id.tv_item_group_cvm_online_time).visibility = View.INVISIBLE
                    if (!drawerMode && !deviceSelectionMode) {
                        conLay.topToTop = R.id.tv_item_group_cvm_status_shutdown
                        conLay.startToEnd = R.id.tv_item_group_cvm_status_shutdown
                        conLay.bottomToBottom = R.id.tv_item_group_cvm_status_shutdown
                    }
                }
            }
        }
    }

    /**
     * The timer observer is registered once per holder, not once per bind; it finds the current
     * node through boundItems.
     */
    override fun onViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        addChildClickViewIds(R.id.fl_item_group_cvm_root)
        // Refresh the duration text of the bound item on every timer tick
        ExpiredTimerUtils.observe(viewHolder.itemView) {
            boundItems[viewHolder]?.let { renderDuration(viewHolder, it) }
        }
    }

    /**
     * Monthly-paid VMs show the time left until authorizedExpirationTimeTamp. All others show the
     * time elapsed since bootTime. Both use the same day/hour/minute format strings.
     */
    private fun renderDuration(helper: BaseViewHolder, item: CVMNode) {
        if (item.cloudVM.isPayMonthly()) {
            helper.setText(
                R.id.tv_item_group_cvm_online_time,
                ResUtil.getString(
                    R.string.commons_cvm_remaining_time,
                    FormatterUtils.formatTimeMillisWithDDhhmm(
                        ExpiredTimerUtils.remainingTimeMillis(item.cloudVM.authorizedExpirationTimeTamp),
                        ResUtil.getString(R.string.commons_day_format),
                        ResUtil.getString(R.string.commons_hour_format),
                        ResUtil.getString(R.string.commons_minute_format),
                    )
                )
            )
        } else {
            // currentTime is nullable, so the elapsed value passed to the formatter is null
            // whenever currentTime is null.
            val currentTime = ExpiredTimerUtils.currentTimeMillis()
            helper.setText(
                R.id.tv_item_group_cvm_online_time,
                ResUtil.getString(
                    R.string.commons_cvm_online_time,
                    FormatterUtils.formatTimeMillisWithDDhhmm(
                        currentTime?.minus(item.cloudVM.bootTime),
                        ResUtil.getString(R.string.commons_day_format),
                        ResUtil.getString(R.string.commons_hour_format),
                        ResUtil.getString(R.string.commons_minute_format),
                    )
                )
            )
        }
    }

    /**
     * As with group headers, clicks with position -1 are dropped and never reach the listener.
     */
    override fun onChildClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        if (position != -1) {
            mOnRVItemClickListener.onItemClick(data, helper, position, view)
        }
    }

}
