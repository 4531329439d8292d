/*
 * Wires each entry of the tab to its screen and shows the cached user from UserManager at once,
 * then asks UserManager to refresh that info. A userInfoUpdate event re-runs showUser while the
 * view exists. The subscriber is registered in setUp and unregistered in onDestroyView, which
 * pairs it with the view's lifetime. onResume adds two server reads on the view's lifecycle scope:
 * the coupon count and the unread-message badge.
 */
package cn.galtator.cloudphone.mine

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.cloudspace.CloudSpaceActivity
import cn.galtator.cloudphone.create.cvm.CvmActivity
import cn.galtator.cloudphone.helper.VmosHelper
import cn.galtator.cloudphone.home.RenewDeviceActivity
import cn.galtator.cloudphone.home.RenewParameters
import cn.galtator.cloudphone.mine.coupon.CouponActivity
import cn.galtator.cloudphone.mine.granttransfer.GrantTransferActivity
import cn.galtator.cloudphone.mine.msgcenter.MsgCenterActivity
import cn.galtator.cloudphone.mine.order.OrderManageActivity
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.MyCouponListReq
import com.britenia.ability.foundation.message.eventbus.EventMessage
import com.britenia.ability.foundation.message.eventbus.GlobalEventBus
import com.britenia.ability.foundation.message.eventbus.IEventMessageReceiver
import com.britenia.ability.foundation.message.eventbus.Subscriber
import com.britenia.baseview.BaseCompatFragment
import com.galtator.databinding.LayoutMineFragmentBinding
import com.galtator.R
import com.galtator.user.UserManager
import com.galtator.utils.FormatterUtils
import com.galtator.utils.GlideUtils
import com.galtator.utils.ex.generateGroupManageIntent
import com.galtator.utils.visible
import com.lxj.androidktx.core.click
import kotlinx.coroutines.launch

/**
 * The "mine" tab: the signed-in user's id, phone, bean balance and storage, the count of usable
 * coupons, an unread-message badge, and the account entries.
 */
class MineFragment : BaseCompatFragment<LayoutMineFragmentBinding>(), IEventMessageReceiver {

    /**
     * Kept so onDestroyView can unregister it; each setUp registers a new one.
     */
    private var subscriber: Subscriber? = null

    override fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?) =
        LayoutMineFragmentBinding.inflate(inflater, container, false)

    override fun setUp(savedInstanceState: Bundle?) {
        val ctx = requireContext()
        mBinding.tvSettings.click { SettingsActivity.startSettingsActivity(ctx) }
        mBinding.clUserInfo.click { PersonalInformationActivity.startPersonalInformationActivity(ctx) }
        mBinding.beanPanel.click { MyBeansActivity.startMyBeansActivity(ctx) }
        mBinding.tvChargeBean.click { MyBeansActivity.startMyBeansActivity(ctx) }
        mBinding.clCoupon.click { CouponActivity.start(ctx) }
        mBinding.layActiveCode.click { UseCodeActivity.startUseCodeActivity(ctx) }
        mBinding.clCloudSpace.click { CloudSpaceActivity.startCloudSpaceActivity(ctx) }
        mBinding.clActivityCenter.click { InviteFriendActivity.startInviteFriendActivity(ctx) }
        mBinding.layPermission.click { PermissionManagerActivity.startPermissionManagerActivity(ctx) }
        mBinding.clOrderManager.click { startActivity(Intent(ctx, OrderManageActivity::class.java)) }
        mBinding.clMessage.click { startActivity(Intent(ctx, MsgCenterActivity::class.java)) }
        mBinding.clGrant.click { GrantTransferActivity.startSelf(ctx) }
        // Runs in a coroutine on the view's lifecycle scope, which is cancelled along with the
        // view.
        mBinding.laySpeedTest.click { viewLifecycleOwner.lifecycleScope.launch { onSpeedTestClick() } }
        mBinding.ivCustomer.click { VmosHelper.startCustomerActivity(ctx) }
        mBinding.clBuyCvm.click { CvmActivity.start(ctx) }
        // The renew screen opens with all seven RenewParameters arguments null.
        mBinding.clRenew.click { RenewDeviceActivity.start(ctx, RenewParameters(null, null, null, null, null, null, null)) }
        // generateGroupManageIntent can return null, and then the tap does nothing.
        mBinding.layGroup.click { ctx.generateGroupManageIntent()?.let { startActivity(it) } }
        // Registered before updateUserInfo is called below, so a userInfoUpdate posted after that
        // call reaches this fragment.
        subscriber = GlobalEventBus.getInstance().getSubscriberMain(this).addAction("userInfoUpdate").register()
        showUser()
        UserManager.getUserAction().updateUserInfo()
    }

    private fun showUser() {
        // With no current user, every field stays as the layout set it.
        val user = UserManager.getCurrentUserInfo() ?: return
        // A null or blank nickname falls back to the mobile phone number.
        mBinding.userName.text = user.nickName?.takeIf { it.isNotBlank() } ?: user.mobilePhone
        mBinding.cumulativeTime.text = "ID: ${user.userId ?: ""}"
        // A null balance shows 0. Storage shows used over limit, each formatted by FormatterUtils
        // and each taken as 0 when null.
        mBinding.tvBeanNum.text = (user.accountBalance ?: 0L).toString()
        GlideUtils.load(mBinding.userAvatar, user.userImg, R.mipmap.default_user_avatar, R.mipmap.default_user_avatar)
        mBinding.tvSpaceShow.text = FormatterUtils.autoFormatFileSize(user.storageUsedAvail ?: 0L) + "/" +
            FormatterUtils.autoFormatFileSize(user.storageCapacityLimit ?: 0L)
    }

    /** Coupons and messages change on other screens: both are read again each time the tab shows. */
    override fun onResume() {
        super.onResume()
        viewLifecycleOwner.lifecycleScope.launch {
            val coupons = httpCall2(false) { myCouponList(MyCouponListReq()) }
            // On a failed coupon call, the count and its description keep their last state. On
            // success they show the size of the returned list, which is 0 for null data.
            if (coupons.isOk) {
                mBinding.tvCoupon.text = coupons.data.orEmpty().size.toString()
                mBinding.tvCoupon.visible()
                mBinding.tvCouponDesc.visible()
            }
            // A failed unread call gives null data, which counts as 0 and hides the badge.
            val unread = httpCall2(false) { getUnReadMessageSize() }.data
            // listOfNotNull drops the categories the reply left out. For example, system 2,
            // affiche null and transfer 3 sum to 5, which shows the badge.
            val count = listOfNotNull(unread?.system, unread?.affiche, unread?.create, unread?.repayment, unread?.transfer, unread?.hangupDetection)
                .sumOf { it.unreadMessageSize }
            mBinding.ivMsgBadge.visibility = if (count > 0) View.VISIBLE else View.GONE
        }
    }

    override fun onEventMessageReceive(eventMessage: EventMessage?) {
        // view is null between onDestroyView and the next onCreateView. showUser writes to
        // mBinding, so it runs only while a view exists.
        if (view != null) showUser()
    }

    override fun onDestroyView() {
        // Unregistered before super, so no event reaches showUser once the view is torn down.
        subscriber?.unregister()
        super.onDestroyView()
    }
}
