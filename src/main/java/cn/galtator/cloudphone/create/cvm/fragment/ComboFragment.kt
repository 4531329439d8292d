/*
 * Runs the cloud phone purchase page for monthly packages and for hourly (timing) billing, and
 * switches between them through isMonth. Data moves from the view model's goods list into the hero
 * tabs, from the chosen tab into a config grid and optional Android-version variants, and from the
 * chosen config into a list of durations. Storing a duration in the shared CvmStateHolder triggers
 * pricing, buy-count limits, coupon fetching and the pay-button state. Each coupon list is tagged
 * with a CouponRequestContext and a serial number so stale responses and selections are ignored.
 * Payment results arrive as PayStatue values on PayManager's LiveData and become dialogs, pod
 * creation, navigation or a failure toast.
 */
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
import android.graphics.Color
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.galtator.cloudphone.create.adapter.CenterLayoutManager
import cn.galtator.cloudphone.create.cvm.PurchaseGroupSelectActivity
import com.lxj.androidktx.core.visibleOrGone
import com.galtator.R
import android.view.View
import androidx.core.view.isVisible
import cn.galtator.cloudphone.create.adapter.GoodTimeWrap
import cn.galtator.cloudphone.create.adapter.ImageData
import cn.galtator.cloudphone.service.vo.CloudGood
import cn.galtator.cloudphone.service.vo.GoodMonthDetailData
import com.galtator.databinding.ItemFooterExpandViewBinding
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ReplacementSpan
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat
import cn.galtator.cloudphone.create.cvm.CvmTypeThemeFactory
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.request.RequestOptions
import java.util.Locale
import kotlin.math.roundToInt
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.widget.LinearLayout
import cn.galtator.cloudphone.service.vo.isPauseBuy
import cn.galtator.cloudphone.service.vo.isSellOut
import com.britenia.baseview.MessageAlertDialog
import cn.galtator.cloudphone.constant.SystemConfigEnum
import cn.galtator.cloudphone.create.cvm.PurchaseCouponSelectActivity
import cn.galtator.cloudphone.mine.MyBeansActivity
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.GetSystemConfigResp
import com.blankj.utilcode.util.StringUtils
import com.lxj.androidktx.core.enableAll
import cn.galtator.cloudphone.service.vo.CouponItem
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.galtator.databinding.DialogCvmOrderConfirmationBinding
import com.galtator.user.UserManager
import com.galtator.utils.ex.onPauseBuy
import com.britenia.ability.utils.ViewUtils
import java.math.BigDecimal
import java.text.DecimalFormat
import android.text.SpannableString
import cn.galtator.cloudphone.webview.WebViewActivity
import com.blankj.utilcode.util.ColorUtils
import com.galtator.utils.ClickableSpan
import com.galtator.utils.ex.onPreorder
import com.galtator.utils.ex.toCloudVMOSBigDecimal
import com.britenia.ability.utils.AppContext
import com.britenia.ability.utils.ResUtil
import android.text.Spanned
import android.text.method.LinkMovementMethod
import cn.galtator.cloudphone.create.preorder.PreorderConfirmView
import cn.galtator.cloudphone.service.vo.GetGoodPriceResp
import com.lxj.xpopup.XPopup
import com.galtator.utils.ex.setFirstExecutionPreorder
import cn.galtator.cloudphone.create.request.CreatePreorderRequest
import cn.galtator.cloudphone.pay.PayStatue
import cn.galtator.cloudphone.pay.PrepayInfoData
import com.blankj.utilcode.util.ThrowableUtils
import com.galtator.utils.ex.isFirstExecutionPreorder
import android.content.Intent
import cn.galtator.cloudphone.MainActivity
import cn.galtator.cloudphone.create.cvm.CvmActivity
import cn.galtator.cloudphone.create.preorder.PreorderListActivity
import cn.galtator.cloudphone.dialog.AgreementConfirmDialog
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.britenia.ability.foundation.message.eventbus.EventMessage

class ComboFragment : BaseCompatFragment<LayoutComboFragmentBinding>(), IEventMessageReceiver {

