/*
 * Runs the bean top-up screen, which loads two product lists through the view model and shows the
 * user's balance. A pulsing skeleton stays up until both first loads report done, and
 * pull-to-refresh is turned off until then. A pull fires both list requests and a user-info
 * refresh, and the refresh indicator stops only after finishRefreshTask has been called
 * REFRESH_TIMES times. A payment can end through an event-bus message or through the IPayCallback
 * methods, and either path updates the balance and closes the charge popup. Back navigation goes
 * through an optional retention dialog.
 */
package cn.galtator.cloudphone.mine

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.MainActivity
import cn.galtator.cloudphone.create.add.AddCloudPhoneFragment
import cn.galtator.cloudphone.helper.PrivacyViewHelper
import cn.galtator.cloudphone.helper.VmosHelper
import cn.galtator.cloudphone.helper.report.REvent
import cn.galtator.cloudphone.helper.report.Reporter
import cn.galtator.cloudphone.mine.adapter.BeanCVMListAdapter
import cn.galtator.cloudphone.mine.adapter.BeansListAdapter
import cn.galtator.cloudphone.mine.dialog.MyBeanChargePopup
import cn.galtator.cloudphone.pay.IPayCallback
import cn.galtator.cloudphone.service.vo.BeanGoodListResponse
import cn.galtator.cloudphone.service.vo.CloudGood
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.lxj.androidktx.core.click
import com.lxj.androidktx.core.gone
import com.lxj.androidktx.core.visible
import com.lxj.xpopup.XPopup
import com.tencent.mars.xlog.Log
import com.galtator.R
import com.galtator.databinding.ActivityMyBeansBinding
import com.galtator.databinding.ItemFooterExpandViewBinding
import com.galtator.user.UserManager
import com.britenia.ability.foundation.message.eventbus.EventMessage
import com.britenia.ability.foundation.message.eventbus.GlobalEventBus
import com.britenia.ability.foundation.message.eventbus.IEventMessageReceiver
import com.britenia.ability.foundation.message.eventbus.Subscriber
import com.britenia.baseview.BaseCompatActivity
import com.britenia.baseview.GridSpaceItemDecoration
import com.britenia.baseview.MessageAlertDialog
import java.io.Serializable
import java.util.concurrent.atomic.AtomicInteger

class MyBeansActivity : BaseCompatActivity<ActivityMyBeansBinding>(), IEventMessageReceiver, IPayCallback {

    private val viewModel: MyBeansViewModel by viewModels()
    override fun inflateViewBinding(inflater: LayoutInflater): ActivityMyBeansBinding = ActivityMyBeansBinding.inflate(LayoutInflater.from(this))
    /**
     * Registered when the activity is built, for the pay-finish action only, with delivery on the
     * main thread; onDestroy unregisters it.
     */
    private val mSub: Subscriber = GlobalEventBus.getInstance().getSubscriberMain(this).addAction("WX_PAY_FINISH").register()
    internal val beansListAdapter = BeansListAdapter(R.layout.layout_topup_beans_item)
    internal val cvmListAdapter = BeanCVMListAdapter(R.layout.item_my_bean_cvm_buy)
    /**
     * Counts the refresh parts that have finished since the last pull; it is reset to 0 at each
     * pull and whenever a refresh completes.
     */
    private val mRefreshCASInt = AtomicInteger(0)
    private var isRefreshInProgress = false
    /**
     * Stays true from showInitialSkeleton until both initial-load flags are set, and gates
     * startSkeletonAnimation.
     */
    private var isInitialLoading = true
    internal var isInitialBeanGoodsComplete = false
    internal var isInitialCvmGoodsComplete = false
    private var myBeansSkeletonAnimator: ObjectAnimator? = null

