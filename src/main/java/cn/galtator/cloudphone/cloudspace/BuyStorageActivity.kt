/*
 * Lists purchasable storage goods in a grid and walks the user through buying one. Tapping an
 * item's buy button goes through showBuyPopup. If the stored account balance is below the item's
 * par value, it opens a recharge dialog. Otherwise it opens CloudSpaceBuyPopup, whose button calls
 * doBuy. A successful purchase refreshes the user info, broadcasts the expansion event and
 * finishes the activity. The goods list loads when the screen is set up and again on
 * pull-to-refresh.
 */
package cn.galtator.cloudphone.cloudspace

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.lifecycle.lifecycleScope

import cn.galtator.cloudphone.helper.report.REvent
import cn.galtator.cloudphone.helper.report.Reporter
import cn.galtator.cloudphone.mine.MyBeansActivity
import cn.galtator.cloudphone.service.HttpApiResult
import cn.galtator.cloudphone.service.apiService as cloudPhoneService
import cn.galtator.cloudphone.service.vmosHttpRequest
import cn.galtator.cloudphone.service.vo.StorageGoodsResponse
import cn.galtator.cloudphone.webview.WebViewActivity

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.lxj.androidktx.core.click
import com.lxj.xpopup.XPopup
import com.galtator.R
import com.galtator.databinding.ActivityBuyStorageBinding
import com.galtator.databinding.DialogBuyCloudStorageBinding
import com.galtator.user.UserManager
import com.galtator.utils.ExpiredTimerUtils
import com.galtator.utils.text.TextUtil
import com.britenia.ability.base.SafeClickListener
import com.britenia.ability.foundation.message.eventbus.EventMessage
import com.britenia.ability.foundation.message.eventbus.GlobalEventBus
import com.britenia.baseview.BaseCompatActivity
import com.britenia.baseview.BaseConfirmAlertDialog
import com.britenia.baseview.GridSpaceItemDecoration
import com.britenia.baseview.MessageAlertDialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BuyStorageActivity : BaseCompatActivity<ActivityBuyStorageBinding>() {

    override fun inflateViewBinding(inflater: LayoutInflater): ActivityBuyStorageBinding =
        ActivityBuyStorageBinding.inflate(LayoutInflater.from(this))

    /**
     * Assigned in setUp before the list and refresh callbacks use it. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var beansListAdapter: StorageListAdapter

    companion object {
        /**
         * Passed as the span count to the grid item decoration, which spaces items by 8dp in both
         * directions.
         */
        const val ITEM_COUNT = 2
        const val FROM_BACKUP_EXPANSION = "FROM_BACKUP_EXPANSION"
        /**
         * The fromBackupExpansion flag defaults to false and is stored under the
         * FROM_BACKUP_EXPANSION key.
         */
        fun startBuyStorageActivity(context: Context, fromBackupExpansion: Boolean = false) {
            context.startActivity(Intent(context, BuyStorageActivity::class.java).apply {
                putExtra(FROM_BACKUP_EXPANSION, fromBackupExpansion)
            })
        }
    }

    override fun setUp(savedInstanceState: Bundle?) {

        // Registers this activity with ExpiredTimerUtils using an empty callback.
        ExpiredTimerUtils.observe(this){}
        mBinding.buyStorageTitle.titleText.text = getString(R.string.buy_storage)
        mBinding.buyStorageTitle.rightText.text = getString(R.string.buy_storage_des)
        mBinding.buyStorageTitle.rightText.setOnClickListener(object: SafeClickListener() {
            override fun onSafeClick(view: View) {
                WebViewActivity.startWebViewActivity(
                    this@BuyStorageActivity,
                    getString(R.string.buy_storage_des),
                    "https://h.cloudspace.example/agreement/index.html?code=CLOUD_SPACE_INSTRUCTIONS"
                )
            }
        })

        mBinding.buyStorageTitle.iconBackIcon.setOnClickListener { finish() }

        beansListAdapter = StorageListAdapter()

        mBinding.storageList.addItemDecoration(
            GridSpaceItemDecoration(
                ITEM_COUNT, ConvertUtils.dp2px(8f),
                ConvertUtils.dp2px(8f)
            )
        )

        // The listener is applied to each bound holder, so every item's buy button reports the
        // chosen storage name before opening the purchase flow.
        beansListAdapter.setItemListener { holder, item ->
            holder.binding.tvBuy.click {
                Reporter.fire(REvent.ON_CLICK_SPACE_GOOD_CHOOSE(item.storageName))
                showBuyPopup(item)
            }
        }
        mBinding.storageList.adapter = beansListAdapter
        // Pull-to-refresh passes false so the loading overlay does not stack on the refresh
        // indicator. The first load keeps the default and shows it.
        mBinding.srlBuyStorage.setOnRefreshListener { fetchGoodsData(false) }
        fetchGoodsData()
    }

    /**
     * Works out leftBalance as accountBalance minus parValue. With a balance of 50 and a par value
     * of 80, leftBalance is -30 and the insufficient-balance dialog opens. With 80 and 80 it is 0,
     * and the purchase popup opens. Missing user info counts as a balance of 0.
     */
    private fun showBuyPopup(bean: StorageGoodsResponse.DataBean) {
        val parValue = TextUtil.toDouble(bean.parValue.toString())
        val accountBalance = UserManager.getUserInfo()?.accountBalance ?: 0L
        val leftBalance = accountBalance - parValue
        if (leftBalance < 0) {
            Reporter.fire(REvent.ON_CLICK_SPACE_GOOD_BUY_LOW_BALANCE(bean.storageName))
            val confirmDialog: BaseConfirmAlertDialog = MessageAlertDialog(this)
                .setMessage(getString(R.string.v_bean_insufficient_balance_notice))
                .setDialogTitle(getString(R.string.insufficient_balance))
                .setConfirmClickListener(R.string.go_recharge) { dialog, _ ->
                    dialog.dismissDialog()
                    Reporter.fire(REvent.ON_CLICK_SPACE_GOOD_BUY_BALANCE_CHARGE())
                    MyBeansActivity.startMyBeansActivity(this)
                }
            // Reports the cancel event whenever this dialog is dismissed.
            confirmDialog.setOnDismissListener {
                Reporter.fire(REvent.ON_CLICK_SPACE_GOOD_BUY_BALANCE_CANCEL())
            }
            confirmDialog.showDialog()
        } else {
            val pop = CloudSpaceBuyPopup(this, bean)
            // The button is disabled before the request to block repeat taps. Only the error
            // handler in doBuy enables it again, because on success the popup is dismissed and the
            // activity finishes.
            pop.itemListener = { pop, binding, item ->
                binding.btnRecharge.click {
                    binding.btnRecharge.isEnabled = false
                    showCommonLoading()
                    Reporter.fire(REvent.ON_CLICK_SPACE_GOOD_BUY(item.storageName))
                    doBuy(bean, binding, pop)
                }

            }
            XPopup.Builder(this).asCustom(pop).show()
        }
    }

    private fun doBuy(
        bean: StorageGoodsResponse.DataBean,
        binding: DialogBuyCloudStorageBinding,
        pop: CloudSpaceBuyPopup,
    ) {
        // Runs on the main thread because both the error handler and the success steps update
        // views, dialogs and the popup.
        lifecycleScope.launch(Dispatchers.Main) {
            // The request is built from the chosen item: its cluster name, its par value converted
            // for orderAmount, and its storage name as the product name.
            val response = vmosHttpRequest {
                apiServer = { cloudPhoneService.buyStorage(setUp = { req ->
                    req.clusterName = bean.clusterName
                    req.orderAmount = bean.parValue.toEntelechy(AppConfig.PRICE_INT_TO_DOUBLE)
                    req.marketProductName = bean.storageName
                    req.yundouType = "1"
                })
                }
                // Returning null makes the response null, so the success steps below are skipped.
                // Code 50001 offers a recharge link, and 20004 shows the limit tip with both
                // button labels blank. Any other code only re-enables the button and clears the
                // loading indicator.
                errorHandler = { failure ->
                    val code = (failure as? HttpApiResult.Failure.ApiRespFailure)?.errorCode
                    dismissLoading()
                    binding.btnRecharge.isEnabled = true
                    if (code == 50001) {
                        MessageAlertDialog(this@BuyStorageActivity)
                            .setMessage(R.string.insufficient_account_balance)
                            .setConfirmClickListener(R.string.recharge_now) { message, _ ->
                                message.dismissDialog()
                                Reporter.fire(REvent.ON_CLICK_SPACE_GOOD_BUY_BALANCE_CHARGE())
                                MyBeansActivity.startMyBeansActivity(this@BuyStorageActivity)
                            }.showDialog()
                    } else if (code == 20004) {
                        MessageAlertDialog(this@BuyStorageActivity)
                            .setMessage(R.string.buy_cloud_space_limit_tip)
                            .setConfirmButtonText("")
                            .setCancelButtonText("")
                            .showDialog()
                    }
                    null
                }
            }
            // A null response means the error handler already cleared the loading indicator and
            // enabled the button again, so nothing more is done.
            if (response == null) {
                return@launch
            }
            // On success the steps run in this order: clear loading, close the popup, report, show
            // a toast and refresh user info. Refreshing user info means a later balance check
            // reads the new balance. Then the same expansion event the fragments use is broadcast,
            // and the screen closes.
            dismissLoading()
            pop.dismiss()
            Reporter.fire(REvent.ON_CLICK_SPACE_GOOD_BUY_SUCCESS(bean.storageName))
            ToastUtils.showLong(getString(R.string.buy_success))
            UserManager.getUserAction()?.updateUserInfo()
            GlobalEventBus.getInstance().getPublisher()
                .post(EventMessage("CLOUD_SPACE_EXPAND_SUCCESS"))
            finish()
        }
    }

    /**
     * Syncs server time before requesting the goods config. Both the error path and the success
     * path stop the refresh indicator, so the indicator does not keep spinning after a failed
     * pull.
     */
    private fun fetchGoodsData(isShowLoading: Boolean = true) {
        lifecycleScope.launch(Dispatchers.Main) {
            if (isShowLoading) {
                showCommonLoading()
            }
            ExpiredTimerUtils.syncServerTime()
            val response = vmosHttpRequest {
                apiServer = { cloudPhoneService.getPhoneStorageConfig() }
                errorHandler = {
                    dismissLoading()
                    mBinding.srlBuyStorage.finishRefresh()
                    null
                }
            }
            if (response == null) {
                return@launch
            }
            dismissLoading()
            mBinding.srlBuyStorage.finishRefresh()
            // Replaces the whole adapter list with the returned data rather than appending to it.
            beansListAdapter.setNewInstance(response.data)
        }
    }
}
