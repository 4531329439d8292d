package cn.galtator.cloudphone.create.cvm.fragment

import android.graphics.Color
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.galtator.cloudphone.create.adapter.CenterLayoutManager
import cn.galtator.cloudphone.create.cvm.CvmStateHolder
import cn.galtator.cloudphone.create.cvm.PurchaseGroupSelectActivity
import cn.galtator.cloudphone.service.vo.Config
import cn.galtator.cloudphone.service.vo.PurchaseRegionOption
import com.lxj.androidktx.core.click
import com.lxj.androidktx.core.visible
import com.lxj.androidktx.core.visibleOrGone
import com.galtator.R
import com.galtator.databinding.LayoutComboFragmentBinding
import com.galtator.utils.gone
import com.britenia.ability.foundation.message.eventbus.IEventMessageReceiver
import com.britenia.baseview.BaseCompatFragment
import kotlinx.coroutines.launch

class ComboFragment : BaseCompatFragment<LayoutComboFragmentBinding>(), IEventMessageReceiver {

    companion object

    private var indexPosition = 0

    internal lateinit var mCurrState: CvmStateHolder

    internal lateinit var regionOptions: List<PurchaseRegionOption>

    private var currentBaseConfig: Config? = null

    var isMonth: Boolean = false

    private fun updateRegionSelectionVisibility() {
        // Shown only in monthly mode with at least one option; regionOptions must be set before
        // this runs.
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

    private fun handleMultiAndroidVersionDisplay(config: Config) {
        currentBaseConfig = config
        // A null flag counts as off, so the single-config path is taken unless the flag is true
        // and the version list has entries.
        if (config.showMultiAndroidVersion != true || config.multiAndroidVersionConfigs.isNullOrEmpty()) {
            multiAndroidVersionAdapter.setNewInstance(null)
            mBinding.llMultiVersionContainer.gone()
            renderSelectedConfigName(config)
            renderHeroForConfig(config)
            resetRegionSelection(config)
            // currConfig changes only after filterGoodTimes returns, and only while the fragment
            // is still added.
            lifecycleScope.launch {
                if (!isAdded) return@launch
                mViewModel.filterGoodTimes(config, isMonth)
                mCurrState.currConfig = config
            }
        } else {
            // Non-null here because the branch above takes null and empty lists.
            val configs = config.multiAndroidVersionConfigs!!
            multiAndroidVersionAdapter.setNewInstance(configs.toMutableList())
            multiAndroidVersionAdapter.updateSelectIndex(0)
            mBinding.llMultiVersionContainer.visible()
            // The first version is the default, matching select index 0 set above.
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
        val displayText = if (isMonth) {
            // A blank versionConfigName falls back to configName, and a null configName to an
            // empty string.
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
            // A click with no host activity does nothing.
            val activity = lifecycleActivity ?: return@click
            PurchaseGroupSelectActivity.start(activity, mCurrState.rememberGroupId) { rule ->
                mCurrState.rememberGroupId = rule.groupId
                // A null group name shows the default group label.
                mBinding.tvGroup.setText(rule.groupName ?: getString(R.string.default_group_name))
            }
        }
        lifecycleScope.launch {
            if (!isAdded) return@launch
            // The remembered id may be replaced by the id of the rule it resolves to.
            val selectedRule = PurchaseGroupSelectActivity.resolveSelectedGroup(mCurrState.rememberGroupId)
            mCurrState.rememberGroupId = selectedRule.groupId
            mBinding.tvGroup.setText(selectedRule.groupName ?: getString(R.string.default_group_name))
        }
    }


    private fun setGoodMonthAdapter() {
        mBinding.rvGoodMonth.layoutManager = CenterLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
        mBinding.rvGoodMonth.adapter = goodMonthAdapter
        goodMonthAdapter.setOnItemClickListener { _, _, position ->
            setPurchaseLoading(true)
            goodMonthAdapter.updateSelectIndex(position)
            onGoodsTabChanged(isMonth)
            // The scroll animates from the previous indexPosition, so indexPosition is updated
            // only after it.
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
        // viewLifecycleOwner needs a view, so the observer is not registered once the fragment is
        // detached.
        if (!isAdded) return
        mViewModel.goodsL.observe(viewLifecycleOwner) {
            it.onSuccess { clusterList ->
                val tabData = if (isMonth) {
                    // The item with goodId 112 never appears in the monthly tab.
                    clusterList.filter { good -> good.month && good.goodId != 112 }.toMutableList()
                } else {
                    clusterList.filter { good -> good.timing }.toMutableList()
                }
                if (tabData.isNotEmpty()) {
                    goodMonthAdapter.setNewInstance(tabData)
                    renderMonthlyHero()
                    scrollToTab(clouds = tabData)
                    mBinding.rvGoodMonth.scrollToPosition(goodMonthAdapter.selectIndex)
                    onGoodsTabChanged(isMonth)
                } else {
                    // With no goods for this tab, onGoodsTabChanged is not called, so loading is
                    // cleared here instead.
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
                goodConfigAdapter.setNewInstance(null)
                mBinding.tvConfirmBuy.gone()
                setPurchaseLoading(false)
                return@observe
            }
            goodConfigAdapter.setNewInstance(data)
            scrollToConfig(data)
            // Runs after scrollToConfig, so the default is whatever index the adapter holds at
            // that point; that index must lie within data.
            val defaultConfig = data[goodConfigAdapter.selectIndex]
            mCurrState.currConfig = defaultConfig
            handleMultiAndroidVersionDisplay(defaultConfig)
            mBinding.tvConfirmBuy.visible()
        }

        // The click listeners are installed only once configLiveData first emits and are replaced
        // on each later emission; the emitted value itself is never read.
        mViewModel.configLiveData.observe(viewLifecycleOwner) { config ->
            goodConfigAdapter.setOnItemClickListener { _, _, position ->
                if (!isAdded) return@setOnItemClickListener
                val mConfig = (mBinding.rvGoodConfig.adapter as GoodConfigAdapter).getItem(position)
                mCurrState.currConfig = mConfig

                lifecycleScope.launch {
                    mViewModel.filterGoodTimes(mConfig, isMonth)
                }

                handleMultiAndroidVersionDisplay(mConfig)
            }

            multiAndroidVersionAdapter.setOnItemClickListener { _, _, position ->
                val selectedConfig = multiAndroidVersionAdapter.getItem(position)
                multiAndroidVersionAdapter.updateSelectIndex(position)
                currentBaseConfig = selectedConfig
                renderSelectedConfigName(selectedConfig)
                renderHeroForConfig(selectedConfig, currentBaseConfig)
                resetRegionSelection(selectedConfig)
                // The labels, hero and region are updated even when detached; only the filter and
                // the state update are skipped.
                if (!isAdded) return@setOnItemClickListener
                lifecycleScope.launch {
                    mViewModel.filterGoodTimes(selectedConfig, isMonth)
                    mCurrState.currConfig = selectedConfig
                }
            }
        }

    }


}