    override fun setUp(savedInstanceState: Bundle?) {
        Log.i(TAG, "setUp: initializing MyBeansActivity, balance=${UserManager.getUserInfo()?.accountBalance}")
        // This call has no callback, so the next line shows the balance already cached; onResume
        // shows the updated one when its callback runs.
        UserManager.getUserAction()?.updateUserInfo()
        mBinding.beansCount.text = UserManager.getUserInfo()?.accountBalance.toString()
        mBinding.myBeansTitle.titleText.text = getString(R.string.my_v_beans)
        mBinding.myBeansTitle.rightText.text = getString(R.string.beans_history)
        mBinding.myBeansTitle.rightText.setOnClickListener {
            // 【事件埋点】点击 V豆历史
            Reporter.fire(REvent.ON_CLICK_BEANS_HISTORY())
            MyBeansHistoryActivity.startMyBeansHistoryActivity(this)
        }
        mBinding.myBeansTitle.iconBackIcon.setOnClickListener {
            showRetainDialog()
        }
        // Refresh is disabled here, so a pull cannot overlap the first load.
        showInitialSkeleton()
        mBinding.srlMyVbean.setOnRefreshListener {
            // The flag and the reset come before the requests, so each completion that follows
            // counts toward this pull.
            isRefreshInProgress = true
            mRefreshCASInt.set(0)
            viewModel.fetchBeanGoodList()
            viewModel.fetchVolcanoTimeGoods()
            UserManager.getUserAction()?.updateUserInfo {
                mBinding.beansCount.text = it?.accountBalance.toString()
                finishRefreshTask()
            }
        }
        mBinding.beansList.addItemDecoration(
            GridSpaceItemDecoration(
                ITEM_COUNT,
                ConvertUtils.dp2px(8f),
                ConvertUtils.dp2px(8f)
            )
        )
        beansListAdapter.itemListener = { holder, data ->
            holder.binding.tvRecharge.click {
                // 【事件埋点】点击 V豆套餐C端
                Reporter.fire(REvent.ON_CLICK_BEANS_GOOD_CHOOSE(data.goodName))
                // 库存
                val sellNumber = data.sellNumber
                // A null stock count is treated as in stock, and only 0 or a negative count blocks
                // the purchase.
                if (sellNumber != null && sellNumber <= 0) {
                    ToastUtils.showLong(getString(R.string.sale_out_des))
                    return@click
                }
                // A custom-charge item opens the popup with a null good, which the popup takes as
                // a free amount.
                if (data.isCustomCharge) {
                    // 自定义充值
                    showChargeDialog(null)
                } else {
                    showChargeDialog(data)
                }
            }
        }
        mBinding.beansList.adapter = beansListAdapter
        cvmListAdapter.itemListener = { holder, data ->
            holder.binding.tvBuy.click {
                if (data.goodsId == null) {
                    ToastUtils.showShort(getString(R.string.good_config_error))
                    return@click
                }
                val intent = Intent()
                intent.component = ComponentName(ActivityUtils.getTopActivity(), AddCloudPhoneFragment::class.java)
                intent.action = "AddCloudPhoneFragment#AddCloudPhoneFragmentDialog"
                // The chosen CVM good is passed as a Serializable CloudGood under the "CloudGood"
                // key, and MainActivity is opened on its create tab with this intent.
                intent.putExtra(
                    "CloudGood",
                    CloudGood(
                        goodId = data.goodsId!!.toInt(), configId = data.configId,
                        cloudGoodsTimeId = data.cloudGoodsTimeId, chargeType = data.chargeType
                    ) as Serializable
                )
                MainActivity.startMainActivityActivity(this, MainActivity.TAB_CREATE, intent)
            }
        }
        mBinding.cvmList.adapter = cvmListAdapter
        PrivacyViewHelper.initPrivacyView(this, mBinding.buyProtocol)
        // The collectors start before the first fetch calls below, so the first results reach
        // them.
        lifecycleScope.launchWhenCreated {
            viewModel.beanGoodList.collect(BeanGoodListCollector(this@MyBeansActivity))
        }
        lifecycleScope.launchWhenCreated {
            viewModel.volcanoTimeGoods.collect(VolcanoTimeGoodsCollector(this@MyBeansActivity))
        }
        viewModel.fetchBeanGoodList()
        viewModel.fetchVolcanoTimeGoods()
    }

    private fun showInitialSkeleton() {
        isInitialLoading = true
        mBinding.srlMyVbean.setEnableRefresh(false)
        mBinding.container.gone()
        mBinding.myBeansSkeleton.root.alpha = 1f
        mBinding.myBeansSkeleton.root.visible()
        startSkeletonAnimation()
    }

