/*
 * Bottom popup showing the purchase details of one cloud storage offer. On creation it binds the
 * inflated layout and hands the binding to an optional caller hook. It then fills the title, badge
 * image, current and struck-through old price, a timer-driven expiry time and the user's balance.
 * The recharge button is disabled when the balance is below the price.
 */
package cn.galtator.cloudphone.cloudspace

import android.content.Context
import android.graphics.Paint
import cn.galtator.cloudphone.helper.PrivacyViewHelper
import cn.galtator.cloudphone.service.vo.StorageGoodsResponse
import com.blankj.utilcode.util.TimeUtils
import com.lxj.androidktx.core.visible
import com.lxj.androidktx.core.visibleOrGone
import com.galtator.R
import com.galtator.databinding.DialogBuyCloudStorageBinding
import com.galtator.user.UserManager
import com.galtator.utils.ExpiredTimerUtils
import com.galtator.utils.GlideUtils
import com.galtator.utils.text.TextUtil
import com.britenia.baseview.NavigationSafeBottomPopupView

class CloudSpaceBuyPopup(
    context: Context,
    val bean: StorageGoodsResponse.DataBean
) : NavigationSafeBottomPopupView(context) {
    private lateinit var binding: DialogBuyCloudStorageBinding
    /**
     * Read once in onCreate, so it must be assigned before the popup is created; it receives the
     * popup, its binding and the offer.
     */
    var itemListener: ((CloudSpaceBuyPopup, DialogBuyCloudStorageBinding, StorageGoodsResponse.DataBean) -> Unit)? = null

    override fun getImplLayoutId() = R.layout.dialog_buy_cloud_storage


    override fun onCreate() {
        super.onCreate()
        binding = DialogBuyCloudStorageBinding.bind(popupImplView)
        // Runs before the fields below are filled, so any text this listener sets on those views
        // gets overwritten.
        itemListener?.invoke(this, binding, bean)
        binding.tvBuySpaceTitle.text = bean.storageName
        binding.ivBuyTip.visibleOrGone(!bean.subscriptTips.isNullOrBlank())
        GlideUtils.load(binding.ivBuyTip, bean.subscriptTips)
        binding.tvBuyPrice.text = context.getString(R.string.format_yundou, bean.parValue.toString())
        // The old price row keeps its layout default unless oldParValue is non-null.
        bean.oldParValue?.toInt()?.let { oldParValue ->
            binding.tvBuyOldPrice.visible()

            // Adds the strike-through flag with a bitwise or, keeping the paint's other flags.
            binding.tvBuyOldPrice.paint.flags = binding.tvBuyOldPrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            binding.tvBuyOldPrice.text = context.getString(R.string.format_yundou, oldParValue.toString())
        }
        // The block recomputes the expiry text each time ExpiredTimerUtils fires it; "--" is shown
        // when useTime or the current time is null.
        ExpiredTimerUtils.observe(binding.root) {
            val currentTimeMillis = ExpiredTimerUtils.currentTimeMillis()
            // useTime counts minutes: useTime 30 adds 30 * 60 * 1000 = 1,800,000 ms to now.
            val failureTime = bean.useTime?.toLong()?.let { failureTime ->
                currentTimeMillis?.let { now ->
                    TimeUtils.millis2String(now + failureTime * 60 * 1000L)
                } ?: "--"
            } ?: "--"
            binding.tvFailureTime.text = failureTime
        }
        binding.tvYunDou.text = context.getString(R.string.format_yundou, bean.parValue.toString())
        PrivacyViewHelper.initStoragePrivacyView(context, binding.tvBuyProtocol)

        // Balance below the price: show the hint and disable the button
        TextUtil.toDouble(bean.parValue.toString()).also { price ->
            if ((UserManager.getUserInfo()?.accountBalance ?: 0L) - price < 0) {
                binding.tvInsufficientBalance.visible()
                binding.btnRecharge.isEnabled = false
            }
        }

        binding.tvYunDouBalance.text = context.getString(R.string.format_yundou, UserManager.getUserInfo()?.accountBalance.toString())
    }
}
