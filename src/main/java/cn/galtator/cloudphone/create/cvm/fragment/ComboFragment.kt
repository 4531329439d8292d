package cn.galtator.cloudphone.create.cvm.fragment

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.create.adapter.GoodMonthAdapter
import cn.galtator.cloudphone.create.adapter.GoodTimeAdapter
import cn.galtator.cloudphone.create.adapter.TimeDiscountAdapter
import cn.galtator.cloudphone.create.adapter.create.GoodConfigAdapter
import cn.galtator.cloudphone.create.cvm.CvmStateHolder
import cn.galtator.cloudphone.create.cvm.IconAdapter
import cn.galtator.cloudphone.create.cvm.NewCvmModel
import cn.galtator.cloudphone.create.cvm.PurchaseRegionPickerDialog
import cn.galtator.cloudphone.create.cvm.RegionStockShortageDialog
import cn.galtator.cloudphone.helper.report.REvent
import cn.galtator.cloudphone.helper.report.Reporter
import cn.galtator.cloudphone.pay.PayManager
import cn.galtator.cloudphone.pay.PayType
import cn.galtator.cloudphone.service.vo.Config
import cn.galtator.cloudphone.service.vo.PaymentPageCouponListResp
import cn.galtator.cloudphone.service.vo.PurchaseRegionOption
import com.blankj.utilcode.util.ToastUtils
import com.lxj.androidktx.core.click
import com.lxj.androidktx.core.visible
import com.tencent.mars.xlog.Log
import com.galtator.databinding.LayoutComboFragmentBinding
import com.galtator.utils.gone
import com.britenia.ability.foundation.message.eventbus.GlobalEventBus
import com.britenia.ability.foundation.message.eventbus.IEventMessageReceiver
import com.britenia.ability.foundation.message.eventbus.Subscriber
import com.britenia.baseview.BaseCompatFragment
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ComboFragment : BaseCompatFragment<LayoutComboFragmentBinding>(), IEventMessageReceiver {

    companion object {
        private const val TAG = "ComboFragment"
        /**
         * Sentinel id for the synthetic "default" entry in the region picker. Choosing it stores
         * no region at all, so selectedRegionOption stays null.
         */
        private const val REGION_DEFAULT_ID = "__default__"
        private const val PRODUCT_DETAIL_MAX_DECODE_WIDTH_PX = 1080
        private const val PRODUCT_DETAIL_MAX_BITMAP_PIXELS = 8_000_000
    }
    private val mViewModel: NewCvmModel by viewModels()

    override fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?): LayoutComboFragmentBinding? {
        return LayoutComboFragmentBinding.inflate(inflater, container, false)
    }

    // 共享 State Holder
    internal val mCurrState = CvmStateHolder()

    // 购买相关
    internal var mPayType: PayType = PayType.ALIPAY

    // 购买相关
    internal val mPayManager: PayManager by lazy {
        PayManager(requireActivity())
    }
    internal var mCount = 1

    // 默认选择的配置方案
    private var mDefaultGoodMonthId: Int? = null
    /**
     * These defaults are replaced in setUp whenever arguments are present.
     */
    private var mDefaultConfigId: Int? = 0
    private var mDefaultGoodTimeId: Int? = 0

    private var mMaxBuyCountJob: Job? = null
    private var mNonCustomizedJob: Job? = null
    private var fetchGoodJob: Job? = null

    private var mLastConfigId: Int? = null
    private var currentBaseConfig: Config? = null

    private var couponListContext: CouponRequestContext? = null
    private var couponListResp: PaymentPageCouponListResp? = null
    private var couponRequestSerial = 0L

    private var hasRenderedHeroArtwork = false
    private var purchaseDataReady = false
    private var purchaseLoading = false
    private var purchaseSkeletonAnimator: ObjectAnimator? = null

    private var regionStockShortageDialog: RegionStockShortageDialog? = null
    private var selectedRegionOption: PurchaseRegionOption? = null
    private var regionOptions: List<PurchaseRegionOption> = emptyList()

    private val goodMonthAdapter by lazy { GoodMonthAdapter() }
    private val timeDiscountAdapter by lazy { TimeDiscountAdapter() }
    private val goodConfigAdapter: GoodConfigAdapter by lazy {
        GoodConfigAdapter().apply {
            setOnItemClickListener { _, _, position ->
                val config = getItemOrNull(position) ?: return@setOnItemClickListener
                updateSelectIndex(position)

                mLastConfigId = null
                handleMultiAndroidVersionDisplay(config)
            }
        }
    }
    private val multiAndroidVersionAdapter by lazy {
        GoodConfigAdapter(
            true
        ).apply {
            setOnItemClickListener { _, _, position ->
                val config = getItemOrNull(position) ?: return@setOnItemClickListener
                updateSelectIndex(position)
                mLastConfigId = null
                // Name, hero and region update synchronously. Only the adapter update below runs
                // in a coroutine, on the lifecycle scope.
                renderSelectedConfigName(config)
                renderHeroForConfig(config, currentBaseConfig)
                resetRegionSelection(config)
                lifecycleScope.launch {
                    multiAndroidVersionAdapterUpdate(config)
                }

            }
        }
    }

    private val goodTimeAdapter by lazy {
        GoodTimeAdapter().apply {
            setDiffCallback(GoodTimeAdapter.GoodTimeDiffCallback())
            setOnItemClickListener { _, _, position ->
                updateSelectIndex(position)
                // An out-of-range position yields null, and that null is stored as the current
                // selection.
                val selectedGoodTimeWrap = getItemOrNull(position)
                // This assignment fires the listener registered in setUp, which refreshes the pay
                // and discount UI.
                mCurrState.currGoodTimeWrap = selectedGoodTimeWrap
            }
        }
    }

    private val parameterAdapter: IconAdapter by lazy {
        IconAdapter(com.galtator.R.layout.item_cvm_small_image).apply {
            setDiffCallback(IconAdapter.IconDiffCallback())
        }
    }

    private var indexPosition = 0

    // EventBus Subscriber (使用 Main 线程以确保 UI 操作在主线程)
    private val mSub = GlobalEventBus.getInstance().getSubscriberMain(this).addAction(
        "WX_PAY_FINISH"
    ).register()

    internal var isMonth = true

    /**
     * The text is lazy because requireContext only works once the fragment is attached.
     */
    private val protocolText by lazy {
        buildCloudPhoneAgreementText(
            requireContext(),
            com.galtator.R.string.pay_agreement_tips,
            com.galtator.R.string.user_protocol,
            replaceCvmComboUserServiceUrl(requireContext().getString(com.galtator.R.string.user_protocol_url)),
            com.galtator.R.string.know_and_discount,
            com.galtator.R.string.know_and_discount_url
        )
    }

    private val hourlyProtocolText by lazy {
        buildCloudPhoneAgreementText(
            requireContext(),
            com.galtator.R.string.pay_agreement_tips,
            com.galtator.R.string.user_protocol,
            replaceCvmComboUserServiceUrl(requireContext().getString(com.galtator.R.string.user_protocol_url)),
            com.galtator.R.string.user_hourly_protocol,
            com.galtator.R.string.user_hourly_protocol_url
        )
    }

    private val preorderText by lazy {
        getString(com.galtator.R.string.pay_agreement_presale_tips).toSpannable {
            normalSpannable()
            colorSpanOnClick(
                getString(com.galtator.R.string.vip_protocol),
                requireContext().getColor(com.galtator.R.color.pay_color)
            ) {
                onWeb(
                    binding = mBinding!!,
                    title = getString(com.galtator.R.string.vip_protocol),
                    url = "https://docs.app.example/fragment/102.html"
                )
            }
            // The spaces around the separator keep the two links apart.
            normal(" ")
            normal("|")
            normal(" ")
            colorSpanOnClick(
                getString(com.galtator.R.string.setting_privacy_policy),
                requireContext().getColor(com.galtator.R.color.pay_color)
            ) {
                onWeb(
                    binding = mBinding!!,
                    title = getString(com.galtator.R.string.private_policy),
                    url = "https://docs.app.example/fragment/94.html"
                )
            }
        }
    }

    override fun setUp(bundle: Bundle?) {
        Log.i(TAG, "setUp: initializing ComboFragment, isMonth=$isMonth")
        // The loading state is shown before the goods fetch starts.
        setPurchaseLoading(true)

        // 埋点：上报页面曝光
        Reporter.fire(
            REvent.PV_BUY(
                if (isMonth) "month"
                else "timing"
            )
        )

        arguments?.let { args ->
            mDefaultGoodMonthId = args.getInt("key_cloud_good_month_id")
            // An absent config id reads as -1. The month and time ids read as 0 instead, because
            // getInt without a default returns 0.
            mDefaultConfigId = args.getInt("key_cloud_config_id", -1)
            mDefaultGoodTimeId = args.getInt("key_cloud_good_time_id")

            // 保存传入的 groupId
            mCurrState.rememberGroupId = args.getLong("KEY_CLOUD_GROUP_ID", 0L)
            Log.d(
                TAG,
                "setUp: goodMonthId=$mDefaultGoodMonthId, configId=$mDefaultConfigId, goodTimeId=$mDefaultGoodTimeId, groupId=${mCurrState.rememberGroupId}"
            )
        }

        lifecycleScope.launch {
            // The coroutine can start after the fragment is detached, so the fetch is skipped
            // then.
            if (!isAdded) return@launch

            Log.d(TAG, "setUp: fetching goods list")
            mViewModel.fetchGoodsList()
        }

        // Every change of the selected duration, including one to null, rebuilds the pay UI.
        mCurrState.setOnGoodTimeWrapChanged { _ ->
            setUpPayUi()

            // The discount row is hidden when the wrap is null or has no extension list.
            if (mCurrState.currGoodTimeWrap?.goodTime?.timeExtendList.isNullOrEmpty().not()) {
                mBinding!!.rlTimeDiscount.visible() // 显示优惠
                timeDiscountAdapter.setGoodTime(mCurrState.currGoodTimeWrap?.goodTime)
                timeDiscountAdapter.setList(mCurrState.currGoodTimeWrap?.goodTime?.timeExtendList)
            } else {
                mBinding!!.rlTimeDiscount.gone() // 隐藏优惠
            }
        }

        setGoodMonthAdapter()
        setGoodConfigAdapter()// 配置方案
        setMultiAndroidVersionAdapter()// 多版本安卓
        setGoodTimeAdapter()
        setParameterAdapter()
        setGameAdapter()
        setTimeDiscountAdapter()
        initGroupSelectionUi() // 初始化组选择UI
        initRegionSelectionUi()
        applyPackageModeUi() // 根据包模式调整 UI
    }

    private fun initRegionSelectionUi() {
        mBinding!!.regionAddressSelector.click {
            // With no real regions, the picker would offer only the default entry, so a toast is
            // shown instead.
            if (regionOptions.isEmpty()) {
                ToastUtils.showShort(com.galtator.R.string.no_purchase_region_available)
                return@click
            }
            // The default entry is prepended each time the picker opens, so regionOptions itself
            // never contains REGION_DEFAULT_ID.
            val options = listOf(
                PurchaseRegionOption(
                    id = REGION_DEFAULT_ID,
                    name = getString(com.galtator.R.string.purchase_region_default)
                )
            ) + regionOptions
            PurchaseRegionPickerDialog(
                context = requireContext(),
                options = options,
                selectedRegionId = selectedRegionOption?.id ?: REGION_DEFAULT_ID,
                onSelected = { selected ->
                    if (selected.id == REGION_DEFAULT_ID) {
                        selectedRegionOption = null
                        renderDefaultRegion()
                    } else {
                        selectedRegionOption = selected
                        renderRegionName(selected.name)
                    }
                }
            ).show()
        }
    }

    /**
     * Regions depend on the config. The old choice is dropped before reloading so a region from
     * another config is never kept.
     */
    private fun resetRegionSelection(config: Config) {
        selectedRegionOption = null
        regionOptions = mViewModel.getPurchaseRegionOptions(config)
        updateRegionSelectionVisibility()
        renderDefaultRegion()
    }

}