    internal fun revealContentWhenInitialRequestsComplete() {
        // Called each time one initial load finishes, this reveals the content only once both
        // flags are true, so whichever load finishes second does the reveal.
        if (!isInitialBeanGoodsComplete || !isInitialCvmGoodsComplete) {
            return
        }
        isInitialLoading = false
        stopSkeletonAnimation()
        // Cancelling the pulse leaves the alpha at whatever value it had reached, so it is reset
        // to 1 for the next time the skeleton is shown.
        mBinding.myBeansSkeleton.root.alpha = 1f
        mBinding.myBeansSkeleton.root.gone()
        mBinding.container.visible()
        mBinding.srlMyVbean.setEnableRefresh(true)
    }

    internal fun finishRefreshTask() {
        // Returns without counting when no pull is running, because the condition stops before the
        // increment. With REFRESH_TIMES = 2, the first call after a pull raises the count to 1 and
        // returns, and the second raises it to 2 and stops the indicator.
        if (!isRefreshInProgress || mRefreshCASInt.incrementAndGet() < REFRESH_TIMES) {
            return
        }
        isRefreshInProgress = false
        mRefreshCASInt.set(0)
        mBinding.srlMyVbean.finishRefresh()
    }

    private fun startSkeletonAnimation() {
        // This guard keeps onStart from restarting the pulse after loading is done and keeps it
        // from starting a second animator.
        if (!isInitialLoading || myBeansSkeletonAnimator?.isRunning == true) {
            return
        }
        // When the system has animations turned off, the skeleton stays fully opaque and does not
        // pulse.
        if (!ValueAnimator.areAnimatorsEnabled()) {
            mBinding.myBeansSkeleton.root.alpha = 1f
            return
        }
        // The skeleton fades from 1 to 0.58 over 850 ms and back again, repeating until it is
        // cancelled.
        myBeansSkeletonAnimator = ObjectAnimator.ofFloat(mBinding.myBeansSkeleton.root, View.ALPHA, 1f, 0.58f).apply {
            duration = 850L
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            start()
        }
    }

    private fun stopSkeletonAnimation() {
        myBeansSkeletonAnimator?.cancel()
        myBeansSkeletonAnimator = null
    }

    /**
     * Tapping the footer rotates its arrow, replaces the adapter data with the full beanList, and
     * then removes the footer, so it expands the list only once.
     */
    internal fun addFooterExpandView(beanList: List<BeanGoodListResponse.DataBean>) {
        val footerViewBinding = ItemFooterExpandViewBinding.inflate(LayoutInflater.from(this))
        footerViewBinding.root.click {
            // 执行展开动画
            footerViewBinding.ivExpand.animate().rotation(180f).start()
            // 设置列表数据
            beansListAdapter.setList(beanList)
            // 移除所有的 footView（展开的按钮）
            beansListAdapter.removeAllFooterView()
        }
        beansListAdapter.setFooterView(footerViewBinding.root)
    }

    override fun onResume() {
        super.onResume()
        UserManager.getUserAction()?.updateUserInfo {
            mBinding.beansCount.text = it?.accountBalance.toString()
        }
    }

    override fun onStart() {
        super.onStart()
        // This restarts the pulse that onStop cancelled, but only while the initial load is still
        // running.
        startSkeletonAnimation()
    }

    override fun onStop() {
        stopSkeletonAnimation()
        super.onStop()
    }

    override fun onBackPressed() {
        showRetainDialog()
    }

    private fun showRetainDialog() {
        // 如果为空则不显示挽留弹窗
        if (VmosHelper.getCommonConfig()?.retentionPopup == null) {
            // With no retention config, back behaves normally.
            super.onBackPressed()
            return
        }
        val message = VmosHelper.getCommonConfig()?.retentionPopup?.popupText
        val dialogTitle = VmosHelper.getCommonConfig()?.retentionPopup?.popupTitle
        if (message.isNullOrEmpty() || dialogTitle.isNullOrEmpty()) {
            super.onBackPressed()
            return
        }
        // 显示挽留弹窗
        val dialog = MessageAlertDialog(this)
        // The dialog cannot be dismissed from outside. Its cancel button closes the activity, and
        // its confirm button only closes the dialog and keeps the user on the screen.
        dialog.setMessage(message)
            .setDialogTitle(dialogTitle)
            .setCancelClickListener(R.string.ruthless_cancel) { d, _ ->
                d.dismissDialog()
                // 退出
                finish()
            }
            .setConfirmClickListener(R.string.think_alot) { d, _ ->
                d.dismissDialog()
            }
            .setDialogCancelable(false)
        dialog.showDialog()
    }

