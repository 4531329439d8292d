/*
 * Pairs each empty-state kind with a drawable and a string resource, which setEmptyState reads to
 * fill the shared empty view's icon and text.
 */
package cn.galtator.cloudphone.helper

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.galtator.R

enum class EmptyStateType(
    @param:DrawableRes val imageRes: Int,
    @param:StringRes val textRes: Int,
) {
    MESSAGE(R.drawable.empty_state_message, R.string.empty_state_message),
    SEARCH(R.drawable.empty_state_search, R.string.empty_state_search),
    NETWORK(R.drawable.empty_state_network, R.string.empty_state_network),
    CONTENT(R.drawable.empty_state_content, R.string.empty_state_content),
    COUPON(R.drawable.empty_state_coupon, R.string.empty_state_coupon),
}
