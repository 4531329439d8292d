package cn.galtator.cloudphone.create.cvm.fragment

import android.view.LayoutInflater
import android.view.View
import androidx.core.view.isVisible
import cn.galtator.cloudphone.create.adapter.GoodTimeWrap
import cn.galtator.cloudphone.create.adapter.ImageData
import cn.galtator.cloudphone.create.cvm.CvmStateHolder
import cn.galtator.cloudphone.service.vo.CloudGood
import cn.galtator.cloudphone.service.vo.Config
import cn.galtator.cloudphone.service.vo.GoodMonthDetailData
import com.lxj.androidktx.core.click
import com.lxj.androidktx.core.visibleOrGone
import com.tencent.mars.xlog.Log
import com.galtator.databinding.ItemFooterExpandViewBinding
import com.galtator.databinding.LayoutComboFragmentBinding
import com.galtator.utils.gone
import com.britenia.ability.foundation.message.eventbus.IEventMessageReceiver
import com.britenia.baseview.BaseCompatFragment

class ComboFragment : BaseCompatFragment<LayoutComboFragmentBinding>(), IEventMessageReceiver {

    companion object {
        private const val TAG = "ComboFragment"
    }


    // ====== 状态 ======
    internal val mCurrState: CvmStateHolder = CvmStateHolder()
    internal var isMonth: Boolean = false
    private var hasRenderedHeroArtwork: Boolean = false
    private var purchaseLoading: Boolean = false

    private var mDefaultConfigId: Int? = 0        // 默认选中的套餐配置 ID（一次性消费）
    private var mDefaultGoodTimeId: Int? = 0   // 默认选中的时长 ID（一次性消费）
    private var mDefaultGoodMonthId: Int? = null
    private var mLastConfigId: Int? = null               // 上次刷新的配置 ID，用于去重，避免重复刷新

    private fun setGoodConfigAdapter() {
        mBinding.rvConfigIds.adapter = goodConfigAdapter
        mViewModel.configLiveData.observe(viewLifecycleOwner) { config ->
            if (config == null) return@observe
            // A config with the same configId as the last one rendered skips the whole refresh, so
            // the list, the default selection and the hero state stay as they are.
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
            goodTimeAdapter.hourlyConfigName =
                config.configName?.takeIf { it.isNotBlank() } ?: config.versionConfigName ?: ""
            goodTimeAdapter.hourlyDescription = config.configBlurb ?: ""

            // 默认只展示前几项，其余通过底部展开
            val count = if (isMonth) 3 else 2
            if (goodTimeWraps.size > count) {
                addTimeFooterExpandView(goodTimeWraps)
            } else {
                goodTimeAdapter.removeAllFooterView()
            }
            Log.e(TAG, "setGoodConfigAdapter: size =  ${goodTimeWraps.take(count).toMutableList().size}")
            goodTimeAdapter.setNewInstance(goodTimeWraps.take(count).toMutableList())
            goodTimeAdapter.updateSelectIndex(0)

            // mDefaultGoodTimeId starts at 0, so the first render looks for id 0. It is used once
            // and then set to null. Only indexes inside the truncated list are applied, so a match
            // past the first rows leaves row 0 selected.
            if (mDefaultGoodTimeId != null && mDefaultGoodTimeId!! >= 0) {
                val index = goodTimeWraps.indexOfFirst { it.goodTime.id == mDefaultGoodTimeId }
                if (index >= 0 && index < goodTimeAdapter.data.size) {
                    goodTimeAdapter.updateSelectIndex(index)
                }
                mDefaultGoodTimeId = null
            }
            // This is read back from the adapter so the state matches the real selection. It is
            // null when the list is empty.
            mCurrState.currGoodTimeWrap = goodTimeAdapter.getItemOrNull(goodTimeAdapter.selectIndex)
            mCurrState.currConfig = config

            parameterAdapter.setList(
                config.icons?.map { ImageData(it.url ?: "", it.name ?: "") }?.toMutableList()
            )
            mBinding.parameterLayout.gone()
            mBinding.llBody.visibleOrGone(!isMonth)
            markPurchaseDataReady()
        }
    }

