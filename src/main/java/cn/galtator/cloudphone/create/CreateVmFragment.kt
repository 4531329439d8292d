/*
 * Shows the screen for creating cloud phones: a tab row of groups, a list of products for the
 * selected group, a mode switch and pull-to-refresh. CvmPresenter owns the data, and this fragment
 * observes its tabList and cvmList LiveData and pushes each emission into the two diff-based
 * adapters. Clicks on a product open a confirmation dialog, which checks the user's bean balance
 * before calling the create API. On success, it refreshes user info, publishes "createCvmSuccess"
 * on the EventBus and switches MainActivity to its home tab.
 */
package cn.galtator.cloudphone.create

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.galtator.cloudphone.MainActivity
import cn.galtator.cloudphone.R
import cn.galtator.cloudphone.create.adapter.CvmAdapter
import cn.galtator.cloudphone.create.adapter.CvmDiffItemCallback
import cn.galtator.cloudphone.create.request.CreateCvmRequest
import cn.galtator.cloudphone.create.ui.AccountBalanceView
import cn.galtator.cloudphone.create.ui.CvmItemClassicView
import cn.galtator.cloudphone.create.ui.CvmItemVipView
import cn.galtator.cloudphone.helper.BuryPointHelper
import cn.galtator.cloudphone.helper.VipHelper
import cn.galtator.cloudphone.mine.MyBeansActivity
import cn.galtator.cloudphone.pay.PayDialog
import cn.galtator.cloudphone.pay.PayInfoData
import cn.galtator.cloudphone.service.HttpApiResult
import cn.galtator.cloudphone.service.apiService
import cn.galtator.cloudphone.service.vmosHttpRequest
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mars.xlog.Log
import com.galtator.databinding.LayoutCreateVmFragmentBinding
import com.galtator.user.UserManager
import com.galtator.utils.text.toSafeDouble
import com.galtator.utils.text.toSafeInt
import com.britenia.ability.foundation.message.eventbus.EventBus
import com.britenia.ability.foundation.message.eventbus.EventMessage
import com.britenia.ability.foundation.message.eventbus.EventMessageListener
import com.britenia.ability.foundation.message.eventbus.Subscriber
import com.britenia.ability.utils.ResUtils
import com.britenia.baseview.BaseCompatFragment
import com.britenia.baseview.MessageAlertDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CreateVmFragment : BaseCompatFragment<LayoutCreateVmFragmentBinding>(), EventMessageListener {

    companion object {
        const val TAG = "CreateVmFragment"
    }

    /**
     * Group id received over the EventBus. A value of 0, or a message without the extra, is stored
     * as null rather than 0.
     */
    private var mGroupId: Int? = null

    /**
     * Built lazily on first use, so the listeners below are attached before the RecyclerView gets
     * the adapter in onViewCreated. VIP items open a PayDialog, classic items open the order
     * confirmation and the balance view opens the beans screen.
     */
    private val mCvmListAdapter: CvmAdapter by lazy {
        CvmAdapter().apply {
            setDiffCallback(CvmDiffItemCallback())
            setOnPayListener(object : CvmItemVipView.PayCallback {
                override fun onPay(payInfoData: PayInfoData) {
                    PayDialog().setPayInfo(payInfoData).show(parentFragmentManager, "PayDialog")
                }
            })
            setOnCreateClickListener(object : CvmItemClassicView.OnCreateClickListener {
                override fun onCreateClicked(goodsId: Int, cvmPrice: Int, createPay: Int, count: Int) {
                    Log.d(TAG, "onClickCreate goodsId=$goodsId, cvmPrice=$cvmPrice, createPay=$createPay, count=$count")
                    // The order price is the quantity times the per-unit create price: count 3 and
                    // createPay 20 give 60.0.
                    showOrderConfirmDialog(
                        goodsId = goodsId.toString(),
                        cvmPrice = cvmPrice.toString(),
                        orderPrice = (count * createPay).toDouble(),
                        createPay = createPay.toString()
                    )
                }
            })
            setOnBalanceClickListener(object : AccountBalanceView.OnBalanceClickListener {
                override fun onBalanceClicked() {
                    MyBeansActivity.startMyBeansActivity(requireContext())
                }
            })
        }
    }

    private val mCvmPresenter: CvmPresenter by lazy {
        CvmPresenter()
    }

    /**
     * Registered when the fragment instance is constructed, not when its view is created, so it
     * lives until onDestroy rather than onDestroyView.
     */
    private val mSubscriber: Subscriber =
        EventBus.getInstance().getSubscriber(this).addEvent("create_cvm_fmt_update_group_id").register()

    override fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?): LayoutCreateVmFragmentBinding =
        LayoutCreateVmFragmentBinding.inflate(inflater, container, false)

    override fun onEventMessage(eventMessage: EventMessage) {
        when (eventMessage.action) {
            "create_cvm_fmt_update_group_id" -> {
                val groupId = eventMessage.getInt("group_id_extra", 0)
                // Maps 0 to null so that "no group" has a single representation.
                mGroupId = if (groupId == 0) null else groupId
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Pairs with the registration in the property initializer; without it the bus would keep
        // delivering messages to a destroyed fragment.
        mSubscriber.unregister()
    }

    private val tabListAdapter: TabListAdapter by lazy {
        TabListAdapter().apply {
            setDiffCallback(TabDiffItemCallback())
            // Marks the tapped tab as selected and reloads the product list for that tab's
            // groupId.
            setOnItemClickListener { adapter, view, position ->
                lifecycleScope.launch {
                    setSelectedPosition(position)
                    mCvmPresenter.loadCvmList(getItem(position).groupId)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        Log.i(TAG, "onResume")
        lifecycleScope.launch {
            // Reloads the presenter's data on every resume, so returning from payment or the beans
            // screen shows current values.
            mCvmPresenter.loadData()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.tvChangeMode.setOnClickListener { changeMode() }

        binding.createVmProductList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // Disables item animations so that diff updates from setDiffNewData do not visibly flash
        // rows.
        binding.createVmProductList.itemAnimator = null
        binding.createVmProductList.adapter = mCvmListAdapter

        binding.srlCreateCvm.setOnRefreshListener {
            refresh()
        }

        binding.tabLayout.adapter = tabListAdapter
        mCvmPresenter.run {
            tabList.observe(viewLifecycleOwner) { tabs ->
                if (tabs?.size == 1) {
                    lifecycleScope.launch {
                        // 只有一个tab时，手动选中并加载第一个tab的数据
                        tabListAdapter.setSelectedPosition(0)
                        // Guards getItem(0) against the adapter not yet holding the new tabs.
                        if (tabListAdapter.data.isNotEmpty()) {
                            mCvmPresenter.loadCvmList(tabListAdapter.getItem(0).groupId)
                        }
                    }

                }
                tabListAdapter.setDiffNewData(tabs)
            }
            // Each emission replaces the product list through the diff callback, so only changed
            // rows are rebound.
            cvmList.observe(viewLifecycleOwner) {
                Log.d(TAG, "$it")
                mCvmListAdapter.setDiffNewData(it)
            }
        }
    }

    fun changeMode() {
        lifecycleScope.launch {
            try {
                // The button stays disabled while the presenter switches mode, and the finally
                // block re-enables it even if changeMode throws or the coroutine is cancelled.
                binding.tvChangeMode.isEnabled = false
                mCvmPresenter.changeMode {
                    binding.title.text = it
                }
            } finally {
                binding.tvChangeMode.isEnabled = true
            }
        }
    }

    /**
     * 刷新列表
     */
    fun refresh() {
        lifecycleScope.launch {
            try {
                Log.d(TAG, "begin refresh ---------------------->")
                mCvmPresenter.refresh()
                Log.d(TAG, "<---------------------- finish refresh.")
            } finally {
                // Stops the pull-to-refresh spinner whether the refresh succeeds or fails.
                binding.srlCreateCvm.finishRefresh()
            }
        }
    }

    private fun showOrderConfirmDialog(
        goodsId: String,
        cvmPrice: String,
        orderPrice: Double,
        createPay: String
    ) {
        ConfirmOrderDialog(
            context = requireContext(),
            productInfoPrice = cvmPrice.toSafeDouble(),
            createPay = createPay,
            orderPrice = orderPrice,
            1
        ).run {
            initView()
            // The pay button runs three checks before anything else: it posts an analytics event
            // that depends on VIP status, checks the balance, and only then submits the order.
            setViewClickListener(R.id.product_pay_btn) { dialog, it ->
                if (VipHelper.isVip()) {
                    BuryPointHelper.postEvent("V0045")
                } else {
                    BuryPointHelper.postEvent("V0046")
                }
                // A missing user info counts as a balance of 0, so any positive price leads to the
                // insufficient-beans prompt.
                val accountBalance = UserManager.getUserInfo()?.accountBalance ?: 0L
                // The required beans are the per-unit price times the dialog's amount: createPay
                // "20" with amount 3 gives 60.
                val requiredBeans = createPay.toSafeInt() * amount
                // For example, a balance of 50 against 60 required gives -10. The recharge prompt
                // is shown and the confirmation dialog stays open.
                if (accountBalance - requiredBeans < 0L) {
                    MessageAlertDialog(requireContext())
                        .setMessage(R.string.v_bean_insufficient)
                        .setDialogTitle(R.string.purchase_prompt)
                        .setConfirmClickListener(R.string.go_recharge) { d, _ ->
                            MyBeansActivity.startMyBeansActivity(requireActivity())
                            d.dismiss()
                        }
                        .show()
                    return@setViewClickListener
                }
                dialog.dismiss()
                // Disables the clicked pay button so that repeated taps cannot submit duplicate
                // orders while the request runs. The error path re-enables it.
                it.isEnabled = false
                showLoading()
                // This coroutine is bound to the view's lifecycle, so it is cancelled if the view
                // is destroyed mid-request. It runs on Main because its callbacks touch dialogs
                // and views.
                viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                    val cloudPhone = vmosHttpRequest {
                        onRequest {
                            // The request carries the goods id, the chosen amount and the computed
                            // bean total.
                            CreateCvmRequest(
                                goodsId = goodsId,
                                calcAmount = amount,
                                buyAmount = requiredBeans
                            ).let {
                                apiService.createCvm(it)
                            }
                        }
                        onNetworkError { error ->
                            if (error is HttpApiResult.Failure.ApiRespFailure) {
                                // For API failures, code 1015 offers a recharge and code 1017
                                // shows an out-of-stock toast plus a VIP-dependent analytics
                                // event. Other codes show nothing extra.
                                when (error.respCode) {
                                    1015 -> {
                                        MessageAlertDialog(requireContext())
                                            .setMessage(R.string.home_cvm_boot_failure_by_vbean_not_enough)
                                            .setDialogTitle(R.string.home_cvm_boot_failure)
                                            .setCancelClickListener(R.string.commons_cancel, null)
                                            .setConfirmClickListener(R.string.go_recharge) { d, _ ->
                                                MyBeansActivity.startMyBeansActivity(requireActivity())
                                                d.dismiss()
                                            }
                                            .show()
                                    }

                                    1017 -> {
                                        ToastUtils.showShort(R.string.commons_cvm_out_of_stock)
                                        if (VipHelper.isVip()) {
                                            BuryPointHelper.postEvent("V0077")
                                        } else {
                                            BuryPointHelper.postEvent("V0078")
                                        }
                                    }

                                    else -> {

                                    }
                                }
                            } else {
                                // Failures that are not API responses show the error message as a
                                // toast.
                                ToastUtils.showShort(error.message)
                            }
                            // Every failure path ends here, removing the loading state and making
                            // the button usable again.
                            hideLoading()
                            it.isEnabled = true
                        }

                    }

                    // A null result means the failure branch above has already handled the error,
                    // so the success steps are skipped.
                    cloudPhone ?: return@launch

                    hideLoading()
                    // Refreshes the cached user info so that the lower balance is seen by later
                    // balance checks.
                    UserManager.getUserAction()?.let {
                        it.updateUserInfo()
                    }
                    ToastUtils.showShort(ResUtils.getString(R.string.create_cvm_success))

                    // Other screens subscribed to "createCvmSuccess" are notified. The tab switch
                    // happens only when the host activity is MainActivity.
                    EventBus.getInstance().getPublisher().publish(EventMessage("createCvmSuccess"))
                    (requireActivity() as? MainActivity)?.selectTab(MainActivity.TAB_HOME)
                }

            }.show()
        }
    }
}
