/*
 * Binds one authorization or transfer record per list row. onCreateDefViewHolder inflates the row
 * binding into an AuthorizationRecordVH, and convert fills that holder's views from an
 * AuthorizationRecordItem. Both modes use the same row slots, and businessType decides which
 * labels and values go into them. In transfer mode, the hint icon opens a TransferTimeHintPopup
 * above itself.
 */
package cn.galtator.cloudphone.mine.granttransfer.record

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupPosition
import com.galtator.R
import com.galtator.databinding.ItemAuthorizationRecordBinding

/**
 * 授权/转让记录适配器（用于 BaseQuickAdapter，使用 ViewBinding）
 * 不同 type 信息展示顺序一致：授权/转让用户名、授权时长、设备ID、云机型号、开始时间、结束时间
 * businessType=1 转让记录时，显示转让用户账号、设备ID、云机型号、转让剩余时长、转让日期
 *
 * @param layoutResId 布局资源 ID
 */
class AuthorizationRecordAdapter(
    layoutResId: Int,
) : BaseQuickAdapter<AuthorizationRecordItem, AuthorizationRecordVH>(layoutResId) {

    override fun onCreateDefViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): AuthorizationRecordVH {
        // attachToParent is false because the list adds the row view to its parent itself.
        val binding = ItemAuthorizationRecordBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false,
        )
        return AuthorizationRecordVH(binding)
    }

    override fun convert(
        holder: AuthorizationRecordVH,
        item: AuthorizationRecordItem,
    ) {
        val binding = holder.binding
        val context = binding.root.context
        // Only the exact value "USER_ID" selects the recipient-ID labels; null or any other
        // recipientType gets the account labels. Example: "USER_ID" with businessType 1 and type 0
        // gives recipient_receiver_id, while null with businessType 0 and type 2 gives
        // auth_user_account.
        val resIdPrefix = if (item.recipientType == "USER_ID") "recipient" else "auth"

        // Only businessType 1 takes the transfer layout; 0 or any other value is shown as an
        // authorization. Both branches set the visibility of the status, duration and hint views,
        // because a recycled holder keeps whatever the previous item set.
        if (item.businessType == 1) {
            binding.tvStatus.visibility = View.VISIBLE
            binding.tvDuration.visibility = View.GONE
            binding.tvLabelDuration.visibility = View.GONE
            // type 0 picks the receiving-side label; every other type value picks the sending-side
            // one.
            binding.tvLabelUser.text = when (item.type) {
                0 -> if (resIdPrefix == "recipient") {
                    context.getString(R.string.recipient_receiver_id)
                } else {
                    context.getString(R.string.receiving_user_account)
                }

                else -> if (resIdPrefix == "recipient") {
                    context.getString(R.string.recipient_sender_id)
                } else {
                    context.getString(R.string.transfer_user_account)
                }
            }
            binding.tvUserPhone.text = item.authorizedUserPhone
            binding.tvLabelDeviceId.text = context.getString(R.string.device_id)
            binding.tvDeviceId.text = item.equipmentId
            binding.tvLabelModel.text = context.getString(R.string.cloud_model)
            binding.tvModel.text = item.androidVersion
            // The transfer layout has no start or end time, so these two slots show the remaining
            // duration and the transfer date instead; a null value shows "----".
            binding.tvLabelStartTime.text = context.getString(R.string.remaining_duration)
            binding.tvStartTime.text = item.remainingTime ?: "----"
            binding.tvLabelEndTime.text = context.getString(R.string.transfer_date)
            binding.tvEndTime.text = item.makeOverTime ?: "----"
            binding.ivTimeHint.visibility = View.VISIBLE
            // Each bind replaces the listener. Each tap builds a new popup above the icon, and it
            // is destroyed on dismiss rather than kept for reuse.
            binding.ivTimeHint.setOnClickListener { view ->
                XPopup.Builder(context)
                    .atView(view)
                    .isDestroyOnDismiss(true)
                    .popupPosition(PopupPosition.Top)
                    .hasShadowBg(false)
                    .asCustom(TransferTimeHintPopup(context))
                    .show()
            }
        } else {
            binding.tvStatus.visibility = View.GONE
            binding.ivTimeHint.visibility = View.GONE
            binding.tvDuration.visibility = View.VISIBLE
            binding.tvLabelDuration.visibility = View.VISIBLE
            binding.tvLabelUser.text = when (item.type) {
                0 -> if (resIdPrefix == "recipient") {
                    context.getString(R.string.recipient_authorized_id)
                } else {
                    context.getString(R.string.authorized_user_account)
                }

                else -> if (resIdPrefix == "recipient") {
                    context.getString(R.string.recipient_authorizing_id)
                } else {
                    context.getString(R.string.auth_user_account)
                }
            }
            binding.tvUserPhone.text = item.authorizedUserPhone
            binding.tvLabelDuration.text = context.getString(R.string.grant_duration)
            binding.tvDuration.text = item.authorizationDuration
            binding.tvLabelDeviceId.text = context.getString(R.string.device_id)
            binding.tvDeviceId.text = item.equipmentId
            binding.tvLabelModel.text = context.getString(R.string.cloud_model)
            binding.tvModel.text = item.androidVersion
            binding.tvLabelStartTime.text = context.getString(R.string.start_time)
            binding.tvStartTime.text = item.startTime
            binding.tvLabelEndTime.text = context.getString(R.string.end_time)
            // endTime is non-null, so only an empty string becomes "----"; startTime is shown as
            // given.
            binding.tvEndTime.text = item.endTime.takeIf { it.isNotEmpty() } ?: "----"
        }
    }
}