    private fun addTimeFooterExpandView(goodTimeBeans: List<GoodTimeWrap>) {
        val count = if (isMonth) 3 else 2

        val expandViewBinding = ItemFooterExpandViewBinding.inflate(LayoutInflater.from(context))
        with(expandViewBinding) {
            tvExpand.text = "查看更多套餐"
            root.click {
                val currSize = goodTimeAdapter.data.size
                // Clicking toggles on the current size. More than count rows means it collapses,
                // otherwise it expands. For example, 4 hourly items show 2, a click shows 4, and
                // the next click shows 2 again.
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
            val monthIndex = list.indexOfFirst { it.goodId == mDefaultGoodMonthId }
            if (monthIndex >= 0) {
                goodMonthAdapter.updateSelectIndex(monthIndex)
            } else {
                goodMonthAdapter.updateSelectIndex(0)
            }
            // The default month is used once, so later lists keep whatever the user selected.
            mDefaultGoodMonthId = null
        }
    }

    //滚动选中配置
    private fun scrollToConfig(list: List<Config>) {
        val index = list.indexOfFirst { it.configId == mDefaultConfigId }
        if (index >= 0) {
            goodConfigAdapter.updateSelectIndex(index)
        } else {
            goodConfigAdapter.updateSelectIndex(0)
        }
        // After this, lists with no configId of -1 fall back to index 0.
        mDefaultConfigId = -1
    }

    private fun renderMonthlyHero(selectedIndex: Int = goodMonthAdapter.selectIndex) {
        with(mBinding) {
            monthlyHero.visibleOrGone(!purchaseLoading)
            rvGoodMonth.isVisible = false

            val tabs = listOf(tvHeroTabEnjoy, tvHeroTabFlagship, tvHeroTabSupreme, tvHeroTabIos)
            // An out-of-range selectIndex is clamped, so 7 with 4 items gives 3. With no data the
            // range is 0..0, the good is null and the level defaults to 1.
            val selectedTabIndex = selectedIndex.coerceIn(0, (goodMonthAdapter.data.size - 1).coerceAtLeast(0))
            val selectedGood = goodMonthAdapter.getItemOrNull(selectedTabIndex)
            val selectedLevel = selectedGood?.goodLevel ?: 1
            // The background is set only while hasRenderedHeroArtwork is false.
            if (!hasRenderedHeroArtwork) {
                ivMonthlyHeroBackground.setImageResource(heroBackgroundForLevel(selectedLevel, timing = !isMonth))
            }
            ivProductDetail.gone()

            tabs.forEachIndexed { index, tab ->
                tab.visibility = if (index < goodMonthAdapter.data.size) View.VISIBLE else View.INVISIBLE
                val good = goodMonthAdapter.getItemOrNull(index)
                val level = good?.goodLevel ?: 1
                val selected = index == selectedTabIndex
                // If there is no good name, the label stored in contentDescription on an earlier
                // render is reused.
                val label = good?.goodName?.trim()?.takeIf { it.isNotEmpty() }
                    ?: tab.contentDescription?.toString()?.takeIf { it.isNotEmpty() }
                    ?: tab.text.toString()
                tab.contentDescription = label
                renderMonthlyLevelTab(tab, level, selected, label)
                tab.alpha = 1f
                tab.setOnClickListener {
                    // There are always four tabs but possibly fewer goods, so clicks on empty
                    // slots are ignored.
                    if (index >= goodMonthAdapter.data.size) return@setOnClickListener
                    setPurchaseLoading(true)
                    goodMonthAdapter.updateSelectIndex(index)
                    onGoodsTabChanged(isMonth = isMonth)
                }
            }

            renderHeroContent(defaultHeroContent(selectedLevel))
        }
    }

    private fun renderHeroForConfig(selected: Config, base: Config? = null) {
        val selectedGood = goodMonthAdapter.getItemOrNull(goodMonthAdapter.selectIndex)
        val selectedLevel = selectedGood?.goodLevel ?: 1
        // Selected names win over base names. Nothing is rendered when all four are blank.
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
                model = modelName,
                description = listOf(selected.versionSlogan, base?.versionSlogan).firstNonBlank()
                    ?: copy?.description
                    ?: content.description
            ),
            dynamicSpecs = resolveHeroSpecs(selected, base)
        )
        renderPurchaseArtwork(selectedLevel, selected, base)
    }

    private fun resolveHeroSpecs(selected: Config, base: Config?): List<HeroSpec>? {
        val icon = selected.icons
            ?.takeIf(List<GoodMonthDetailData.Config.Icon>::isNotEmpty)
            ?: base?.icons?.takeIf(List<GoodMonthDetailData.Config.Icon>::isNotEmpty)
            ?: return null

        // Blank names are dropped and at most 4 are kept. An empty result gives null, the same as
        // having no icons.
        return icon.mapNotNull { item ->
            item.name?.trim()?.takeIf(String::isNotEmpty)?.let(::HeroSpec)
        }.take(4).takeIf(List<HeroSpec>::isNotEmpty)
    }

    /**
     * This returns the first entry that is neither null nor blank, trimmed.
     */
    private fun List<String?>.firstNonBlank(): String? = firstOrNull { !it.isNullOrBlank() }?.trim()

    private fun defaultHeroContent(selectedLevel: Int): HeroContent {
        // Only levels 3, 4 and 5 have their own content. Every other level, including the default
        // 1, uses the else branch.
        return when (selectedLevel) {
            3 -> HeroContent("电竞满帧王", "安卓10/B", "高帧高画双满格，电竞实力全开", listOf("3588s处理器", "8核算力", "8G内存", "安卓10"))
            4 -> HeroContent("双域火力王", "安卓10/B", "最高24G顶配释放，游戏与虚拟机双域并行", listOf("3588s处理器", "8核算力", "16G内存", "安卓10"))
            5 -> HeroContent("经典畅用派", "iPhone8", "日常应用轻快运行", listOf("865处理器", "8核算力", "3.2G内存", "安卓10"))
            else -> HeroContent("轻应用快享", "安卓10/H", "高频旗舰架构，日常体验快人一步", listOf("865处理器", "8核算力", "3.2G内存", "安卓10"))
        }
    }


}
