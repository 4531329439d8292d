/*
 * Shows an EmptyStateType in the empty view by setting its icon and text.
 */
package cn.galtator.cloudphone.helper

import com.galtator.databinding.CommonEmptyViewBinding

fun CommonEmptyViewBinding.setEmptyState(type: EmptyStateType) {
    emptyIcon.setImageResource(type.imageRes)
    emptyContent.setText(type.textRes)
}
