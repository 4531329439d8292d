/*
 * Binds each logged-in account row from its DataBean and compares the row's userId with
 * UserManager's current user to decide whether the button deletes that account or only marks the
 * account in use. The screen must call setItemListener before a click can do anything.
 */
package cn.galtator.cloudphone.adapter

import cn.galtator.cloudphone.service.vo.UserInfoResponse
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galtator.R
import com.galtator.databinding.ItemAccountBinding
import com.galtator.user.UserManager
import com.galtator.utils.GlideUtils
import com.galtator.utils.text.TextUtil

/**
 * The accounts logged in on this device (switch account). A row's delete calls the item listener
 * with its position and account; the account in use has no delete.
 */
class AccountAdapter : BaseQuickAdapter<UserInfoResponse.DataBean, BaseViewHolder>(R.layout.item_account) {

    private var itemListener: ((Int, UserInfoResponse.DataBean) -> Unit)? = null

    fun setItemListener(listener: (Int, UserInfoResponse.DataBean) -> Unit) {
        itemListener = listener
    }

    override fun convert(holder: BaseViewHolder, item: UserInfoResponse.DataBean) {
        val binding = ItemAccountBinding.bind(holder.itemView)
        // Only a null nickName falls back to the userId; an empty nickName is shown as it is.
        binding.userName.text = item.nickName ?: item.userId
        binding.userPhone.text = TextUtil.phoneHide(item.mobilePhone)
        GlideUtils.load(binding.userAvatar, item.userImg, R.mipmap.default_user_avatar, R.mipmap.default_user_avatar)
        val current = item.userId == UserManager.currentUserInfo?.userId
        binding.delete.text = if (current) context.getString(R.string.account_current) else context.getString(R.string.delete_account)
        binding.delete.isEnabled = !current
        // The position is read when the click happens, not at bind time, so it follows moves. With
        // no listener set, the click does nothing.
        binding.delete.setOnClickListener { itemListener?.invoke(holder.bindingAdapterPosition, item) }
    }
}