    companion object {
        private const val TAG = "ComboFragment"
        /**
         * Id of the default entry that initRegionSelectionUi puts ahead of the real regions.
         * Choosing it sets selectedRegionOption to null, so doAddPay sends no regionId for the
         * order.
         */
        private const val REGION_DEFAULT_ID = "__default__"
        private const val PRODUCT_DETAIL_MAX_DECODE_WIDTH_PX = 1080
        private const val PRODUCT_DETAIL_MAX_BITMAP_PIXELS = 8_000_000
    }
    /**
     * Fragment-scoped view model. It supplies goods, configs, durations and hourly pay results
     * through LiveData, which the observers set up in setUp consume.
     */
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
        // The manager is created lazily on first use, because requireActivity throws before the
        // fragment is attached.
        PayManager(requireActivity())
    }
    /**
     * Number of machines to buy. Every price here is multiplied by it. The number editor listener
     * sets it to 0 when the text is not a number, and performBuy then refuses the purchase.
     */
    internal var mCount = 1

    // 默认选择的配置方案
    private var mDefaultGoodMonthId: Int? = null
    /**
     * Preselections read from the fragment arguments. The config id falls back to -1 when absent
     * and is reset to -1 after the first config list. The duration id is applied once and then
     * nulled. The tab id is nulled after the first tab list.
     */
    private var mDefaultConfigId: Int? = 0
    private var mDefaultGoodTimeId: Int? = 0

    /**
     * Held so that a newer request can cancel the older one: the first-purchase limit lookup, the
     * pay-UI preparation for a duration, and the config load for a tab.
     */
    private var mMaxBuyCountJob: Job? = null
    private var mNonCustomizedJob: Job? = null
    private var fetchGoodJob: Job? = null

    /**
     * configId of the last config whose durations were rendered. observeConfigGoodTimes skips an
     * emission with the same id. Clicks and tab changes set it to null to force a refresh.
     */
    private var mLastConfigId: Int? = null
    /**
     * Config whose variants are shown in the Android-version row. It supplies the hero title,
     * badge, slogan, icons and images when the selected variant leaves them blank.
     */
    private var currentBaseConfig: Config? = null

    /**
     * couponListResp is trusted only while couponListContext equals the current request context.
     * couponRequestSerial grows with each fetchCoupon call, so a slower earlier response can be
     * recognised and dropped.
     */
    private var couponListContext: CouponRequestContext? = null
    private var couponListResp: PaymentPageCouponListResp? = null
    private var couponRequestSerial = 0L

    /**
     * hasRenderedHeroArtwork stops renderMonthlyHero from overwriting a loaded hero image with the
     * level drawable. Switching to loading sets purchaseDataReady to false. The durations observer
     * sets it to true and reveals the page.
     */
    private var hasRenderedHeroArtwork = false
    private var purchaseDataReady = false
    private var purchaseLoading = false
    private var purchaseSkeletonAnimator: ObjectAnimator? = null

    /**
     * regionOptions holds the regions offered for the current config and is empty until a config
     * is chosen. selectedRegionOption stays null while the default entry is in effect.
     */
    private var regionStockShortageDialog: RegionStockShortageDialog? = null
    private var selectedRegionOption: PurchaseRegionOption? = null
    private var regionOptions: List<PurchaseRegionOption> = emptyList()

    private val goodMonthAdapter by lazy { GoodMonthAdapter() }
    private val timeDiscountAdapter by lazy { TimeDiscountAdapter() }
    private val goodConfigAdapter: GoodConfigAdapter by lazy {
        GoodConfigAdapter().apply {
            // A base-config click selects the config and rebuilds the variant row, hero and
            // durations through handleMultiAndroidVersionDisplay. Once configLiveData emits,
            // setGoodConfigAdapter installs a replacement listener.
            setOnItemClickListener { _, _, position ->
                val config = getItemOrNull(position) ?: return@setOnItemClickListener
                updateSelectIndex(position)

                // Cleared so that the next configLiveData value repaints the durations even when
                // its configId equals the previous one.
                mLastConfigId = null
                handleMultiAndroidVersionDisplay(config)
            }
        }
    }
    private val multiAndroidVersionAdapter by lazy {
        GoodConfigAdapter(
            true
        ).apply {
            // A variant click: the title, hero and region list follow the variant, while
            // currentBaseConfig fills in values the variant leaves blank. The duration list is
            // then refiltered for the variant, and the variant becomes currConfig.
            setOnItemClickListener { _, _, position ->
                val config = getItemOrNull(position) ?: return@setOnItemClickListener
                updateSelectIndex(position)
                mLastConfigId = null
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
            // Picking a duration stores it in the shared state holder. The change callback
            // registered in setUp then rebuilds the pay section for it.
            setOnItemClickListener { _, _, position ->
                updateSelectIndex(position)
                val selectedGoodTimeWrap = getItemOrNull(position)
                mCurrState.currGoodTimeWrap = selectedGoodTimeWrap
            }
        }
    }

    private val parameterAdapter: IconAdapter by lazy {
        IconAdapter(com.galtator.R.layout.item_cvm_small_image).apply {
            setDiffCallback(IconAdapter.IconDiffCallback())
        }
    }

    /**
     * Position of the last clicked tab. The centered smooth scroll in the tab list starts from
     * here.
     */
    private var indexPosition = 0

    // EventBus Subscriber (使用 Main 线程以确保 UI 操作在主线程)
    private val mSub = GlobalEventBus.getInstance().getSubscriberMain(this).addAction(
        "WX_PAY_FINISH"
    ).register()

    /**
     * true shows monthly packages and false shows hourly ones. updateData sets it, and the tab
     * filter, layout, label, region and pricing branches read it.
     */
    internal var isMonth = true


    /**
     * Both agreement texts are built on first use and then reused for every pay-UI refresh.
     */
    private val protocolText: Spannable by lazy { buildProtocolText() }
    private val hourlyProtocolText: Spannable by lazy { buildHourlyProtocolText() }


    override fun setUp(bundle: Bundle?) {
        Log.i(TAG, "setUp: initializing ComboFragment, isMonth=$isMonth")
        // The skeleton is shown first. It stays until observeConfigGoodTimes marks the data ready,
        // or until the goods or config list comes back empty or fails.
        setPurchaseLoading(true)

        // 埋点：上报页面曝光
        Reporter.fire(
            REvent.PV_BUY(
                if (isMonth) "month"
                else "timing"
            )
        )

        // getInt returns 0 for a missing tab or duration id, while a missing config id becomes -1.
        // A missing group id becomes 0L.
        arguments?.let { args ->
            mDefaultGoodMonthId = args.getInt("key_cloud_good_month_id")
            mDefaultConfigId = args.getInt("key_cloud_config_id", -1)
            mDefaultGoodTimeId = args.getInt("key_cloud_good_time_id")

            // 保存传入的 groupId
            mCurrState.rememberGroupId = args.getLong("KEY_CLOUD_GROUP_ID", 0L)
            Log.d(
                TAG,
                "setUp: goodMonthId=$mDefaultGoodMonthId, configId=$mDefaultConfigId, goodTimeId=$mDefaultGoodTimeId, groupId=${mCurrState.rememberGroupId}"
            )
        }

        // The goods request runs in the lifecycle scope. Its result comes back through goodsL,
        // which setGoodMonthAdapter observes.
        lifecycleScope.launch {
            if (!isAdded) return@launch

            Log.d(TAG, "setUp: fetching goods list")
            mViewModel.fetchGoodsList()
        }

        // Each change of currGoodTimeWrap rebuilds the pay section. The duration-extension
        // discount list is shown only when the new duration has timeExtendList entries.
        mCurrState.setOnGoodTimeWrapChanged { _ ->
            setUpPayUi()

            if (mCurrState.currGoodTimeWrap?.goodTime?.timeExtendList.isNullOrEmpty().not()) {
                mBinding!!.rlTimeDiscount.visible() // 显示优惠
                timeDiscountAdapter.setGoodTime(mCurrState.currGoodTimeWrap?.goodTime)
                timeDiscountAdapter.setList(mCurrState.currGoodTimeWrap?.goodTime?.timeExtendList)
            } else {
                mBinding!!.rlTimeDiscount.gone() // 隐藏优惠
            }
        }

        // These calls wire the chain goods → tabs → configs → durations → pay section. They also
        // set up the group and region rows, then lay the page out for the current isMonth.
        setGoodMonthAdapter()
        setGoodConfigAdapter()// 配置方案
        observeConfigGoodTimes()
        // The pay states are observed once: each new observer would replay the last state.
        observeHourlyPayStatue()
        observeMonthlyPayStatue()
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
        // With no regions for the config, only a toast is shown. Otherwise the picker lists the
        // default entry followed by the config's regions and preselects the current choice, or the
        // default when nothing is chosen.
        mBinding!!.regionAddressSelector.click {
            if (regionOptions.isEmpty()) {
                ToastUtils.showShort(com.galtator.R.string.no_purchase_region_available)
                return@click
            }
            val options = listOf(
                PurchaseRegionOption(
                    id = REGION_DEFAULT_ID,
                    name = getString(com.galtator.R.string.purchase_region_default)
                )
            ) + regionOptions
            PurchaseRegionPickerDialog(
                context = requireContext(),
                options = options,
                selectedId = selectedRegionOption?.id ?: REGION_DEFAULT_ID,
                onConfirm = { selected ->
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
     * Called on every config or variant change. It forgets the chosen region, loads the new
     * config's options and shows the default label. The row is visible only for monthly packages
     * that have options.
     */
    private fun resetRegionSelection(config: Config) {
        selectedRegionOption = null
        regionOptions = mViewModel.getPurchaseRegionOptions(config)
        updateRegionSelectionVisibility()
        renderDefaultRegion()
    }

    private fun updateRegionSelectionVisibility() {
        mBinding.regionAddressLayout.visibleOrGone(isMonth && regionOptions.isNotEmpty())
    }

    private fun renderDefaultRegion() {
        mBinding.tvRegionAddress.setText(R.string.purchase_region_default)
        mBinding.tvRegionAddress.setTextColor(Color.parseColor("#333640"))
    }

    private fun renderRegionName(name: String) {
        mBinding.tvRegionAddress.setText(name)
        mBinding.tvRegionAddress.setTextColor(Color.parseColor("#333640"))
    }

    /**
     * Without variants (flag not true, or list null or empty), the base config itself is rendered
     * and its durations filtered. Otherwise the variant row is filled, its first entry is selected
     * and used for the hero, regions and durations. In both branches currConfig is set only after
     * filterGoodTimes returns.
     */
    private fun handleMultiAndroidVersionDisplay(config: Config) {
        currentBaseConfig = config
        if (config.showMultiAndroidVersion != true || config.multiAndroidVersionConfigs.isNullOrEmpty()) {
            multiAndroidVersionAdapter.setNewInstance(null)
            mBinding.llMultiVersionContainer.gone()
            renderSelectedConfigName(config)
            renderHeroForConfig(config)
            resetRegionSelection(config)
            lifecycleScope.launch {
                if (!isAdded) return@launch
                mViewModel.filterGoodTimes(config, isMonth)
                mCurrState.currConfig = config
            }
        } else {
            val configs = config.multiAndroidVersionConfigs!!
            multiAndroidVersionAdapter.setNewInstance(configs.toMutableList())
            multiAndroidVersionAdapter.updateSelectIndex(0)
            mBinding.llMultiVersionContainer.visible()
            configs.firstOrNull()?.let { defaultConfig ->
                renderSelectedConfigName(defaultConfig)
                renderHeroForConfig(defaultConfig, config)
                resetRegionSelection(defaultConfig)
                lifecycleScope.launch {
                    if (!isAdded) return@launch
                    mViewModel.filterGoodTimes(defaultConfig, isMonth)
                    mCurrState.currConfig = defaultConfig
                }
            }
        }
    }

    private fun renderSelectedConfigName(config: Config) {
        // Monthly mode shows the variant name when it is not blank, and the config name otherwise.
        // Hourly mode shows a fixed per-hour label.
        val displayText = if (isMonth) {
            config.versionConfigName.takeUnless { it.isNullOrBlank() } ?: config.configName.orEmpty()
        } else {
            "云豆/小时"
        }
        mBinding.tvSelectedConfig.setText(displayText)
    }

    private fun setMultiAndroidVersionAdapter() {
        mBinding.rvMultiAndroidVersion.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        mBinding.rvMultiAndroidVersion.adapter = multiAndroidVersionAdapter
    }

    private fun setTimeDiscountAdapter() {
        mBinding.rvTimeDiscount.adapter = timeDiscountAdapter
    }

    private fun initGroupSelectionUi() {
        mBinding.tvGroup.setText(getString(R.string.default_group_name))
        mBinding.llGroup.click {
            val activity = activity ?: return@click
            // Opens the group picker with the current group id. The callback stores the chosen
            // group and shows its name, or the default name when the rule has none.
            PurchaseGroupSelectActivity.start(activity, mCurrState.rememberGroupId) { rule ->
                mCurrState.rememberGroupId = rule.groupId
                mBinding.tvGroup.setText(rule.groupName ?: getString(R.string.default_group_name))
            }
        }
        // Resolves the id taken from the arguments (0 when none) to a rule and writes back the
        // rule's id. doAddPay later sends this id as the user group.
        lifecycleScope.launch {
            if (!isAdded) return@launch
            val selectedRule = PurchaseGroupSelectActivity.resolveSelectedGroup(mCurrState.rememberGroupId)
            mCurrState.rememberGroupId = selectedRule.groupId
            mBinding.tvGroup.setText(selectedRule.groupName ?: getString(R.string.default_group_name))
        }
    }


    private fun setGoodMonthAdapter() {
        mBinding.rvGoodMonth.layoutManager = CenterLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
        mBinding.rvGoodMonth.adapter = goodMonthAdapter
        // A click in the tab list shows the skeleton, selects the tab and reloads its configs. It
        // then smooth-scrolls from the previous position to the clicked one so the tab is
        // centered.
        goodMonthAdapter.setOnItemClickListener { _, _, position ->
            setPurchaseLoading(true)
            goodMonthAdapter.updateSelectIndex(position)
            onGoodsTabChanged(isMonth)
            with(mBinding.rvGoodMonth.layoutManager as CenterLayoutManager) {
                smoothScrollToPosition(
                    mBinding.rvGoodMonth,
                    RecyclerView.State(),
                    indexPosition,
                    position
                )
            }
            if (indexPosition == position) return@setOnItemClickListener
            indexPosition = position
        }
        if (!isAdded) return
        // Monthly mode keeps goods flagged month except goodId 112, and hourly mode keeps goods
        // flagged timing. A non-empty result refills the tabs, applies any pending default tab and
        // loads that tab's configs. An empty result or a failure only lifts the skeleton.
        mViewModel.goodsL.observe(viewLifecycleOwner) {
            it.onSuccess { clusterList ->
                val tabData = if (isMonth) {
                    clusterList.filter { good -> good.month && good.goodId != 112 }.toMutableList()
                } else {
                    clusterList.filter { good -> good.timing }.toMutableList()
                }
                if (tabData.isNotEmpty()) {
                    goodMonthAdapter.setNewInstance(tabData)
                    renderMonthlyHero()
                    scrollToTab(list = tabData)
                    mBinding.rvGoodMonth.scrollToPosition(goodMonthAdapter.selectIndex)
                    onGoodsTabChanged(isMonth)
                } else {
                    setPurchaseLoading(false)
                }
            }.onFailure {
                setPurchaseLoading(false)
            }
        }
    }


    private fun setGoodConfigAdapter() {
        if (!isAdded) return

        mBinding.rvGoodConfig.layoutManager = GridLayoutManager(requireContext(), 2)
        mBinding.rvGoodConfig.adapter = goodConfigAdapter

        mViewModel.configListLiveData.observe(viewLifecycleOwner) { data ->
            if (data.isNullOrEmpty()) {
                // No configs means no durations will arrive to lift the skeleton, so it is lifted
                // here along with hiding the buy button.
                goodConfigAdapter.setNewInstance(null)
                mBinding.tvConfirmBuy.gone()
                setPurchaseLoading(false)
                return@observe
            }
            goodConfigAdapter.setNewInstance(data.toMutableList())
            // scrollToConfig puts the selected index inside the list bounds before it indexes data
            // here. handleMultiAndroidVersionDisplay then starts the duration load for that
            // config.
            scrollToConfig(data)
            val defaultConfig = data[goodConfigAdapter.selectIndex]
            mCurrState.currConfig = defaultConfig
            handleMultiAndroidVersionDisplay(defaultConfig)
            mBinding.tvConfirmBuy.visible()
        }

        // Each configLiveData emission replaces the click listeners set when the adapters were
        // created. This base-config listener sets currConfig at once and then filters durations.
        // Unlike the earlier listener, it does not clear mLastConfigId.
        mViewModel.configLiveData.observe(viewLifecycleOwner) { config ->
            goodConfigAdapter.setOnItemClickListener { _, _, position ->
                if (!isAdded) return@setOnItemClickListener
                val mConfig = (mBinding.rvGoodConfig.adapter as GoodConfigAdapter).getItem(position)
                goodConfigAdapter.updateSelectIndex(position)
                mCurrState.currConfig = mConfig

                lifecycleScope.launch {
                    mViewModel.filterGoodTimes(mConfig, isMonth)
                }

                handleMultiAndroidVersionDisplay(mConfig)
            }

            // Variant clicks update the title, hero and regions, then refilter durations and set
            // currConfig once filtering returns.
            multiAndroidVersionAdapter.setOnItemClickListener { _, _, position ->
                val selectedConfig = multiAndroidVersionAdapter.getItem(position)
                multiAndroidVersionAdapter.updateSelectIndex(position)
                renderSelectedConfigName(selectedConfig)
                renderHeroForConfig(selectedConfig, currentBaseConfig)
                resetRegionSelection(selectedConfig)
                if (!isAdded) return@setOnItemClickListener
                lifecycleScope.launch {
                    mViewModel.filterGoodTimes(selectedConfig, isMonth)
                    mCurrState.currConfig = selectedConfig
                }
            }
        }

    }


    private fun observeConfigGoodTimes() {
        // Renders durations for each new config. It sets the hourly card texts, collapses long
        // lists, applies the preselected duration and fills parameter icons. It also hands the
        // selected duration to the state holder and reveals the page.
        mViewModel.configLiveData.observe(viewLifecycleOwner) { config ->
            if (config == null) return@observe
            // If config 7 is emitted twice, the second emission is skipped unless a click or tab
            // change set mLastConfigId to null in between.
            if (config.configId == mLastConfigId) {
                Log.d(TAG, "configLiveData: configId=${config.configId} 未变化，跳过刷新")
                return@observe
            }
            mLastConfigId = config.configId
            val goodTimeWraps = mViewModel.goodTimeConvertGoodTimeWrap(
                config,
                isMonth,
                mCurrState.currConfig?.configName.toString()
            )
            // Hourly cards use configName when it is not blank, then versionConfigName, then an
            // empty string.
            goodTimeAdapter.hourlyConfigName =
                config.configName?.takeIf { it.isNotBlank() } ?: config.versionConfigName ?: ""
            goodTimeAdapter.hourlyDescription = config.configBlurb ?: ""

            // 默认只展示前几项，其余通过底部展开
            val count = if (isMonth) 3 else 2
            // A monthly config with 5 durations shows 3 rows plus an expand footer. An hourly
            // config with 2 durations shows both and removes any footer left from an earlier
            // config.
            if (goodTimeWraps.size > count) {
                addTimeFooterExpandView(goodTimeWraps)
            } else {
                goodTimeAdapter.removeAllFooterView()
            }
            Log.e(TAG, "setGoodConfigAdapter: size =  ${goodTimeWraps.take(count).toMutableList().size}")
            goodTimeAdapter.setNewInstance(goodTimeWraps.take(count).toMutableList())
            // The selection resets to the first row. A preselected duration id from the arguments
            // overrides it once, but only inside the collapsed list. With 5 monthly rows and the
            // id at index 4, data size is 3, so row 0 stays selected.
            goodTimeAdapter.updateSelectIndex(0)

            if (mDefaultGoodTimeId != null && mDefaultGoodTimeId!! >= 0) {
                val index = goodTimeWraps.indexOfFirst { it.goodTime.id == mDefaultGoodTimeId }
                if (index >= 0 && index < goodTimeAdapter.data.size) {
                    goodTimeAdapter.updateSelectIndex(index)
                }
                mDefaultGoodTimeId = null
            }
            // Writing currGoodTimeWrap triggers the pay-section rebuild through the callback set
            // in setUp. currConfig is written afterwards.
            mCurrState.currGoodTimeWrap = goodTimeAdapter.getItemOrNull(goodTimeAdapter.getSelectIndex())
            mCurrState.currConfig = config

            // Icon names go into parameterAdapter while the parameter block stays hidden. The
            // order body is shown only in hourly mode. Marking the data ready lifts the skeleton.
            parameterAdapter.setList(
                config.icons?.map { ImageData(it.url ?: "", it.name ?: "") }?.toMutableList()
            )
            mBinding.parameterLayout.gone()
            mBinding.llBody.visibleOrGone(!isMonth)
            markPurchaseDataReady()
        }
    }

    /**
     * The footer compares the adapter's current size with count. A size above count means the list
     * is expanded, so it collapses to count rows and turns the arrow to 0°. Otherwise it shows all
     * of goodTimeBeans and turns the arrow to 180°. The list captured here belongs to the config
     * that created the footer.
     */
    private fun addTimeFooterExpandView(goodTimeBeans: List<GoodTimeWrap>) {
        val count = if (isMonth) 3 else 2

        val expandViewBinding = ItemFooterExpandViewBinding.inflate(LayoutInflater.from(context))
        with(expandViewBinding) {
            tvExpand.text = "查看更多套餐"
            root.click {
                val currSize = goodTimeAdapter.data.size
                currSize.takeIf { size -> size > count }?.let {
                    ivExpand.animate().rotation(0f).start()
                    goodTimeAdapter.setList(goodTimeBeans.take(count))
                    tvExpand.text = "查看更多套餐"
                } ?: let {
                    ivExpand.animate().rotation(180f).start()
                    goodTimeAdapter.setList(goodTimeBeans)
                    tvExpand.text = "收起更多套餐"
                }
            }
            goodTimeAdapter.setFooterView(root)
        }
    }

    private fun setGoodTimeAdapter() {
        mBinding.rvGoodTime.adapter = goodTimeAdapter
    }

    private fun setParameterAdapter() {
        mBinding.rvParameter.adapter = parameterAdapter
    }

    //滚动选中月卡
    private fun scrollToTab(list: List<CloudGood>) {
        //有默认月卡 ID 时选中对应项，找不到则选第一项
        if (mDefaultGoodMonthId != null) {
            // Runs only while a default tab id from the arguments is pending, and the id is
            // cleared afterwards. Later lists keep the adapter's index, which updateData resets to
            // 0 before refetching.
            val monthIndex = list.indexOfFirst { it.goodId == mDefaultGoodMonthId }
            if (monthIndex >= 0) {
                goodMonthAdapter.updateSelectIndex(monthIndex)
            } else {
                goodMonthAdapter.updateSelectIndex(0)
            }
            mDefaultGoodMonthId = null
        }
    }

    //滚动选中配置
    private fun scrollToConfig(list: List<Config>) {
        // Selects the config matching the argument id, or the first entry. The id then becomes -1,
        // so later config lists start at index 0.
        val index = list.indexOfFirst { it.configId == mDefaultConfigId }
        if (index >= 0) {
            goodConfigAdapter.updateSelectIndex(index)
        } else {
            goodConfigAdapter.updateSelectIndex(0)
        }
        mDefaultConfigId = -1
    }

    /**
     * Draws the four hero tabs from the tab adapter's data and keeps the list itself hidden.
     * selectedIndex is clamped into 0..size-1, or 0 when empty. A missing good counts as level 1.
     */
    private fun renderMonthlyHero(selectedIndex: Int = goodMonthAdapter.selectIndex) {
        with(mBinding) {
            monthlyHero.visibleOrGone(!purchaseLoading)
            rvGoodMonth.isVisible = false

            val tabs = listOf(tvHeroTabEnjoy, tvHeroTabFlagship, tvHeroTabSupreme, tvHeroTabIos)
            val selectedTabIndex = selectedIndex.coerceIn(0, (goodMonthAdapter.data.size - 1).coerceAtLeast(0))
            val selectedGood = goodMonthAdapter.getItemOrNull(selectedTabIndex)
            val selectedLevel = selectedGood?.goodLevel ?: 1
            // The level drawable is set only before any artwork has been loaded. After that,
            // loadPurchaseImage owns the background, so a tab redraw does not replace a downloaded
            // image.
            if (!hasRenderedHeroArtwork) {
                ivMonthlyHeroBackground.setImageResource(heroBackgroundForLevel(selectedLevel, timing = !isMonth))
            }
            ivProductDetail.gone()

            // Tabs beyond the data become INVISIBLE rather than GONE, which keeps the four slots
            // in place. Clicks on them are ignored.
            tabs.forEachIndexed { index, tab ->
                tab.visibility = if (index < goodMonthAdapter.data.size) View.VISIBLE else View.INVISIBLE
                val good = goodMonthAdapter.getItemOrNull(index)
                val level = good?.goodLevel ?: 1
                val selected = index == selectedTabIndex
                // The label falls back to contentDescription because tab.text is replaced below by
                // a span that starts with an icon placeholder. Storing the plain label in
                // contentDescription keeps it available for the next redraw.
                val label = good?.goodName?.trim()?.takeIf { it.isNotEmpty() }
                    ?: tab.contentDescription?.toString()?.takeIf { it.isNotEmpty() }
                    ?: tab.text.toString()
                tab.contentDescription = label
                renderMonthlyLevelTab(tab, level, selected, label)
                tab.alpha = 1f
                tab.setOnClickListener {
                    if (index >= goodMonthAdapter.data.size) return@setOnClickListener
                    setPurchaseLoading(true)
                    goodMonthAdapter.updateSelectIndex(index)
                    onGoodsTabChanged(isMonth = isMonth)
                }
            }

            // This is the static content for the level. renderHeroForConfig later replaces it with
            // config-specific text.
            renderHeroContent(defaultHeroContent(selectedLevel))
        }
    }

    /**
     * Builds the hero for a config. The title is the first non-blank of the variant and base
     * names, and nothing is rendered when all are blank. Badge and description prefer the config's
     * own label and slogan, then the model-based copy, then the level default. Specs come from
     * config icons when any names survive.
     */
    private fun renderHeroForConfig(selected: Config, base: Config? = null) {
        val selectedGood = goodMonthAdapter.getItemOrNull(goodMonthAdapter.selectIndex)
        val selectedLevel = selectedGood?.goodLevel ?: 1
        val modelName = listOf(
            selected.versionConfigName,
            selected.configName,
            base?.versionConfigName,
            base?.configName
        ).firstNonBlank() ?: return

        val content = defaultHeroContent(selectedLevel)
        val copy = heroCopyFor(selectedLevel, modelName)
        renderHeroContent(
            heroContent = content.copy(
                badge = listOf(selected.versionLabel, base?.versionLabel).firstNonBlank()
                    ?: copy?.badge
                    ?: content.badge,
                title = modelName,
                description = listOf(selected.versionSlogan, base?.versionSlogan).firstNonBlank()
                    ?: copy?.description
                    ?: content.description
            ),
            dynamicSpecs = resolveHeroSpecs(selected, base)
        )
        renderPurchaseArtwork(selectedLevel, selected, base)
    }

    /**
     * Example: the selected icons are empty and the base icons are " CPU ", "", "RAM", "ROM",
     * "OS", "GPU". The result is CPU, RAM, ROM, OS. It returns null when no name survives, so the
     * level's static specs are shown.
     */
    private fun resolveHeroSpecs(selected: Config, base: Config?): List<HeroSpec>? {
        val icon = selected.icons
            ?.takeIf(List<GoodMonthDetailData.Config.Icon>::isNotEmpty)
            ?: base?.icons?.takeIf(List<GoodMonthDetailData.Config.Icon>::isNotEmpty)
            ?: return null

        return icon.mapNotNull { item ->
            item.name?.trim()?.takeIf(String::isNotEmpty)?.let(::HeroSpec)
        }.take(4).takeIf(List<HeroSpec>::isNotEmpty)
    }

    /**
     * Returns the first entry that is neither null nor blank, trimmed, or null when there is none.
     */
    private fun List<String?>.firstNonBlank(): String? = firstOrNull { !it.isNullOrBlank() }?.trim()

    /**
     * Static hero content per goodLevel. Levels 3, 4 and 5 have their own text, and every other
     * level uses the level-1 text.
     */
    private fun defaultHeroContent(selectedLevel: Int): HeroContent {
        return when (selectedLevel) {
            3 -> HeroContent("电竞满帧王", "安卓10/B", "高帧高画双满格，电竞实力全开", listOf("3588s处理器", "8核算力", "8G内存", "安卓10"))
            4 -> HeroContent("双域火力王", "安卓10/B", "最高24G顶配释放，游戏与虚拟机双域并行", listOf("3588s处理器", "8核算力", "16G内存", "安卓10"))
            5 -> HeroContent("经典畅用派", "iPhone8", "日常应用轻快运行", listOf("865处理器", "8核算力", "3.2G内存", "安卓10"))
            else -> HeroContent("轻应用快享", "安卓10/H", "高频旗舰架构，日常体验快人一步", listOf("865处理器", "8核算力", "3.2G内存", "安卓10"))
        }
    }


    /**
     * Draws a drawable in place of one placeholder character. The drawable's bounds must be set
     * before use, because both size and position are read from them.
     */
    private class CenteredIconSpan(
        private val icon: Drawable,
    ) : ReplacementSpan() {
        /**
         * Reserves exactly the icon's width. The font metrics are left untouched, so the line
         * height still comes from the text.
         */
        override fun getSize(
            paint: Paint,
            text: CharSequence?,
            start: Int,
            end: Int,
            fm: Paint.FontMetricsInt?,
        ): Int = icon.bounds.width()

        override fun draw(
            canvas: Canvas,
            text: CharSequence?,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint,
        ) {
            // Centers the icon vertically in the line. With top 0, bottom 60 and a 48 px icon,
            // iconTop is 6. save and restore keep the translation from shifting later drawing.
            val iconTop = top + ((bottom - top - icon.bounds.height()) / 2)
            canvas.save()
            canvas.translate(x, iconTop.toFloat())
            icon.draw(canvas)
            canvas.restore()
        }
    }

    private fun renderHeroContent(
        heroContent: HeroContent,
        dynamicSpecs: List<HeroSpec>? = null,
    ) {
        mBinding.tvMonthlyHeroBadge.text = heroContent.badge
        mBinding.tvMonthlyHeroTitle.text = heroContent.title
        mBinding.tvMonthlyHeroDescription.text = heroContent.description
        mBinding.tvMonthlyHeroBadge.visibility = View.VISIBLE

        // Config-derived specs win; otherwise the static strings are used. Four views are filled
        // by position: views without a spec are hidden, and specs beyond four are dropped.
        val specs = dynamicSpecs
            ?: heroContent.specs.map { HeroSpec(it) }

        val specViews = listOf(
            mBinding.tvMonthlySpecCpu,
            mBinding.tvMonthlySpecMemory,
            mBinding.tvMonthlySpecStorage,
            mBinding.tvMonthlySpecSystem,
        )
        specViews.forEachIndexed { index, view ->
            val spec = specs.getOrNull(index)
            if (spec == null) {
                view.gone()
            } else {
                view.text = spec.name
                view.visible()
            }
        }

        applyMonthlySpecTagMetrics(specViews)

        mBinding.tvMonthlyHeroTitle.visibility = View.VISIBLE
        mBinding.tvMonthlyHeroDescription.visibility = View.VISIBLE
        mBinding.llMonthlySpecs.visibility = View.VISIBLE
    }

    /**
     * Sizes the spec icons and paddings by screen. A shortest side of 360 dp or less counts as
     * compact. At density 3 on 1080×2340 px the shortest side is 360 dp, so the icon height is 30
     * px, the drawable padding 6 px and the side padding 15 px. Icons are matched by index to the
     * four views.
     */
    private fun applyMonthlySpecTagMetrics(specViews: List<TextView>) {
        val density = resources.displayMetrics.density
        val shortestWidthDp = minOf(resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels) / density
        val compact = shortestWidthDp <= 360f

        val iconHeight = ((if (compact) 10f else 12f) * density).roundToInt()
        val drawablePadding = ((if (compact) 2f else 3f) * density).roundToInt()
        val horizontalPadding = ((if (compact) 5f else 7f) * density).roundToInt()
        val iconRes = intArrayOf(
            R.drawable.ic_cvm_monthly_spec_cpu_black,
            R.drawable.ic_cvm_monthly_spec_compute_black,
            R.drawable.ic_cvm_monthly_spec_memory_black,
            R.drawable.ic_cvm_monthly_spec_system_black,
        )

        specViews.forEachIndexed { index, view ->
            val icon = scaledMonthlySpecIcon(
                AppCompatResources.getDrawable(requireContext(), iconRes[index]),
                iconHeight,
            )
            view.setCompoundDrawablesRelative(icon, null, null, null)
            view.compoundDrawablePadding = drawablePadding
            view.setPaddingRelative(horizontalPadding, 0, horizontalPadding, 0)
        }
    }

    private fun scaledMonthlySpecIcon(
        drawable: Drawable?,
        heightPx: Int,
    ): Drawable? {
        val mutableDrawable = drawable?.mutate() ?: return null
        val intrinsicWidth = mutableDrawable.intrinsicWidth.toFloat()
        // Keeps the aspect ratio: a 24×24 drawable at height 30 gets width 30. A zero or negative
        // intrinsic height is treated as 1, and the width never goes below 1.
        val intrinsicHeight = mutableDrawable.intrinsicHeight.takeIf { it > 0 } ?: 1
        val widthPx = (heightPx * (intrinsicWidth / intrinsicHeight)).roundToInt().coerceAtLeast(1)
        mutableDrawable.setBounds(0, 0, widthPx, heightPx)
        return mutableDrawable
    }

    /**
     * Chooses copy from the level and the normalized model name. null means the caller falls back
     * to the config's own text or the level default.
     */
    private fun heroCopyFor(level: Int, modelName: String): HeroCopy? {
        val normalized = normalizeHeroModelName(modelName)
        return when (level) {
            // The contains checks run in order. "IPHONE8PLUS" must be tested before "IPHONE8",
            // which would also match it.
            5 -> when {
                normalized.contains("IPHONESE2") -> HeroCopy(
                    "性能跃级王", "性能全面跃级，应用游戏响应更快",
                )
                normalized.contains("IPHONE8PLUS") -> HeroCopy(
                    "多任务实力派", "多任务更稳，后台常驻更从容",
                )
                normalized.contains("IPHONE8") -> HeroCopy(
                    "经典畅用派", "日常应用轻快运行",
                )
                else -> null
            }
            4 -> when {
                isAndroidModel(normalized, "10/B", "10B") -> HeroCopy(
                    "双域火力王", "最高24G顶配释放，游戏与虚拟机双域并行",
                )
                isAndroidModel(normalized, "10/H", "10H") -> HeroCopy(
                    "多开性能王", "16G旗舰空间，多开与办公从容并行",
                )
                else -> null
            }
            3 -> when {
                isAndroidModel(normalized, "10/B", "10B") -> HeroCopy(
                    "电竞满帧王", "高帧高画双满格，电竞实力全开",
                )
                isAndroidModel(normalized, "10/D", "10D") -> HeroCopy(
                    "全能进阶款", "8G全能实力，游戏应用全面进阶",
                )
                isAndroidModel(normalized, "10/H", "10H") -> HeroCopy(
                    "主流应用畅行", "2.84GHz高频响应，多任务快人一步",
                )
                else -> null
            }
            1 -> when {
                isAndroidModel(normalized, "10/HPRO", "10HPRO") -> HeroCopy(
                    "全场景全能", "全场景兼容，应用游戏游刃有余",
                )
                isAndroidModel(normalized, "10/H", "10H") -> HeroCopy(
                    "轻应用快享", "高频旗舰架构，日常体验快人一步",
                )
                isAndroidModel(normalized, "10/B", "10B") -> HeroCopy(
                    "高能畅玩派", "8核异构进阶，游戏体验越级跃升",
                )
                isAndroidModel(normalized, "10/A+", "10A+") -> HeroCopy(
                    "黄金性价比", "黄金性能配比，超值体验全面进阶",
                )
                isAndroidModel(normalized, "10/A", "10A") -> HeroCopy(
                    "轻游流畅派", "轻游新标杆，流畅表现恰到好处",
                )
                isAndroidModel(normalized, "10/D", "10D") -> HeroCopy(
                    "大内存畅行", "6G宽裕空间，内容应用轻快常驻",
                )
                else -> null
            }
            else -> null
        }
    }

    /**
     * Example: " Android 10/b " becomes "ANDROID10/B", and "android_10-B" becomes "ANDROID10B".
     * Each then matches one of the suffixes passed for the B model.
     */
    private fun normalizeHeroModelName(value: String): String {
        return value
            .trim()
            .uppercase(Locale.ROOT)
            .replace(" ", "")
            .replace("_", "")
            .replace("-", "")
    }

    /**
     * True when the normalized name ends with any of the suffixes. Callers pass both the slash and
     * no-slash forms, because normalization keeps slashes.
     */
    private fun isAndroidModel(model: String, vararg suffixes: String): Boolean {
        return suffixes.any { model.endsWith(it) }
    }

    private fun renderPurchaseArtwork(
        level: Int,
        config: Config,
        baseConfig: Config? = null,
    ) {
        // Hero background priority: the variant's image, then the base config's image, then the
        // level drawable.
        val heroBackgroundRes = heroBackgroundForLevel(level, timing = !isMonth)
        val heroImageUrl = listOf(
            config.versionBackgroundImage,
            baseConfig?.versionBackgroundImage,
        ).firstNonBlank()
        loadPurchaseImage(mBinding.ivMonthlyHeroBackground, heroImageUrl, heroBackgroundRes)

        val detailImageUrl = listOf(
            config.productIntroductionImage,
            baseConfig?.productIntroductionImage,
        ).firstNonBlank()
        // Clears any earlier detail request, so an image for the previous config cannot arrive
        // after the view is hidden or reloaded.
        Glide.with(this).clear(mBinding.ivProductDetail)
        if (detailImageUrl == null) {
            mBinding.ivProductDetail.gone()
            return
        }
        mBinding.ivProductDetail.visible()
        // Screen width capped at 1080 px and at least 1. At 1080 the height bound on the next line
        // comes out at 7407 px.
        val imageWidth = resources.displayMetrics.widthPixels.coerceAtMost(1080).coerceAtLeast(1)
        // Caps the decoded detail image at about 8M pixels
        val imageHeight = (8_000_000 / imageWidth).coerceAtLeast(1)
        // AT_MOST downsampling keeps the decode inside the override box. RGB_565 uses 2 bytes per
        // pixel instead of 4.
        Glide.with(this)
            .load(detailImageUrl)
            .apply(
                RequestOptions()
                    .override(imageWidth, imageHeight)
                    .downsample(DownsampleStrategy.AT_MOST)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .dontAnimate(),
            )
            .into(mBinding.ivProductDetail)
    }

    /**
     * A blank or null URL clears any Glide request and shows the fallback. Otherwise the fallback
     * is set only when nothing is shown yet. The current drawable becomes the placeholder, so
     * switching configs does not flash an empty view.
     */
    private fun loadPurchaseImage(
        imageView: ImageView,
        imageUrl: String?,
        fallbackRes: Int,
    ) {
        val loadUrl = imageUrl?.takeIf { it.isNotBlank() }
        if (loadUrl == null) {
            Glide.with(this).clear(imageView)
            imageView.setImageResource(fallbackRes)
            hasRenderedHeroArtwork = true
            return
        }
        if (!hasRenderedHeroArtwork && imageView.drawable == null) {
            imageView.setImageResource(fallbackRes)
        }
        hasRenderedHeroArtwork = true
        Glide.with(this)
            .load(loadUrl)
            .placeholder(imageView.drawable)
            .error(fallbackRes)
            .fallback(fallbackRes)
            .dontAnimate()
            .into(imageView)
    }

    /**
     * Levels 5, 4 and 3 have their own art. Any other level uses the enjoy art, with the timing
     * version in hourly mode.
     */
    private fun heroBackgroundForLevel(level: Int, timing: Boolean = false): Int {
        return when (level) {
            5 -> R.drawable.cvm_h5_hero_ios
            4 -> R.drawable.cvm_h5_hero_supreme
            3 -> R.drawable.cvm_h5_hero_flagship
            else -> if (timing) R.drawable.cvm_h5_timing_hero_enjoy else R.drawable.cvm_h5_hero_enjoy
        }
    }

    /**
     * A selected tab gets the theme's active color for text and icon, a white-to-theme gradient
     * with 6 dp corners, and 2 dp side padding. An unselected tab gets white text and icon, no
     * background and no padding.
     */
    private fun renderMonthlyLevelTab(
        tab: TextView,
        level: Int,
        selected: Boolean,
        label: String,
    ) {
        val version = CvmTypeThemeFactory.getPurchaseVisualTheme(level)
        val density = resources.displayMetrics.density
        val cornerRadius = 6f * density

        tab.isSelected = selected
        tab.setTextColor(if (selected) version.activeColor else Color.WHITE)
        tab.setTypeface(tab.typeface, Typeface.BOLD)
        tab.background = if (selected) {
            GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                intArrayOf(Color.WHITE, version.tabGradientEndColor),
            ).apply {
                setCornerRadius(cornerRadius)
            }
        } else {
            null
        }
        tab.setPadding(
            if (selected) (2f * density).roundToInt() else 0,
            0,
            if (selected) (2f * density).roundToInt() else 0,
            0,
        )

        val iconRes = when (level) {
            5 -> R.drawable.cvm_monthly_tab_ios
            4 -> R.drawable.cvm_monthly_tab_supreme
            3 -> R.drawable.cvm_monthly_tab_flagship
            else -> R.drawable.cvm_monthly_tab_enjoy
        }
        // Icon sizes in dp per level, multiplied by density: level 3 at density 2 gives 36×32 px.
        val (sourceWidth, sourceHeight) = when (level) {
            5 -> 16 to 19
            4 -> 18 to 16
            3 -> 18 to 16
            else -> 18 to 19
        }
        val icon = AppCompatResources.getDrawable(requireContext(), iconRes)
            ?.mutate()
            ?.also { drawable ->
                DrawableCompat.setTint(drawable, if (selected) version.activeColor else Color.WHITE)
                drawable.setBounds(
                    0,
                    0,
                    (sourceWidth * density).roundToInt(),
                    (sourceHeight * density).roundToInt(),
                )
            }

        // Compound drawables are cleared because the icon is drawn inline through the span below.
        tab.setCompoundDrawables(null, null, null, null)
        tab.compoundDrawablePadding = 0
        tab.text = if (icon == null) {
            label
        } else {
            // The text starts with U+FFFC and a hair space. The span covers only the first
            // character, which CenteredIconSpan draws as the icon ahead of the label. If the
            // drawable cannot be loaded, the plain label is used.
            SpannableStringBuilder("\uFFFC\u200A")
                .append(label)
                .also { it.setSpan(CenteredIconSpan(icon), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) }
        }
    }

    /**
     * Recolors the hero badge, the config surface and the accent image for the level.
     * onGoodsTabChanged sets the factory's current theme just before this, and both adapters are
     * then redrawn in full.
     */
    private fun applyPurchaseVisualTheme(level: Int) {
        val visualTheme = CvmTypeThemeFactory.getPurchaseVisualTheme(level)

        mBinding.tvMonthlyHeroBadge.backgroundTintList =
            ColorStateList.valueOf(visualTheme.heroBadgeBackgroundColor)
        mBinding.tvMonthlyHeroBadge.setTextColor(visualTheme.heroBadgeTextColor)

        mBinding.ivVersionThemeSurface.imageTintList =
            ColorStateList.valueOf(visualTheme.configSurfaceColor)
        mBinding.ivVersionAccent.imageTintList = null
        val accentFilter = versionAccentColorFilter(level)
        if (accentFilter != null) {
            mBinding.ivVersionAccent.colorFilter = accentFilter
        } else {
            mBinding.ivVersionAccent.clearColorFilter()
        }
        goodConfigAdapter.notifyDataSetChanged()
        goodTimeAdapter.notifyDataSetChanged()
    }

    /**
     * Views looked up by id under the root on first access. applyPackageModeUi writes the hourly
     * label through tvSelectedConfig.
     */
    private val tvSelectedConfig by lazy { mBinding.root.findViewById<TextView>(R.id.tv_selected_config) }
    private val tvBasePrice by lazy { mBinding.root.findViewById<TextView>(R.id.tvBasePrice) }
    private val tvPreNum by lazy { mBinding.root.findViewById<TextView>(R.id.tvPreNum) }
    private val tvAddNum by lazy { mBinding.root.findViewById<TextView>(R.id.tvAddNum) }
    private val tvTotalPrice by lazy { mBinding.root.findViewById<TextView>(R.id.tvTotalPrice) }
    private val reRules by lazy { mBinding.root.findViewById<LinearLayout>(R.id.re_rules) }

    /**
     * Returns null for levels other than 3, 4 and 5, and the caller then clears the filter on the
     * accent image.
     */
    private fun versionAccentColorFilter(level: Int): ColorMatrixColorFilter? {
        val accent = when (level) {
            3 -> Color.parseColor("#FF8A00") to Color.parseColor("#FFD7B3")
            4 -> Color.parseColor("#8D37FF") to Color.parseColor("#DFC6FF")
            5 -> Color.parseColor("#2B282B") to Color.parseColor("#C6C8CE")
            else -> return null
        }
        // Maps luminance 113..210 (with Rec.709 weights) onto the target..source channel range
        fun channel(target: Int, source: Int): FloatArray {
            // Each output channel is target + scale × (L − 113), where L is the weighted
            // luminance. Level 3 green: target 0x8A = 138, source 0xD7 = 215, scale = 77/97 ≈
            // 0.79, so L 113 gives 138 and L 210 gives 215. Alpha passes through unchanged.
            val scale = (source - target) / 97f
            return floatArrayOf(
                0.2126f * scale,
                0.7152f * scale,
                scale * 0.0722f,
                0f,
                target - 113f * scale
            )
        }
        val red = channel(Color.red(accent.first), Color.red(accent.second))
        val green = channel(Color.green(accent.first), Color.green(accent.second))
        val blue = channel(Color.blue(accent.first), Color.blue(accent.second))
        return ColorMatrixColorFilter(
            ColorMatrix(
                floatArrayOf(
                    red[0], red[1], red[2], 0f, red[4],
                    green[0], green[1], green[2], 0f, green[4],
                    blue[0], blue[1], blue[2], 0f, blue[4],
                    0f, 0f, 0f, 1f, 0f
                )
            )
        )
    }

    /**
     * Reloads for the selected tab: shows the skeleton, redraws the hero, clears the region state
     * behind a gray prompt and switches the theme. It then loads configs in a job that replaces
     * any earlier load. It returns at once when no tab is selected.
     */
    private fun onGoodsTabChanged(isMonth: Boolean) {
        val currentItem = goodMonthAdapter.getItemOrNull(goodMonthAdapter.selectIndex) ?: return
        setPurchaseLoading(loading = true)
        renderMonthlyHero(goodMonthAdapter.selectIndex)

        currentBaseConfig = null
        regionOptions = emptyList()
        selectedRegionOption = null
        updateRegionSelectionVisibility()
        mBinding.tvRegionAddress.setText(R.string.choose_zone)
        mBinding.tvRegionAddress.setTextColor(Color.parseColor("#A0A2A6"))
        mCurrState.currGoodId = currentItem.goodId
        CvmTypeThemeFactory.setCurrentTheme(currentItem.goodLevel)
        applyPurchaseVisualTheme(currentItem.goodLevel)
        mBinding.rvParameter.background.level = 1
        // Cleared so durations repaint even when the new tab's first config has the old configId.
        mLastConfigId = null

        fetchGoodJob?.cancel()
        fetchGoodJob = lifecycleScope.launch {
            if (!isAdded) return@launch
            mViewModel.loadConfigs(currentItem.goodId.toString(), isMonth)
        }
    }

    /**
     * Switches between monthly and hourly. The layout is touched only when the view exists. If
     * still added, the goods list is refetched with the first tab selected, and a page view is
     * reported.
     */
    fun updateData(isMonth: Boolean) {
        this.isMonth = isMonth
        if (view != null) {
            setPurchaseLoading(loading = true)
            applyPackageModeUi()
        }
        lifecycleScope.launch {
            if (!isAdded) return@launch
            goodMonthAdapter.updateSelectIndex(0)
            mViewModel.fetchGoodsList()
        }
        Reporter.fire(
            REvent.PV_BUY(
                type = if (isMonth) {
                    "month"
                } else {
                    "timing"
                }
            )
        )
    }


    /** 加载中：只显示占位骨架。 */
    private fun setPurchaseLoading(loading: Boolean) {
        // Loading hides the hero, tab list, content scroll and bottom bar, shows the skeleton and
        // resets purchaseDataReady. Done stops the pulse, restores the alpha and shows the
        // content. The tab list stays gone because the tabs are drawn inside the hero.
        purchaseLoading = loading
        val skeleton = mBinding.root.findViewById<View>(R.id.purchase_skeleton)
        val heroViews = listOf<View>(
            mBinding.monthlyHero,
            mBinding.rvGoodMonth,
            mBinding.purchaseContentScroll,
            mBinding.purchaseBottomBarContainer,
        )

        if (loading) {
            purchaseDataReady = false
            heroViews.forEach { it.gone() }
            skeleton.visible()
            if (purchaseSkeletonAnimator?.isRunning != true) {
                // Pulses the skeleton alpha between 1 and 0.58 over 850 ms, back and forth without
                // end. A running animator is reused rather than stacked.
                purchaseSkeletonAnimator = ObjectAnimator.ofFloat(skeleton, View.ALPHA, 1f, 0.58f).apply {
                    duration = 850L
                    repeatCount = ValueAnimator.INFINITE
                    repeatMode = ValueAnimator.REVERSE
                    start()
                }
            }
        } else {
            purchaseSkeletonAnimator?.cancel()
            purchaseSkeletonAnimator = null
            skeleton.alpha = 1f
            skeleton.gone()
            mBinding.monthlyHero.visible()
            mBinding.rvGoodMonth.gone()
            mBinding.purchaseContentScroll.visible()
            mBinding.purchaseBottomBarContainer.visible()
        }
    }

    /**
     * Called from observeConfigGoodTimes once a duration list is on screen.
     */
    private fun markPurchaseDataReady() {
        purchaseDataReady = true
        revealPurchaseWhenReady()
    }

    private fun revealPurchaseWhenReady() {
        if (purchaseDataReady) {
            setPurchaseLoading(loading = false)
        }
    }

    /**
     * Lays the page out for isMonth: section background, duration title, config label, product
     * artwork, and the order body (shown only for hourly with a config). Hero visibility follows
     * the skeleton state.
     */
    private fun applyPackageModeUi() = mBinding.apply {
        monthlyHero.visibleOrGone(!purchaseLoading)

        rvGoodMonth.gone()
        parameterLayout.gone()
        updateRegionSelectionVisibility()

        versionLayout.setBackgroundResource(
            if (isMonth) R.drawable.bg_cvm_section_card_top else R.drawable.bg_cvm_section_card
        )
        tvChosenTitle.text = if (isMonth) "购买时长" else "计时价格"

        if (isMonth) {
            mCurrState.currConfig?.let { renderSelectedConfigName(it) }
        } else {
            tvSelectedConfig.text = "云豆/小时"
        }

        val currentItem = goodMonthAdapter.getItemOrNull(goodMonthAdapter.selectIndex)
        val currentGoodLevel = currentItem?.goodLevel ?: 1
        val currentConfig = mCurrState.currConfig
        if (currentConfig == null) {
            ivProductDetail.gone()
        } else {
            renderPurchaseArtwork(currentGoodLevel, currentConfig)
        }


        val shouldShowBody = !isMonth && mCurrState.currConfig != null
        llBody.visibleOrGone(shouldShowBody)
    }


    /**
     * Confirming still runs performBuy; cancelling only closes the dialog.
     */
    private fun showIosNotSupportDialog(buyGoodType: String) {
        MessageAlertDialog(requireActivity())
            .setMessage(R.string.ios_not_support_pc).setDialogTitle(R.string.kind_tips)
            .setCancelClickListener(R.string.commons_cancel) { dialog, _ ->
                dialog.dismissDialog()
            }.setTitleCenter(true)
            .setConfirmClickListener(R.string.commons_confirm) { dialog, _ ->
                performBuy()
                dialog.dismissDialog()
            }.showDialog()
    }

    /**
     * A count of 0 or less stops with a toast. An unchecked agreement opens the agreement dialog,
     * whose confirm ticks the box and continues the payment.
     */
    private fun performBuy() {
        if (mCount <= 0) {
            ToastUtils.showLong(R.string.wrong_good_count)
            return
        }
        if (mBinding.cbAgreement.isChecked) {
            startPaymentProcess()
        } else {
            showAgreementConfirmDialog()
        }
    }

    private fun startPaymentProcess() {
        // Runs inside PayManager's verifyStatus callback. A paused duration does nothing. A
        // sold-out config gets a toast for hourly and a preorder for monthly. Anything else goes
        // to the normal payment.
        mPayManager.verifyStatus {
            if (mCurrState.currGoodTimeWrap?.goodTime.isPauseBuy()) return@verifyStatus
            if (mCurrState.currConfig.isSellOut()) {
                if (mCurrState.currGoodTimeWrap is GoodTimeWrap.Hourly) {
                    ToastUtils.showShort(R.string.tips_hourly_not_supported_preorder)
                } else {
                    doPreorderPay()
                }
            } else {
                doAddPay()
            }
        }
    }

    private fun setUpPayUi() {
        mCurrState.currGoodTimeWrap?.let {
            nonCustomized(it)
        }
    }


    /**
     * Prepares the pay section for a duration and replaces any earlier preparation. It reports the
     * choice and reads the per-order maximum from system config, keyed by the SystemConfigEnum
     * class's simple name (10 when missing or unparsable). It then resets the count to 1 and
     * refreshes prices, pay controls and coupons in that order.
     */
    private fun nonCustomized(goodTimeWrap: GoodTimeWrap) {
        mNonCustomizedJob?.cancel()
        mNonCustomizedJob = lifecycleScope.launch {
            val good = goodMonthAdapter.getItemOrNull(goodMonthAdapter.selectIndex) as CloudGood?

            val maxBuyCount = when (goodTimeWrap) {
                is GoodTimeWrap.Monthly -> {
                    Reporter.fire(
                        REvent.ON_CLICK_CREATE_GOOD_CHOOSE(good?.goodName, mCurrState.currConfig?.configName, goodTimeWrap.goodTime.showContent)
                    )
                    SystemConfigEnum.buy_cloud_goods_times::class.java.simpleName
                }

                is GoodTimeWrap.Hourly -> {
                    Reporter.fire(
                        REvent.ON_CLICK_CREATE_GOOD_CHOOSE(good?.goodName, mCurrState.currConfig?.configName, goodTimeWrap.goodTime.showContent)
                    )
                    SystemConfigEnum.buy_cloud_goods_hourly_times::class.java.simpleName
                }

                else -> null
            }?.let {
                val resp = httpCall2(false) { nonCustomizedResp(it, this) } as BaseResponseV2<GetSystemConfigResp?>
                resp.data?.configValue?.toIntOrNull() ?: 10
            }

            // maxBuyCount is null only for GoodTimeWrap kinds other than the two handled. The
            // count limits then stay as they were, but prices, controls and coupons still refresh.
            maxBuyCount?.let {
                updateMaxBuyCountUI(it, goodTimeWrap)
                mBinding.numberEditor.setNumber(1)
            }
            refreshPayUI(goodTimeWrap)
            setupOther(goodTimeWrap)
            fetchCoupon(goodTimeWrap)
        }
    }

    /**
     * A count above the limit only shows a toast, with no repricing. For monthly, a valid change
     * deselects all coupons and refetches the coupons for the new count, and that refetch
     * refreshes the UI. For hourly, the price is refreshed at once.
     */
    private fun updateMaxBuyCountUI(maxBuyCountOneTime: Int, goodTimeWrap: GoodTimeWrap) {
        mBinding.numberEditor.setNumberChangeListener(null)
        mBinding.numberEditor.setNumberChangeListener { currNum: String ->
            currNum.toIntOrNull().let {
                mCount = it ?: 0
                if (mCount > maxBuyCountOneTime) {
                    ToastUtils.showShort(StringUtils.getString(R.string.max_create_vm_tips, maxBuyCountOneTime))
                }else {
                    if (goodTimeWrap is GoodTimeWrap.Monthly) {
                        //月卡 优惠券 数量改变时
                        couponListResp?.couponList?.forEach { it.selected = false }
                        lifecycleScope.launch { this@ComboFragment.monthlyCouponUpdate(goodTimeWrap)  }
                    } else {
                        //小时 优惠券 数量改变
                        refreshPayUI(goodTimeWrap)
                    }
                }
            }
        }
        // A first monthly purchase fetches a separate total limit (1 when missing), uses it as the
        // maximum, resets the editor to 1 and shows that limit. Other cases re-enable the editor
        // and show the per-order maximum.
        if (goodTimeWrap is GoodTimeWrap.Monthly && goodTimeWrap.goodTime.whetherFirstPurchase == true) {
            mMaxBuyCountJob?.cancel()
            mMaxBuyCountJob =  lifecycleScope.launch {
                val resp = httpCall2 { maxBuyCountResp(this) } as BaseResponseV2<GetSystemConfigResp?>
                val totalMaxCount = resp.data?.configValue?.toIntOrNull() ?: 1
                mBinding.numberEditor.setNumber(1)
                mBinding.numberEditor.setMaxNumber(totalMaxCount)
                mBinding.tvMaxCount.text = requireActivity().getString(R.string.max_create_vm_tips, totalMaxCount)
            }
        }else {
            mBinding.numberEditor.enableAll()
            mBinding.tvMaxCount.text = requireActivity().getString(R.string.max_create_vm_tips, maxBuyCountOneTime)
        }

        // These bounds are set synchronously, from 1 to the per-order maximum. The first-purchase
        // request sets its own maximum when it completes.
        mBinding.numberEditor.setMinNumber(1)
        mBinding.numberEditor.setMaxNumber(maxBuyCountOneTime)
    }


    /**
     * Rewires the pay controls each time a duration is prepared. The ALIPAY and WEIXIN rows are
     * exclusive and set mPayType. The programmatic ALIPAY click makes it the default after each
     * rebuild.
     */
    private fun setupOther(goodTimeWrap: GoodTimeWrap) {
        mBinding.llAlipay.setOnClickListener {
            mBinding.ivAlipay.isSelected = true
            mBinding.ivWeixin.isSelected = false
            mBinding.llAlipay.isSelected = true
            mBinding.llWeixin.isSelected = false
            mPayType = PayType.ALIPAY
        }

        mBinding.llWeixin.setOnClickListener {
            mBinding.ivAlipay.isSelected = false
            mBinding.ivWeixin.isSelected = true
            mBinding.llAlipay.isSelected = false
            mBinding.llWeixin.isSelected = true
            mPayType = PayType.WEIXIN
        }

        mBinding.llYundou.setOnClickListener {
            mBinding.ivYundou.isSelected = true
        }
        mBinding.tvGoCharge.click {
            MyBeansActivity.startMyBeansActivity(requireActivity())
        }

        mBinding.llAlipay.performClick()
        mBinding.llCoupon.click {
            // The coupon screen receives copies of the coupons, and only when the loaded list
            // matches the current context. It also gets the price for mCount and the compatible
            // recommended coupon. On return, null clears every selection; otherwise the coupon
            // with the matching id is selected and the rest cleared, then prices refresh.
            val validResp = couponListResp?.takeIf { couponListContext == currentCouponRequestContext() }
            val availableCoupons = validResp?.couponList?.map { it.copy() }
            val basePrice = mCurrState.currGoodTimeWrap?.goodTime?.getTotalPrice(mCount.toBigDecimal())
            PurchaseCouponSelectActivity.start(
                requireActivity(),
                mCurrState,
                availableCoupons,
                basePrice,
                validResp?.findCompatibleRecommendedCoupon(),
            ) { coupon ->
                if (coupon == null) {
                    couponListResp?.couponList?.forEach { it.selected = false }
                } else {
                    val list = couponListResp?.couponList
                    list?.firstOrNull { it.id == coupon.id }.also {
                        it?.selected = true
                        val last = list?.minus(it)
                        last?.forEach {
                            it?.selected = false
                        }
                    }
                }

                refreshPayUI(goodTimeWrap)
            }
        }

        // Hourly orders go straight to the provider check. Monthly orders first show the order
        // confirmation sheet.
        mBinding.tvConfirmBuy.click (3000L) {
            if (goodTimeWrap is GoodTimeWrap.Hourly) {
                continueOrderPayment()
            } else {
                showOrderConfirmationDialog()
            }
        }
    }


    // Moves the order body into the bottom sheet while it is shown and puts it back on dismiss.
    private fun showOrderConfirmationDialog() {
        val llBody = mBinding.llBody
        val contentParent = llBody.parent as? ViewGroup ?: return
        // The original index and layout params let restoreOrderContent put llBody back exactly
        // where it was. The restored flag makes restoring run once. After a restore llBody is GONE
        // until a later refresh shows it.
        val originalIndex = contentParent.indexOfChild(llBody)
        val originalLayoutParams = llBody.layoutParams
        val dialogBinding = DialogCvmOrderConfirmationBinding.inflate(layoutInflater)
        val dialog = BottomSheetDialog(requireContext(), R.style.PurchaseOrderBottomSheetDialog)
        var restored = false

        fun restoreOrderContent() {
            if (restored) return
            restored = true
            (llBody.parent as? ViewGroup)?.removeView(llBody)
            contentParent.addView(llBody, originalIndex, originalLayoutParams)
            llBody.visibility = View.GONE
        }

        contentParent.removeView(llBody)
        dialogBinding.orderContentContainer.addView(
            llBody,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        llBody.visibility = View.VISIBLE

        dialog.setContentView(dialogBinding.root)
        dialog.setOnShowListener {
            val bottomSheet = dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) ?: return@setOnShowListener
            bottomSheet.setBackgroundResource(android.R.color.transparent)
            // The sheet takes 88% of the screen height: 2400 px gives 2112 px. skipCollapsed with
            // STATE_EXPANDED opens it fully.
            bottomSheet.layoutParams.height = (resources.displayMetrics.heightPixels * 0.88f).toInt()
            BottomSheetBehavior.from(bottomSheet).apply {
                skipCollapsed = true
                state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        dialog.setOnDismissListener {
            restoreOrderContent()
        }
        dialogBinding.tvClose.setOnClickListener { dialog.dismiss() }
        // Dismissing first triggers the restore of llBody, then payment continues.
        dialogBinding.tvConfirmOrder.click(3000L) {
            dialog.dismiss()
            continueOrderPayment()
        }
        dialog.show()
    }

    /**
     * A provider type of null or 0 counts as the default provider. Buying goes ahead unless the
     * type is 2, or the provider is default and the good name contains "IOS" in any case. Type 1
     * named "iOS X" buys; type 0 named "ios pro" shows the dialog.
     */
    private fun continueOrderPayment() {
        val selectedGood = goodMonthAdapter.getItemOrNull(goodMonthAdapter.selectIndex) ?: return
        val isVmosProvider = selectedGood.serviceProviderType == null || selectedGood.serviceProviderType == 0
        val isIosGoodName = selectedGood.goodName?.contains("IOS", ignoreCase = true) == true
        if ((selectedGood.serviceProviderType != 2) && !(isVmosProvider && isIosGoodName)) {
            performBuy()
        } else {
            showIosNotSupportDialog(selectedGood.goodName.orEmpty())
        }
    }

    private fun refreshPayUI(currGoodTimeWrap: GoodTimeWrap) {
        if (currGoodTimeWrap is GoodTimeWrap.Hourly) {
            updateHourlyUI(currGoodTimeWrap)
        } else if (currGoodTimeWrap is GoodTimeWrap.Monthly) {
            updateMonthlyUI(currGoodTimeWrap)
        }
    }

    /**
     * Fetches coupons for the current selection. The list and context are cleared and the UI
     * refreshed first, so no coupon shows while loading. The context is stored only when the
     * response is not bad, so failed data never passes the context checks. Every coupon starts
     * deselected.
     */
    private suspend fun fetchCoupon(goodTimeWrap: GoodTimeWrap?) {
        val requestContext = currentCouponRequestContext()
        val requestSerial = ++couponRequestSerial
        couponListResp = null
        couponListContext = null
        mCurrState.currGoodTimeWrap?.let(::refreshPayUI)
        val response = httpCall2 { requestContext.fetchCouponResponse(this) }
        // Drop responses superseded by a newer request or a changed selection.
        if (requestSerial != couponRequestSerial || requestContext != currentCouponRequestContext()) {
            Log.d("ComboFragment", "fetchCoupon: 丢弃过期响应 request=$requestContext")
            return
        }
        couponListResp = response.data
        couponListContext = requestContext.takeIf { !response.isBad() }
        couponListResp?.couponList?.forEach {
            it.selected = false
        }
        mCurrState.currGoodTimeWrap?.let(::refreshPayUI)
    }

    /**
     * Identity of a coupon request: good, config, duration, count and business type. Any change,
     * such as the count going from 1 to 2, makes the loaded list stale for getSelectedCoupon and
     * the pay section.
     */
    private fun currentCouponRequestContext(): CouponRequestContext {
        val businessType = if (mBinding.llYundou.isSelected) {
            CouponItem.Business.BuyBean.value
        } else {
            CouponItem.Business.BuyCVM.value
        }
        return CouponRequestContext(
            mCurrState.currGoodId,
            mCurrState.currConfig?.configId,
            mCurrState.currGoodTimeWrap?.goodTime?.id,
            mCount,
            businessType
        )
    }

    /**
     * Hourly pay section: only the cloud-bean row is shown, and the payment choice, order detail,
     * coupon and totals are hidden. It clears llYundou's selection, so coupon contexts then use
     * the BuyCVM business type.
     */
    private fun updateHourlyUI(hourly: GoodTimeWrap.Hourly) {
        var goodPrice: BigDecimal? = null
        with(mBinding) {
            llAlipay.gone()
            llWeixin.gone()
            llYundou.visible()
            llPaymentOptions.gone()
            llOrderDetailHeader.gone()
            llOrderDetail.gone()
            tvRefundNotice.gone()
            llBody.visible()

            tvPayTitle.visible()
            tvPayTitle.text = "云豆余额"
            tvPayTitle.setTextColor(Color.parseColor("#666666"))
            tvPayTitle.textSize = 12f
            tvPayTitle.setTypeface(tvPayTitle.typeface, android.graphics.Typeface.NORMAL)

            llAmount.gone()
            llCoupon.gone()
            llTotal.gone()
            llYundou.isSelected=false
            tvDiscount1.gone()
            tvDiscount2.gone()
            // The balance uses grouping and up to two decimals: 12345.5 shows as "12,345.5". A
            // missing balance shows a dash.
            val balance = UserManager.userInfo?.accountBalance?.toString()?.toBigDecimalOrNull()
            tvYundouBalance.text = if (balance == null) {
                "- 豆"
            } else {
                DecimalFormat("#,##0.##").format(balance) + " 豆"
            }
            tvGoCharge.text = "去充值"
            // The payable amount is goodPrice × count with trailing zeros stripped: 30 × 2 shows
            // as 60. With no price, the payable view is hidden.
            hourly.goodTime.goodPrice?.let {
                goodPrice = it.toBigDecimal().multiply(mCount.toBigDecimal())
            }
            ViewUtils.setVisible(tvPayable, goodPrice != null)
            goodPrice?.let {
                tvPayable.text = it.stripTrailingZeros().toPlainString() + "豆"
            }
            // The button is locked for a paused duration, disabled with an inventory text for a
            // sold-out config, and otherwise shows the pay label.
            if ((mCurrState.currGoodTimeWrap?.goodTime).isPauseBuy()) {
                tvConfirmBuy.onPauseBuy()
            } else if (mCurrState.currConfig.isSellOut()) {
                tvConfirmBuy.isEnabled = false
                tvConfirmBuy.text = StringUtils.getString(R.string.insufficient_inventory)
                tvConfirmBuy.setBackgroundResource(R.drawable.shape_rect_solid_c46_e6e9f2)
            } else {
                tvConfirmBuy.setText(R.string.pay_immediate)
                tvConfirmBuy.setBackgroundResource(R.drawable.bg_cvm_pay_button)
            }
            setProtocolText(tvAgree, hourlyProtocolText)
        }
    }


    /**
     * Monthly pay section: shows the payment choice, order detail, coupon and totals, and hides
     * the bean row. It then sets the coupon label, agreement, button and discount row from the raw
     * total and the currently valid coupon.
     */
    private fun updateMonthlyUI(monthly: GoodTimeWrap.Monthly): Unit = with(mBinding) {
        llAlipay.visible()
        llWeixin.visible()
        llPaymentOptions.visible()
        llOrderDetailHeader.visible()
        llOrderDetail.visible()
        tvRefundNotice.visible()
        llYundou.gone()

        tvPayTitle.visible()
        tvPayTitle.text = "支付方式"
        
        // 设置字体颜色 #252A34
        tvPayTitle.setTextColor(Color.parseColor("#252A34"))
        
        // 设置字体大小 14sp
        tvPayTitle.textSize = 14f
        
        // 设置字体加粗
        tvPayTitle.setTypeface(tvPayTitle.typeface, Typeface.BOLD)
        
        llAmount.visible()
        llCoupon.visible()
        llTotal.visible()

        // rawTotal is the duration price for mCount before coupons. The label shows the selected
        // coupon's discount text when one applies. Otherwise: have_coupon in red when any loaded
        // coupon is usable; not_enough when some coupon's tryCalCondition(rawTotal) is negative;
        // no_coupon otherwise.
        val rawTotal = getRawTotalPrice()
        // 主价格
        ViewUtils.setVisible(tvPayable, rawTotal != null)
        // 折前价格
        tvDiscount1.gone()
        // 折扣
        tvDiscount2.gone()

        // ---- 总计 ---
        tvAmount.text = StringUtils.getString(R.string.format_rmb, rawTotal)
        
        // ---- 优惠券区域 ----
        if (getSelectedCoupon() == null) {
            // 如果没有选择优惠券，查找符合条件的优惠券
            val availableResp = couponListResp?.takeIf { couponListContext == currentCouponRequestContext() }
            // 先找推荐优惠券
            val recommend = availableResp?.findCompatibleRecommendedCoupon()
            // 再找可使用的优惠券
            val usable = availableResp?.couponList
                ?.filter { it.isUsableForPurchase(rawTotal, it.isSameCouponAs(recommend)) }
                ?: emptyList()
            
            // availableResp is null when no coupon list is loaded, or when the loaded list belongs
            // to a request context other than the current one. A list fetched for an earlier
            // selection therefore never shows coupons as available.
            if (!availableResp?.couponList.isNullOrEmpty()) {
                // 如果有可使用的优惠券
                if (usable.isNotEmpty()) {
                    // 显示有可用优惠券
                    tvCoupon.text = StringUtils.getString(R.string.have_coupon)
                    tvCoupon.setTextColor(ColorUtils.getColor(R.color.red_primary))
                } else {
                    // 找不可用的优惠券
                    val noUsable = couponListResp?.couponList!!.minus(usable.toSet())
                    // 计算不可用的优惠券
                    val unusable = noUsable.count {
                        // 计算优惠券最低消费，用于提示
                        it.tryCalCondition(rawTotal) != null && it.tryCalCondition(rawTotal)!! < BigDecimal(0)
                    }

                    if (unusable > 0) {
                        tvCoupon.text = StringUtils.getString(R.string.not_enough)
                        tvCoupon.setTextColor(ColorUtils.getColor(R.color.t2_color))
                    } else {
                        tvCoupon.text = StringUtils.getString(R.string.no_coupon)
                        tvCoupon.setTextColor(ColorUtils.getColor(R.color.t2_color))
                    }
                }
            } else {
                // 显示无可用优惠券
                tvCoupon.text = StringUtils.getString(R.string.no_coupon)
                tvCoupon.setTextColor(ColorUtils.getColor(R.color.t2_color))
            }


        } else {
            // 如果已经选择优惠券，显示优惠券折扣
            tvCoupon.text = getSelectedCoupon()?.getDiscountShow(rawTotal)
        }

        // ---- 提示文本价格 ---
        rawTotal?.let { total ->
            if (isPauseBuy(mCurrState.currGoodTimeWrap?.goodTime)) {
                // Paused duration: the button is locked and both price fields show the
                // coupon-adjusted price, or the raw total.
                setProtocolText(tvAgree, protocolText)
                tvConfirmBuy.onPauseBuy()
                tvPayable.text = StringUtils.getString(R.string.format_rmb, getFinalPrice() ?: total)
                tvTotal.text = StringUtils.getString(R.string.format_rmb, getFinalPrice() ?: total)
                return@let
            }

            if (isSellOut(mCurrState.currConfig)) {
                // Sold-out config: the button becomes a preorder button with the config's preorder
                // count and the preorder agreement. Payment and total rows are hidden, and the
                // payable field shows the raw total.
                tvConfirmBuy.onPreorder(mCurrState.currConfig?.preOrderEquipmentNumber)
                setProtocolText(tvAgree, getPreorderText())
                tvPayTitle.gone()
                llAmount.gone()
                llCoupon.gone()
                llTotal.gone()
                tvPayable.text = StringUtils.getString(R.string.format_rmb, total)
            } else {
                setProtocolText(tvAgree, protocolText)
                tvConfirmBuy.setText(R.string.pay_immediate)
                tvConfirmBuy.setBackgroundResource(R.drawable.bg_cvm_pay_button)
                
                // 检查是否有选择优惠券
                if(getSelectedCoupon()?.calDiscountPrice(total) != null) {
                    tvCoupon.setTextColor(ColorUtils.getColor(R.color.red_primary))

                }

                // The final price after the coupon is floored at 1.00 by getFinalPrice.
                tvPayable.text = StringUtils.getString(R.string.format_rmb, getFinalPrice() ?: "")
                tvTotal.text = StringUtils.getString(R.string.format_rmb, getFinalPrice() ?: "")
                
                // 更新优惠顶部
                val actualPrice = monthly.goodTime.currentPrice?.toBigDecimal()
                val origin = getSumMoney()
                Log.d("ComboFragment", "tvDiscount2: currentPrice=$actualPrice, sumMoney=$origin, mCount=$mCount")
                if (actualPrice != null && origin != null) {
                    // The discount row is the converted current price × count minus getSumMoney.
                    // With converted values, 39.90 × 2 = 79.80 against a sum of 59.80 gives 20.00.
                    // A zero or negative difference hides both discount views.
                    val timesFee = actualPrice.toCloudVMOSBigDecimal().multiply(BigDecimal.valueOf(mCount.toLong()))
                    val div = timesFee.subtract(origin).setScale(2, BigDecimal.ROUND_HALF_UP)
                    Log.d("ComboFragment", "tvDiscount2: discount=$div")
                    tvDiscount2.text = StringUtils.getString(R.string.format_rmb, div)
                    tvDiscount1.visibleOrGone(div > BigDecimal.ZERO)
                    tvDiscount2.visibleOrGone(div > BigDecimal.ZERO)
                } else {
                    Log.d("ComboFragment", "tvDiscount2: currentPrice or sumMoney is null, hide discount")
                    tvDiscount1.gone()
                    tvDiscount2.gone()
                }
            }
        }



    }


    /**
     * The span covers the first occurrence of the agreement name in the full text. Tapping it
     * opens the purchase agreement in the web view.
     */
    private fun buildProtocolText(): Spannable {
        val protocolText = ResUtil.getString(R.string.vmos_vip)
        val subStr = ResUtil.getString(R.string.vmos_vip_purchase_agreement)
        val protocolIndex = protocolText.indexOf(subStr)
        return SpannableString.valueOf(protocolText).apply {
            this.setSpan(
                ClickableSpan(
                    ResUtil.getColor(R.color.b1_color),
                    false,
                    ::protocolTextClick
                ),
                protocolIndex,
                protocolIndex + subStr.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
    }

    private fun protocolTextClick(view: View) {
        WebViewActivity.startWebViewActivity(
            AppContext.getContext(),
            StringUtils.getString(R.string.vmos_purchase_agreement),
            "https://agreement.example/agreement/index.html?code=VIP_PURCHASE_AGREEMENT"
        )
    }

    /**
     * 构建计时产品的协议文本
     */
    private fun buildHourlyProtocolText(): Spannable {
        // The agreement name is inserted into the sentence, so indexOf finds it and the span
        // covers exactly that name.
        val protocolText = ResUtil.getString(R.string.vmos_vip_purchase_agreement)
        val subStr = "您正在购买Demo云手机的VIP服务，购买前请仔细阅读并同意$protocolText，除法律规定情形外，该商品与服务不支持退款！"
        val protocolIndex = subStr.indexOf(protocolText)
        return SpannableString.valueOf(subStr).apply {
            this.setSpan(
                ClickableSpan(
                    ResUtil.getColor(R.color.b1_color),
                    false,
                    ::hourlyProtocolTextClick
                ),
                protocolIndex,
                protocolIndex + protocolText.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * 计时产品协议点击事件
     */
    private fun hourlyProtocolTextClick(view: View) {
        WebViewActivity.startWebViewActivity(
            AppContext.getContext(),
            StringUtils.getString(R.string.vmos_purchase_agreement),
            "https://agreement.example/agreement/index.html?code=VIP_PURCHASE_AGREEMENT"
        )
    }

    // 获取原始总价（未计算优惠券）
    private fun getRawTotalPrice(): BigDecimal? {
        // The duration's total for mCount, or null without a duration.
        return mCurrState.currGoodTimeWrap?.goodTime?.getTotalPrice(mCount.toBigDecimal())
    }

    // 获取最终价格（已计算优惠券）
    private fun getFinalPrice(): BigDecimal? {
        // A total of 10.00 with a 9.50 discount leaves 0.50 and becomes 1.00; exactly 1 also
        // becomes 1.00. Without a usable coupon the total is returned unchanged.
        val total = getRawTotalPrice() ?: return null
        val discount = getSelectedCoupon()?.calDiscountPrice(total)?.let { total.subtract(it) } ?: return total
        return if (discount <= BigDecimal(1)) BigDecimal(1).setScale(2) else discount
    }


    /**
     * Built once. The linked part opens the preorder rules dialog.
     */
    private val preorderTextDelegate = lazy {
        val agreementPrefix = StringUtils.getString(R.string.preorder_agreement_1)
        val preorderLinkText = StringUtils.getString(R.string.preorder_agreement_2)
        val startIndex = agreementPrefix.indexOf(preorderLinkText)
        SpannableString.valueOf(agreementPrefix).apply {
            setSpan(
                ClickableSpan(ResUtil.getColor(R.color.b1_color), false) { showPreorderDialog() },
                startIndex,
                startIndex + preorderLinkText.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * Like getFinalPrice, but starts from goodPrice cut to a long and converted through
     * toCloudVMOSBigDecimal. It returns null without a duration or price. updateMonthlyUI
     * subtracts it from the current price to get the discount row.
     */
    private fun getSumMoney(): BigDecimal? {
        val item = mCurrState.currGoodTimeWrap ?: return null
        val goodPrice = item.goodTime.goodPrice
            ?.toLong()
            ?.toBigDecimal()
            ?: return null
        val payPrice = goodPrice.toCloudVMOSBigDecimal().multiply(mCount.toBigDecimal())
        val selectedCoupon = getSelectedCoupon()
        val couponMoney = selectedCoupon?.calDiscountPrice(payPrice) ?: BigDecimal.ZERO
        val result = payPrice.subtract(couponMoney)
        // With a coupon applied the amount to pay never drops below 1
        val sumMoney = if (selectedCoupon != null && result < BigDecimal.ONE) {
            BigDecimal.ONE.setScale(2)
        } else {
            result
        }
        Log.d(
            "ComboFragment",
            "getSumMoney: goodPrice=$goodPrice, mCount=$mCount, payPrice=$payPrice, " +
                "couponId=${selectedCoupon?.couponId}, couponMoney=$couponMoney, result=$result, sumMoney=$sumMoney"
        )
        return sumMoney
    }

    /**
     * Returns the selected coupon only when the list matches the current context and the coupon is
     * still usable for the current raw total. Otherwise it clears the coupon's selected flag, so
     * lowering the count below a coupon's threshold drops that coupon.
     */
    private fun getSelectedCoupon(): CouponItem? {
        if (couponListContext != currentCouponRequestContext()) return null
        val item = couponListResp?.couponList?.firstOrNull { it.selected } ?: return null
        val availableRecommendedCoupon = couponListResp?.findCompatibleRecommendedCoupon()
        val isUsableForCurrentAmount = item.isUsableForPurchase(
            rawTotalPrice = getRawTotalPrice(),
            isRecommended = item.isSameCouponAs(availableRecommendedCoupon)
        )
        if (isUsableForCurrentAmount) {
            return item
        }
        item.selected = false
        return null
    }

    /**
     * LinkMovementMethod is what lets the ClickableSpan react to taps.
     */
    private fun setProtocolText(textView: TextView?, spannable: Spannable) {
        textView?.apply {
            movementMethod = LinkMovementMethod.getInstance()
            setHintTextColor(ResUtil.getColor(R.color.transparent_color))
            text = spannable
        }
    }

    private fun getPreorderText(): Spannable = preorderTextDelegate.value

    /**
     * Confirming records the first preorder, so doPreorderPay stops showing this dialog.
     */
    private fun showPreorderDialog() {
        XPopup.Builder(context)
            .dismissOnTouchOutside(true)
            .isDestroyOnDismiss(true)
            .asCustom(PreorderConfirmView(requireContext()) {
                setFirstExecutionPreorder()
            })
            .show()
    }

    /**
     * Fetches the server price for a duration. On success it writes goodPrice into the duration
     * and refreshes the pay section. On failure the amount, total and payable fields show "--" and
     * the discount views are hidden.
     */
    suspend fun fetchGoodPrice(item: GoodTimeWrap) {
        val resp = httpCall2(false) {
            fetchGoodPriceResp(item, this@ComboFragment)
        }
        // The selection may have changed while the request ran; a stale price is dropped
        val currGoodTimeWrap = mCurrState.currGoodTimeWrap
        val currentGoodTimeId = currGoodTimeWrap?.goodTime?.id
        if (currentGoodTimeId != item.goodTime.id) {
            Log.d("ComboFragment", "fetchGoodPrice: goodTimeId=${item.goodTime.id} 已过期，当前为 ${currGoodTimeWrap?.goodTime?.id}，丢弃结果")
            return
        }
        if (resp.isOk()) {
            item.goodTime.goodPrice = (resp.data as GetGoodPriceResp?)?.goodPrice
            refreshPayUI(item)
        } else {
            mBinding.tvAmount.text = StringUtils.getString(R.string.format_rmb, "--")
            mBinding.tvTotal.text = StringUtils.getString(R.string.format_rmb, "--")
            mBinding.tvPayable.text = StringUtils.getString(R.string.format_rmb, "--")
            mBinding.tvDiscount1.gone()
            mBinding.tvDiscount2.gone()
        }
    }

    /**
     * 执行支付
     */
    private fun doAddPay() {
        // Payment for the current duration, run in the lifecycle scope after the fragment and the
        // duration are checked.
        lifecycleScope.launch {
            if (!this@ComboFragment.isAdded) return@launch
            val goodTimeWrap = mCurrState.currGoodTimeWrap
            if (goodTimeWrap == null) return@launch

            when (goodTimeWrap) {
                is GoodTimeWrap.Hourly -> {
                    // The hourly cost in beans is goodPrice as a long × count, or 0 without a
                    // price. With 30 × 3 = 90 against a balance of 80, the recharge dialog opens
                    // and payment stops.
                    val priceRange = goodTimeWrap.goodTime.goodPrice?.let {
                        BigDecimal.valueOf(it.toLong())
                            .multiply(
                                BigDecimal.valueOf(
                                    mCount.toLong()
                                )
                            )
                    } ?: BigDecimal.valueOf(0L)

                    Reporter.fire(REvent.ON_CLICK_CREATE_GOOD_BUY(
                        mCurrState.currConfig?.configName,
                        goodTimeWrap.goodTime.showContent,
                        mPayType.value.toString(),
                        mCount.toString()
                    ))

                    // 余额检查, 用于检测余额是否充足, 如果不充足提示充值
                    val userBalance = UserManager.currentUserInfo?.accountBalance ?: 0L
                    val cost = priceRange.toInt()
                    if (userBalance - cost < 0L) {
                        MessageAlertDialog(requireContext())
                            .setMessage(R.string.v_bean_insufficient)
                            .setDialogTitle(R.string.purchase_prompt)
                            .setConfirmClickListener(R.string.go_recharge) { dialog, _ ->
                                MyBeansActivity.startMyBeansActivity(
                                    requireContext()
                                )
                                dialog.dismissDialog()
                            }.showDialog()
                        return@launch
                    }

                    // 检测有效机型ID
                    val currGoodId = mCurrState.currGoodId ?: return@launch
                    // 检测有效时段ID
                    val goodTimeId = goodTimeWrap.goodTime.id ?: run {
                        Log.w("Utils", "Warning: payHourly id is null.")
                        return@launch
                    }
                    mViewModel.payHourly(
                        mPayManager,
                        priceRange.toInt(),
                        mCount, currGoodId, goodTimeId, mCurrState.rememberGroupId
                    )
                }

                is GoodTimeWrap.Monthly -> {
                    try {
                        val currGoodId = mCurrState.currGoodId
                        if (currGoodId != null) {
                            // Monthly prepay: orderPrice is in cents, taken from the final price
                            // (29.90 becomes 2990). Coupon ids come from the currently valid
                            // selection. regionId is null for the default region. goodsName is
                            // "name-title", or the title alone when the good has no name.
                            val prepayInfoData = PrepayInfoData(
                                goodId = currGoodId,
                                goodNum = mCount,
                                goodTimeId = goodTimeWrap.goodTime.id ?: run {
                                    Log.w("ComboFragment", "doPay id is null.")
                                    return@launch
                                },
                                orderPrice = getFinalPrice()?.multiply(BigDecimal(100))
                                    ?.setScale(0),  // 以分为单位, 除以100得到真实金额
                                payType = mPayType.value,
                                couponId = getSelectedCoupon()?.couponId?.toInt(),
                                couponUserId = getSelectedCoupon()?.id?.toInt(),
                                userGroupId = mCurrState.rememberGroupId,
                                configName = goodTimeWrap.goodTime.showContent,
                                goodsName = (goodMonthAdapter.getItemOrNull(goodMonthAdapter.selectIndex) as? CloudGood)
                                    ?.let { good ->
                                        val name = good.goodName
                                        if (name.isNullOrEmpty()) goodTimeWrap.title
                                        else "$name-${goodTimeWrap.title}"
                                    } ?: goodTimeWrap.title,
                                regionId = selectedRegionOption?.id?.toLongOrNull(),
                            )

                            Reporter.fire(REvent.ON_CLICK_CREATE_GOOD_BUY(
                                mCurrState.currConfig?.configName,
                                goodTimeWrap.goodTime.showContent,
                                mPayType.value.toString(),
                                mCount.toString()
                            ))

                            mPayManager.getPay(mPayType).doPay(prepayInfoData)
                        }
                    } catch (e: Exception) {
                        val errorMsg = "Failed to ${ThrowableUtils.getFullStackTrace(e)}"
                        Log.w("Utils", "Warning: $errorMsg")
                        ToastUtils.showShort(R.string.pay_failed)
                    }
                }
            }
        }
    }

    /**
     * 执行预订支付
     */
    private fun doPreorderPay() {
        // 预约规则提示
        if (isFirstExecutionPreorder()) {
            // The first preorder only shows the rules dialog and stops; the user then taps buy
            // again.
            showPreorderDialog()
            return
        }
        lifecycleScope.launch {
            val goodTimeWrap = mCurrState.currGoodTimeWrap ?: return@launch
            if (goodTimeWrap !is GoodTimeWrap.Monthly) return@launch
            val currGoodId = mCurrState.currGoodId ?: return@launch
            val goodTime = goodTimeWrap.goodTime
            val price = goodTime.goodPrice ?: run {
                Log.w("Utils", "Warning: loader.goodPrice is null.")
                return@launch
            }
            val goodTimeId = goodTime.id ?: run {
                Log.w("ComboFragment", "doPreorderPay id is null.")
                return@launch
            }

            // The preorder price is the duration's goodPrice × count, with no coupon applied.
            val createPreorderRequest = CreatePreorderRequest(
                goodId = currGoodId.toLong(),
                goodNum = mCount,
                goodTimeId = goodTimeId.toLong(),
                payType = mPayType.value.toString(),
                orderPrice = price * mCount
            )
            mPayManager.getPay(mPayType).createPreorder(createPreorderRequest)
        }
    }



    /**
     * 监听月付支付状态
     */
    private fun observeMonthlyPayStatue() {
        mPayManager.payStatue.observe(this) { statue -> observeMonthlyPayStatue(statue) }
    }

    /**
     * A stock shortage opens the region dialog. In-progress and retry states close it. Success
     * reports, shows a toast, and then either preorders or creates the pod. createCloudPod posts
     * CREATE_CLOUD_POD_YES or CREATE_CLOUD_POD_NO back into the same LiveData, which re-enters
     * this method. Unlisted states are ignored.
     */
    private fun observeMonthlyPayStatue(state: PayStatue) {
        Log.d(TAG, "observeMonthlyPayStatue: status=$state")
        when (state) {
            is PayStatue.REGION_STOCK_SHORTAGE -> {
                showRegionStockShortageDialog(state)
            }
            PayStatue.RE_PAY_NO -> {
                dismissRegionStockShortageDialog()
            }
            PayStatue.RE_PAY_YES -> {
                dismissRegionStockShortageDialog()
            }
            PayStatue.PAYING_ALIPAY -> {
                dismissRegionStockShortageDialog()
            }
            PayStatue.PAYING_WEIXIN -> {
                dismissRegionStockShortageDialog()
            }

            PayStatue.ALIPAY_YES,
            PayStatue.WEIXIN_YES -> {
                dismissRegionStockShortageDialog()
                if (CvmActivity.IS_FROM_ACTIVITY) {
                    Reporter.fire(REvent.ON_EVENT_RESULT_PAY(GsonUtils.toJson(mPayManager.prepayInfoData), "1"))
                }
                ToastUtils.showLong(R.string.pay_success)
                if (mCurrState.currConfig.isSellOut()) {// 无货,支付成功跳转预约界面
                    GlobalEventBus.getInstance().publisher.post(EventMessage("PREORDER_SUCCESS"))
                    goHome()
                    requireContext().startActivity(Intent(context, PreorderListActivity::class.java))
                } else {
                    createCloudPod()
                }
            }

            is PayStatue.CREATE_CLOUD_POD_YES,
            PayStatue.PAY_YES_BUT_NEED_CREATE_CLOUD_POD,
            PayStatue.PAY_HOURLY_YES -> {
                GlobalEventBus.getInstance().publisher.post(EventMessage("createCvmSuccess"))
                if (state is PayStatue.CREATE_CLOUD_POD_YES) {
                    lifecycleScope.launch { payCreatedFlow(state) }
                } else {
                    goHome()
                }
            }

            PayStatue.ALIPAY_NO,
            PayStatue.WEIXIN_NO -> {
                if (CvmActivity.IS_FROM_ACTIVITY) {
                    Reporter.fire(REvent.ON_EVENT_RESULT_PAY(GsonUtils.toJson(mPayManager.prepayInfoData), "0"))
                }
                lifecycleScope.launch { payFailedFlow() }
            }

            else -> {}
        }
    }

    /**
     * The region name is found by the shortage region id, then by the selected option, then a
     * fixed label. The alternatives exclude the short region and any id that is not numeric.
     * Retries clear orderId: onRandom sends type 2 with no region, and onSpecified sends type 1
     * with the chosen region.
     */
    private fun showRegionStockShortageDialog(state: PayStatue.REGION_STOCK_SHORTAGE) {
        dismissRegionStockShortageDialog()
        val info = state.stock
        val currentRegionName = regionOptions.firstOrNull { it.id == info.regionId.toString() }?.name
            ?: selectedRegionOption.let { if (it != null) it.name else "指定地区" }
        val alternativeRegions = regionOptions
            .filter { it.id != info.regionId.toString() && it.id.toLongOrNull() != null }
        regionStockShortageDialog = RegionStockShortageDialog(
            context = requireContext(),
            stock = info,
            primaryRegionName = currentRegionName,
            options = alternativeRegions,
            onRandom = {
                retryRegionStockShortage(
                    state.prepayInfoData.copy(orderId = null, shortageAllocationType = 2, regionId = null)
                )
            },
            onSpecified = { region ->
                retryRegionStockShortage(
                    state.prepayInfoData.copy(
                        orderId = null,
                        shortageAllocationType = 1,
                        regionId = region.id.toLongOrNull()
                    )
                )
            }
        ).also { it.show() }
    }

    private fun retryRegionStockShortage(prepayInfoData: PrepayInfoData) {
        lifecycleScope.launch {
            mPayManager.getPay(mPayType).doPay(prepayInfoData)
        }
    }

    private fun dismissRegionStockShortageDialog() {
        regionStockShortageDialog?.dismiss()
        regionStockShortageDialog = null
    }

    private fun observeHourlyPayStatue() {
        if (!isAdded) return

        // Hourly pay codes: 1015 opens a recharge dialog, 1017 shows an out-of-stock toast, and
        // other values are ignored.
        mViewModel.payHourlyL.observe(this) {
            when (it) {
                1015 -> {
                    MessageAlertDialog(requireContext())
                        .setMessage(R.string.home_cvm_boot_failure_by_vbean_not_enough)
                        .setDialogTitle(R.string.home_cvm_boot_failure)
                        .setCancelClickListener(R.string.commons_cancel, null)
                        .setConfirmClickListener(R.string.go_recharge) { dialog, _ ->
                            MyBeansActivity.startMyBeansActivity(requireContext())
                            dialog.dismissDialog()
                        }.showDialog()
                }
                1017 -> {
                    ToastUtils.showLong(R.string.commons_cvm_out_of_stock)
                }
            }
        }
    }

    fun goHome() {
        MainActivity.startMainActivityActivity(ActivityUtils.getTopActivity(), MainActivity.TAB_HOME)
    }

    /**
     * Does nothing without an order id. The result is posted as a pay status rather than handled
     * here.
     */
    private fun createCloudPod() {
        val orderId = mPayManager.orderId
        if (orderId.isNullOrEmpty()) return
        lifecycleScope.launch {
            val res = mPayManager.getPay(mPayType).createCloudPod(orderId)
            mPayManager.payStatue.postValue(
                if (res) {
                    PayStatue.CREATE_CLOUD_POD_YES(orderId)
                } else {
                    PayStatue.CREATE_CLOUD_POD_NO
                }
            )
        }
    }

    /**
     * Every event reaching this subscriber (registered for "WX_PAY_FINISH") posts WEIXIN_NO. The
     * pay observer turns that into payFailedFlow. Events are ignored while the fragment is
     * detached.
     */
    override fun onEventMessageReceive(eventMessage: EventMessage) {
        Log.d(TAG, "onEventMessageReceive eventMessage: $eventMessage")
        if (!isAdded || activity == null) {
            Log.w(TAG, "onEventMessageReceive: Fragment not attached, ignoring event. isAdded=$isAdded")
            return
        }
        mPayManager.payStatue.postValue(PayStatue.WEIXIN_NO)
    }

    private fun showAgreementConfirmDialog() {
        XPopup.Builder(requireContext())
            .dismissOnBackPressed(true)
            .dismissOnTouchOutside(true)
            .asCustom(AgreementConfirmDialog(requireContext(), {
                mBinding.cbAgreement.isChecked = true
                startPaymentProcess()
            })).show()
    }

    /**
     * The dialog and the animator are released before super.onDestroy, and the event subscription
     * is removed after it.
     */
    override fun onDestroy() {
        dismissRegionStockShortageDialog()
        purchaseSkeletonAnimator?.cancel()
        purchaseSkeletonAnimator = null
        super.onDestroy()
        mSub.unregister()
    }

    private fun setGameAdapter() {
    }

    /** A changed count re-prices the monthly package and asks for the coupons that fit it. */
    private suspend fun monthlyCouponUpdate(goodTimeWrap: GoodTimeWrap.Monthly) {
        fetchCoupon(goodTimeWrap)
    }

    /** Durations of the chosen Android version become the current ones. */
    private suspend fun multiAndroidVersionAdapterUpdate(config: Config) {
        if (!isAdded) return
        mViewModel.filterGoodTimes(config, isMonth)
        mCurrState.currConfig = config
    }

    /** A failed or cancelled payment: say so and stay on the page for another try. */
    private suspend fun payFailedFlow() {
        dismissRegionStockShortageDialog()
        ToastUtils.showShort(R.string.pay_failed)
    }

    /**
     * Compared by value: a loaded coupon list stays valid only while all five fields equal the
     * current ones.
     */
    data class CouponRequestContext(
        val goodId: Int?,
        val configId: Int?,
        val goodTimeId: Int?,
        val goodCount: Int,
        val businessType: Int
    )

    /**
     * HeroContent is the static per-level hero. HeroCopy replaces only its badge and description,
     * and HeroSpec holds one spec label.
     */
    private data class HeroContent(
        val badge: String,
        val title: String,
        val description: String,
        val specs: List<String>
    )

    private data class HeroCopy(
        val badge: String,
        val description: String
    )

    private data class HeroSpec(

        val name: String

    )

}