    private var chargeDialog: MyBeanChargePopup? = null

    /**
     * good == null：代表自定义充值
     */
    internal fun showChargeDialog(good: BeanGoodListResponse.DataBean?) {
        // 【事件埋点】点击 V豆套餐C端
        Reporter.fire(REvent.ON_CLICK_MINE_BEANS_CUSTOM_CHARGE(good?.goodId))
        // Any open popup is dismissed before a new one is built, so only the latest one is kept.
        // The activity is passed as its pay callback.
        chargeDialog?.dismiss()
        chargeDialog = MyBeanChargePopup(this, good, this)
        XPopup.Builder(this)
            .autoFocusEditText(false)
            .asCustom(chargeDialog)
            .show()
    }

    private fun closeChargeDialog() {
        chargeDialog?.dismiss()
    }

    companion object {
        private const val TAG = "MyBeansActivity"

        /**
         * The number of finishRefreshTask calls that end one pull-to-refresh.
         */
        const val REFRESH_TIMES = 2
        const val ITEM_COUNT = 2

        /**
         * These result codes are read from the pay-finish event.
         */
        const val WX_PAY_SUCCESS = 0
        const val WX_PAY_FAILED = -1
        const val WX_PAY_USER_CANCEL = -2

        fun startMyBeansActivity(context: Context) {
            Log.d(TAG, "startMyBeansActivity")
            context.startActivity(Intent(context, MyBeansActivity::class.java))
        }
    }

    /**
     * Loading and the charge popup are closed before the result code is checked, so they close for
     * any code. A message with no code is read as WX_PAY_FAILED, and an unknown code only closes
     * them.
     */
    override fun onEventMessageReceive(eventMessage: EventMessage?) {
        if (eventMessage == null) {
            return
        }
        val action = eventMessage.action
        if (action == "WX_PAY_FINISH") {
            dismissLoading()
            closeChargeDialog()
            val errorCode = eventMessage.getIntExtra("WX_PAY_CODE_KEY", WX_PAY_FAILED)
            val message = eventMessage.getStringExtra("WX_PAY_MESSAGE_KEY")
            when (errorCode) {
                WX_PAY_SUCCESS -> {
                    // The success toast is shown inside the callback, so it appears together with
                    // the new balance.
                    UserManager.getUserAction()?.updateUserInfo {
                        mBinding.beansCount.text = it?.accountBalance.toString()
                        ToastUtils.showLong(R.string.top_up_success)
                    }
                    // Only the bean goods are fetched again after a top-up, and the CVM goods are
                    // left as they are.
                    viewModel.fetchBeanGoodList()
                }

                WX_PAY_FAILED -> {
                    ToastUtils.showShort(message)
                }

                WX_PAY_USER_CANCEL -> {
                    ToastUtils.showShort(getString(R.string.user_cancel_pay))
                }
            }
        }
    }

    /**
     * This is the callback route for the same result that onEventMessageReceive handles from the
     * event bus.
     */
    override fun onPaySuccess() {
        UserManager.getUserAction()?.updateUserInfo {
            mBinding.beansCount.text = it?.accountBalance.toString()
            ToastUtils.showLong(R.string.top_up_success)
        }
        viewModel.fetchBeanGoodList()
        dismissLoading()
        closeChargeDialog()
    }

    override fun onPayFailed(msg: String) {
        ToastUtils.showShort(msg)
        dismissLoading()
        closeChargeDialog()
    }

    override fun onDestroy() {
        stopSkeletonAnimation()
        super.onDestroy()
        // The subscriber is unregistered so no later pay event reaches the destroyed activity.
        mSub.unregister()
    }

}
