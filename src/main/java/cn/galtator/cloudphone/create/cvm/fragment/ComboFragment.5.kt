package cn.galtator.cloudphone.create.cvm.fragment

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.create.adapter.GoodTimeWrap
import cn.galtator.cloudphone.create.cvm.CvmStateHolder
import cn.galtator.cloudphone.create.cvm.CvmTypeThemeFactory
import cn.galtator.cloudphone.create.cvm.NewCvmModel
import cn.galtator.cloudphone.helper.report.REvent
import cn.galtator.cloudphone.helper.report.Reporter
import cn.galtator.cloudphone.service.vo.Config
import cn.galtator.cloudphone.service.vo.PurchaseRegionOption
import cn.galtator.cloudphone.service.vo.isPauseBuy
import cn.galtator.cloudphone.service.vo.isSellOut
import com.blankj.utilcode.util.ToastUtils
import com.lxj.androidktx.core.visible
import com.lxj.androidktx.core.visibleOrGone
import com.galtator.R
import com.galtator.databinding.LayoutComboFragmentBinding
import com.galtator.utils.gone
import com.britenia.ability.foundation.message.eventbus.IEventMessageReceiver
import com.britenia.baseview.BaseCompatFragment
import com.britenia.baseview.MessageAlertDialog
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@SuppressLint("SetTextI18n")
class ComboFragment : BaseCompatFragment<LayoutComboFragmentBinding>(), IEventMessageReceiver {
    val mViewModel by viewModels<NewCvmModel>()
    var mCount = 0
    private var fetchGoodJob: Job? = null // 用于取消之前的请求
    private var mLastConfigId: Int? = null

    private var regionOptions: List<PurchaseRegionOption> = emptyList()
    private var selectedRegionOption: PurchaseRegionOption? = null
    private var currentBaseConfig: Config? = null
    private var isMonth = false
    private lateinit var mCurrState: CvmStateHolder
    private val tvSelectedConfig by lazy { mBinding.root.findViewById<TextView>(R.id.tv_selected_config) }
    private val tvBasePrice by lazy { mBinding.root.findViewById<TextView>(R.id.tvBasePrice) }
    private val tvPreNum by lazy { mBinding.root.findViewById<TextView>(R.id.tvPreNum) }
    private val tvAddNum by lazy { mBinding.root.findViewById<TextView>(R.id.tvAddNum) }
    private val tvTotalPrice by lazy { mBinding.root.findViewById<TextView>(R.id.tvTotalPrice) }
    private val reRules by lazy { mBinding.root.findViewById<LinearLayout>(R.id.re_rules) }
    private var purchaseLoading = false
    private var purchaseDataReady = false
    private var purchaseSkeletonAnimator: ObjectAnimator? = null

