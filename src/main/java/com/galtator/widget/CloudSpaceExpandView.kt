/*
 * A card that shows the bought cloud-space size and its expiry from a StorageResponse. Taps on its
 * two text entries become expand or renew requests that are passed to the caller's listener.
 */
package com.galtator.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import cn.galtator.cloudphone.cloudspace.CloudSpaceExpandDialog
import cn.galtator.cloudphone.service.vo.StorageResponse
import com.blankj.utilcode.util.StringUtils
import com.galtator.R
import com.galtator.databinding.LayoutCloudSpaceExpandBinding

/** The bought size and its expiry, with the expand and renew entries. */
class CloudSpaceExpandView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private val binding: LayoutCloudSpaceExpandBinding

    init {
        orientation = VERTICAL
        // Passing this view as the parent attaches the layout's views directly under this vertical
        // LinearLayout.
        binding = LayoutCloudSpaceExpandBinding.inflate(LayoutInflater.from(context), this)
        // Both lines show "--" until real storage data is set.
        setStorage(null)
    }

    fun setStorage(storage: StorageResponse?) {
        binding.tvCloudSpacePurchased.text =
            StringUtils.getString(R.string.cloud_space_purchased, storage?.getStorageCapacity() ?: "--")
        binding.tvCloudSpaceFailureTime.text =
            StringUtils.getString(R.string.cloud_space_failure_time, storage?.getStorageExpirationTime() ?: "--")
    }

    /**
     * Replaces any earlier listener. A tap on the explanation text reports EXPAND and a tap on the
     * renewal text reports RENEWAL.
     */
    fun setOnExpandClickListener(listener: (CloudSpaceExpandDialog.ExpandType) -> Unit) {
        binding.tvCloudSpaceExplanation.setOnClickListener { listener(CloudSpaceExpandDialog.ExpandType.EXPAND) }
        binding.tvCloudSpaceRenewal.setOnClickListener { listener(CloudSpaceExpandDialog.ExpandType.RENEWAL) }
    }
}
