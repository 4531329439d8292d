/*
 * Renders the group header rows of an expandable node list in one of three layouts, chosen by the
 * drawerMode and deviceSelectionMode constructor flags. The adapter calls convert for a full bind
 * and the payload overload for a partial refresh, and both paths go through updateUI. updateUI
 * sets the name, the count text, the checkbox images, rename/delete visibility, backgrounds,
 * margins and the arrow rotation for the current mode. Only the payload path animates the arrow; a
 * full bind snaps it. Clicks on the registered child views go to the shared listener along with
 * the node, holder, position and view.
 */
package com.galtator.model

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView

import androidx.core.view.ViewCompat

import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galtator.R
import com.galtator.widget.OnRVItemClickListener
import com.britenia.ability.utils.ResUtil
import com.britenia.ability.utils.ViewUtils

class CVMGroupNodeProvider(
    private val mOnRVItemClickListener: OnRVItemClickListener<Any, BaseViewHolder>,
    groupType: Int,
    private val drawerMode: Boolean = false,
    private val currentGroupId: Int = 0,
    private val deviceSelectionMode: Boolean = false,
) : BaseNodeProvider() {

    /**
     * View type 1 marks group headers, so the adapter can tell them apart from CVMNodeProvider's
     * child rows, which use 2.
     */
    override val itemViewType: Int
        get() = 1

    /**
     * drawerMode is checked first, so if both flags are set the drawer layout is used.
     */
    override val layoutId: Int
        get() = when {
            drawerMode -> R.layout.item_group_drawer_head
            deviceSelectionMode -> R.layout.item_device_selection_group_head
            else -> R.layout.item_group_manage_head
        }

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        if (item is CVMGroupNode) updateUI(helper, item, false)
    }

    /**
     * Only an Int payload equal to 110 causes a rebind, and that rebind animates the arrow; every
     * other payload is ignored.
     */
    override fun convert(helper: BaseViewHolder, item: BaseNode, payloads: List<Any>) {
        payloads.forEach { payload ->
            if (payload is Int) when (payload) {
                110 -> updateUI(helper, item, true)
            }
        }
    }

    /**
     * The registered ids are the only views whose clicks reach onChildClick; they differ by mode
     * because each mode's layout exposes different controls.
     */
    override fun onViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        if (drawerMode) {
            addChildClickViewIds(
                R.id.group_drawer_select_area,
                R.id.iv_item_group_select_all,
                R.id.iv_item_group_expand_collapse,
                R.id.tv_item_group_delete,
                R.id.tv_item_group_rename
            )
        } else {
            addChildClickViewIds(
                R.id.cl_item_group_root,
                R.id.iv_item_group_selector,
                R.id.tv_item_group_delete,
                R.id.tv_item_group_rename
            )
        }
    }

    /**
     * isUpdateArrow is passed to setArrowSpin, so only the payload path animates the rotation.
     */
    private fun updateUI(helper: BaseViewHolder, item: BaseNode, isUpdateArrow: Boolean) {
        if (item is CVMGroupNode) {
            helper.setText(R.id.tv_item_group_name, item.cvmGroup.groupName)
            // The count text has three formats: a short suffix in device selection mode, a longer
            // suffix in drawer mode, and a formatted string resource otherwise.
            if (deviceSelectionMode) {
                helper.setText(
                    R.id.tv_item_group_cvm_count,
                    item.cvmGroup.groupPadCount.toString() + "台"
                )
            } else if (drawerMode) {
                helper.setText(
                    R.id.tv_item_group_cvm_count,
                    item.cvmGroup.groupPadCount.toString() + " 台云机"
                )
            } else {
                helper.setText(
                    R.id.tv_item_group_cvm_count,
                    ResUtil.getString(
                        R.string.group_manage_cvm_count,
                        item.cvmGroup.groupPadCount
                    )
                )
            }
            // The selector image is set in every mode, but drawer and device selection modes hide
            // this view further down.
            val selector = helper.getView<ImageView>(R.id.iv_item_group_selector)
            when (item.selectState) {
                SelectState.SELECTED -> selector.setImageResource(R.drawable.sic_checkbox_checked)
                SelectState.HALF_SELECT -> selector.setImageResource(R.drawable.sic_checkbox_half_check)
                SelectState.UNSELECT -> selector.setImageResource(R.drawable.sic_checkbox_unchecked)
            }
            // Outside drawer mode, rename and delete appear only when isEditable is true and
            // groupId is neither 0 nor -1. For example, editable group 5 shows both, while group
            // -1 hides both. In drawer mode isEditable is ignored and only ids -4 and -1 hide
            // them. Device selection mode always hides them.
            val isEditable = item.cvmGroup.isEditable && item.cvmGroup.groupId != 0
            val isNotAll = item.cvmGroup.isEditable && item.cvmGroup.groupId != -1
            val isDrawerEditable =
                drawerMode && item.cvmGroup.groupId != -4 && item.cvmGroup.groupId != -1
            ViewUtils.setVisible(
                helper.getView<View>(R.id.tv_item_group_rename),
                !deviceSelectionMode && (isDrawerEditable || (!drawerMode && isEditable && isNotAll))
            )
            ViewUtils.setVisible(
                helper.getView<View>(R.id.tv_item_group_delete),
                !deviceSelectionMode && (isDrawerEditable || (!drawerMode && isEditable && isNotAll))
            )
            if (drawerMode) {
                // A group only gets the expanded look if it also has children, so an expanded
                // empty group is drawn as collapsed.
                val isExpanded = item.isExpanded && item.childNode.isNotEmpty()
                helper.getView<View>(R.id.cl_item_group_root).setBackgroundResource(
                    when {
                        isExpanded -> R.drawable.bg_group_drawer_group_expanded
                        item.cvmGroup.isSelected -> R.drawable.bg_group_drawer_group_selected
                        else -> R.drawable.bg_group_drawer_group
                    }
                )
                // A collapsed header gets a 6dp gap below it. An expanded one gets 0, so it sits
                // flush against its first child row. Layout params that are not margin params are
                // left alone.
                helper.itemView.layoutParams?.let { layoutParams ->
                    (layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin =
                        if (isExpanded) 0 else ConvertUtils.dp2px(6f)
                }
                // The accent bar uses one color when the group is selected and another when it is
                // not.
                helper.getView<View>(R.id.group_drawer_accent)
                    .setBackgroundColor(
                        Color.parseColor(
                            if (item.cvmGroup.isSelected) "#4A86FF" else "#FFC22E"
                        )
                    )
                // In drawer mode the select-all image does the selector's job.
                helper.getView<View>(R.id.iv_item_group_selector).visibility = View.GONE
                val selectAll = helper.getView<ImageView>(R.id.iv_item_group_select_all)
                selectAll.setImageResource(
                    when (item.selectState) {
                        SelectState.SELECTED -> R.drawable.ic_group_drawer_checkbox_checked
                        SelectState.HALF_SELECT -> R.drawable.ic_group_drawer_checkbox_indeterminate
                        SelectState.UNSELECT -> R.drawable.ic_group_drawer_checkbox_unchecked
                    }
                )
                // The description reads "unselect all" only when the group is fully selected; a
                // half-selected group offers "select all".
                selectAll.contentDescription = ResUtil.getString(
                    if (item.selectState == SelectState.SELECTED) R.string.commons_unselect_all else R.string.commons_select_all
                )
                // INVISIBLE keeps the space in the layout so rows line up, and disabling the view
                // stops clicks on a group with no children.
                selectAll.visibility = if (item.childNode.isEmpty()) View.INVISIBLE else View.VISIBLE
                selectAll.isEnabled = item.childNode.isNotEmpty()
            }
            if (deviceSelectionMode) {
                helper.getView<View>(R.id.iv_item_group_selector).visibility = View.GONE
                helper.getView<View>(R.id.cl_item_group_root).setBackgroundResource(
                    if (item.isExpanded) R.drawable.bg_device_selection_group_expanded else R.drawable.bg_device_selection_group
                )
            }
            val divider = helper.getView<View>(R.id.v_item_group_divide)
            // The divider rule is reversed in device selection mode: it shows when the group is
            // expanded, while other modes show it when collapsed.
            val dividerVisible = if (deviceSelectionMode) {
                item.isExpanded
            } else {
                !item.isExpanded
            }
            ViewUtils.setVisible(divider, dividerVisible)
            val arrow = helper.getView<ImageView>(R.id.iv_item_group_expand_collapse)
            setArrowSpin(arrow, item, isUpdateArrow)
        }
    }

    /**
     * The arrow sits at 180 degrees when expanded and 0 when collapsed. The animated branch runs
     * for 200 ms with deceleration, and the direct assignment resets recycled views on a full
     * bind.
     */
    private fun setArrowSpin(imageView: ImageView, data: BaseExpandNode, isAnimate: Boolean) {
        if (data.isExpanded) {
            if (isAnimate) {
                ViewCompat.animate(imageView)
                    .setDuration(200)
                    .setInterpolator(DecelerateInterpolator())
                    .rotation(180f)
                    .start()
            } else {
                imageView.rotation = 180f
            }
        } else {
            if (isAnimate) {
                ViewCompat.animate(imageView)
                    .setDuration(200)
                    .setInterpolator(DecelerateInterpolator())
                    .rotation(0f)
                    .start()
            } else {
                imageView.rotation = 0f
            }
        }
    }

    /**
     * Clicks that arrive with position -1 are dropped and never reach the listener.
     */
    override fun onChildClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        if (position != -1) {
            mOnRVItemClickListener.onItemClick(data, helper, position, view)
        }
    }

}