    private fun versionAccentColorFilter(level: Int): ColorMatrixColorFilter? {
        val accent = when (level) {
            3 -> Color.parseColor("#FF8A00") to Color.parseColor("#FFD7B3")
            4 -> Color.parseColor("#8D37FF") to Color.parseColor("#DFC6FF")
            5 -> Color.parseColor("#2B282B") to Color.parseColor("#C6C8CE")
            else -> return null
        }
        // Maps luminance 113..210 (with Rec.709 weights) onto the target..source channel range
        fun channel(target: Int, source: Int): FloatArray {
            // Each output channel runs from target at luminance 113 to source at 210, and 97 is
            // that span. For level 3 green, 0x8A=138 and 0xD7=215 give scale 77/97≈0.794, so
            // luminance 113 maps to 138 and 210 maps to 215. Red has equal ends (255), so scale is
            // 0 and red stays at a constant 255.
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
        // Every colour row reads the pixel's weighted luminance rather than its own channel, so
        // the result is a single-hue tint. Alpha passes through unchanged.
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

    private fun onGoodsTabChanged(isMonth: Boolean) {
        // With no selected item this returns before the skeleton is shown, so the current UI stays
        // as it is.
        val currentItem = goodMonthAdapter.getItemOrNull(goodMonthAdapter.selectIndex) ?: return
        setPurchaseLoading(loading = true)
        renderMonthlyHero(goodMonthAdapter.selectIndex)

        // Region and config state from the previous good is cleared before the new configs load,
        // so a stale region or config id cannot carry over to the new good.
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
        mLastConfigId = null

        // Cancelling the earlier job stops a slower load for the previous good from finishing
        // after this one.
        fetchGoodJob?.cancel()
        fetchGoodJob = lifecycleScope.launch {
            if (!isAdded) return@launch
            mViewModel.loadConfigs(currentItem.goodId.toString(), isMonth)
        }
    }

    fun updateData(isMonth: Boolean) {
        this.isMonth = isMonth
        // mBinding is only usable once the view exists. Before that, only the state and the fetch
        // are updated.
        if (view != null) {
            setPurchaseLoading(loading = true)
            applyPackageModeUi()
        }
        lifecycleScope.launch {
            if (!isAdded) return@launch
            // The selection returns to the first item before the list is refetched.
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
        purchaseLoading = loading
        val skeleton = mBinding.root.findViewById<View>(R.id.purchase_skeleton)
        val heroViews = listOf<View>(
            mBinding.monthlyHero,
            mBinding.rvGoodMonth,
            mBinding.purchaseContentScroll,
            mBinding.purchaseBottomBarContainer,
        )

        if (loading) {
            // A reveal needs a fresh markPurchaseDataReady after every loading call, because this
            // clears the ready flag.
            purchaseDataReady = false
            heroViews.forEach { it.gone() }
            skeleton.visible()
            // Repeated loading calls reuse the running pulse instead of starting another animator
            // on the same view.
            if (purchaseSkeletonAnimator?.isRunning != true) {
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
            // Cancelling can stop the pulse partway down, so alpha is restored before the skeleton
            // is reused.
            skeleton.alpha = 1f
            skeleton.gone()
            mBinding.monthlyHero.visible()
            // The goods list stays hidden even after loading ends.
            mBinding.rvGoodMonth.gone()
            mBinding.purchaseContentScroll.visible()
            mBinding.purchaseBottomBarContainer.visible()
        }
    }

    private fun markPurchaseDataReady() {
        purchaseDataReady = true
        revealPurchaseWhenReady()
    }

    private fun revealPurchaseWhenReady() {
        if (purchaseDataReady) {
            setPurchaseLoading(loading = false)
        }
    }

    private fun applyPackageModeUi() = mBinding.apply {
        // The hero stays hidden while loading, so this cannot override the skeleton.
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
        // With no selected item, artwork falls back to level 1.
        val currentGoodLevel = currentItem?.goodLevel ?: 1
        val currentConfig = mCurrState.currConfig
        if (currentConfig == null) {
            ivProductDetail.gone()
        } else {
            renderPurchaseArtwork(currentGoodLevel, currentConfig)
        }


        // The body shows only in timing mode and only once a config is chosen.
        val shouldShowBody = !isMonth && mCurrState.currConfig != null
        llBody.visibleOrGone(shouldShowBody)
    }


    private fun showIosNotSupportDialog(buyGoodType: String) {
        MessageAlertDialog(requireActivity())
            .setMessage(R.string.ios_not_support_pc).setDialogTitle(R.string.kind_tips)
            .setCancelClickListener(R.string.commons_cancel) { dialog, _ ->
                dialog.dismissDialog()
            }.setTitleCenter(true)
            .setConfirmClickListener(R.string.commons_confirm) { dialog, _ ->
                performBuy()
                // The purchase starts before the dialog closes.
                dialog.dismissDialog()
            }.showDialog()
    }

    private fun performBuy() {
        // A zero or negative count is rejected before the agreement is checked.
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
        mPayManager.verifyStatus {
            // When buying is paused, the check returns without any message.
            if (mCurrState.currGoodTimeWrap?.goodTime.isPauseBuy()) return@verifyStatus
            // Sold-out configs take the preorder path. Hourly goods cannot be preordered, so they
            // only get a toast.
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
        // Nothing is set up until a good time is selected.
        mCurrState.currGoodTimeWrap?.let {
            nonCustomized(it)
        }
    }

}
