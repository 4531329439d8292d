/*
 * Lets the user enter an activation code, look up what it unlocks, choose a target group,
 * optionally pick existing devices to renew, and then redeem the code. Goods info for the
 * looked-up code lives in activationResponse, and the selectable devices live in allEquipmentList.
 * Every selection path counts isSelected across allEquipmentList against
 * activationResponse.equipmentNumber, then refreshes the counters through refreshTextView and
 * refreshGroupTitle. toggleViews switches the layout by activeGoodType. The activate button builds
 * an ExchangeActiveCodeRequest from the stored info and hands it to RedeemCodeCoroutine, with
 * isRedeeming blocking repeat taps.
 */
package cn.galtator.cloudphone.mine

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import cn.galtator.cloudphone.dialog.ActivationCommunityInviteContent
import cn.galtator.cloudphone.dialog.ActivationCommunityInvitePopup
import cn.galtator.cloudphone.helper.VMOSMMKV
import cn.galtator.cloudphone.mine.dialog.ActivationGroupSelectDialog
import cn.galtator.cloudphone.mine.dialog.SelectExceedLimitConfirmPopup
import cn.galtator.cloudphone.service.ApiService
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.ExchangeActiveCodeRequest
import cn.galtator.cloudphone.service.vo.ExchangeActiveCodeResponse
import cn.galtator.cloudphone.service.vo.GetGoodInfoByActiveCodeResponse
import cn.galtator.cloudphone.service.vo.ValidEquipmentStat
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.tabs.TabLayout
import com.lxj.androidktx.core.click
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.R as XPopupR
import com.galtator.MainApplication
import com.galtator.R
import com.galtator.bean.cvm.CloudVM
import com.galtator.databinding.FragmentSingleCodeBinding
import com.galtator.utils.gone
import com.galtator.utils.visible
import com.britenia.baseview.BaseCompatFragment
import kotlinx.coroutines.launch

/**
 * 单激活码兑换 Fragment。
 */
class SingleCodeFragment : BaseCompatFragment<FragmentSingleCodeBinding>() {
    /**
     * Goods info for the last looked-up code. Its equipmentNumber caps how many devices may be
     * selected, and every cap check reads a null cap as 0. Activation proceeds only while its
     * activeCode still equals the typed text.
     */
    internal var activationResponse: GetGoodInfoByActiveCodeResponse? = null
    /**
     * The adapter receives copies of this list made with toList, and those copies hold the same
     * CloudVM objects. A tick made in any tab therefore changes isSelected here and shows up in
     * every count.
     */
    internal var allEquipmentList: List<CloudVM>? = null
    private var communityInvitePopup: BasePopupView? = null
    /**
     * Null means the "all" tab is showing; refreshGroupTitle does nothing in that case.
     */
    private var currentGroupName: String? = null
    private val renewAdapter: SelectExchangeDeviceAdapter by lazy { SelectExchangeDeviceAdapter() }
    private var groupNames: List<String> = emptyList()
    /**
     * Sent as groupId in the redeem request; 0 is the fallback group that fetchActivationGroups
     * prefers when the current id is missing.
     */
    private var selectedActivationGroupId: Long = 0L
    private var selectedActivationGroupName: String = ""
    private var activationGroupList: List<ValidEquipmentStat> = emptyList()
    /**
     * Blocks repeat activate taps once a redemption is launched; in this file it is cleared only
     * in onDestroyView.
     */
    internal var isRedeeming: Boolean = false

    override fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentSingleCodeBinding = FragmentSingleCodeBinding.inflate(inflater, container, false)

    override fun setUp(savedInstanceState: Bundle?) {
        super.setUp(savedInstanceState)
        mBinding.activeCodeTitle.titleText.text = getString(R.string.activation_code_redemption)
        mBinding.queryCode.editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString()
                // The query button is enabled only while the field holds non-blank text.
                mBinding.query.isEnabled = !text.isNullOrBlank()
            }
        })

        val codeFromArg = arguments?.getString(ACTIVATION_CODE)
        // Prefills the field with the code passed through newInstance, which may be null.
        mBinding.queryCode.setKeyword(codeFromArg)

        // The default group name shows until fetchActivationGroups replaces it.
        selectedActivationGroupName = getString(R.string.default_group_name)
        mBinding.tvGroupName.text = selectedActivationGroupName
        mBinding.clGroupSelect.click { showActivationGroupDialog() }

        mBinding.rvRenew.adapter = renewAdapter
        // The checkbox means "slots remain for new devices". Unchecking is reverted while selected
        // < cap, and checking is reverted once selected >= cap. For example, with a cap of 3 and 1
        // selected it cannot be unchecked. Each revert calls this listener again with the
        // corrected value, and that value passes both tests.
        mBinding.cbExchangeNew.setOnCheckedChangeListener { buttonView, isChecked ->
            val selectedNumber = allEquipmentList?.count { it.isSelected } ?: 0
            val maxNumber = activationResponse?.equipmentNumber ?: 0
            if (!isChecked && selectedNumber < maxNumber) { ToastUtils.showShort("无法取消"); mBinding.cbExchangeNew.isChecked = true; return@setOnCheckedChangeListener }
            if (isChecked && selectedNumber >= maxNumber) { ToastUtils.showShort("无法再选择"); mBinding.cbExchangeNew.isChecked = false; return@setOnCheckedChangeListener }
        }
        // Clears every device in every group, not just the visible tab.
        mBinding.tvUnselect.click {
            allEquipmentList?.forEach { it.isSelected = false }
            renewAdapter.notifyDataSetChanged()
            refreshTextView()
            refreshGroupTitle()
        }
        // With a cap of 2 and 5 devices, the request exceeds the cap, so a confirm popup appears
        // unless the no-remind flag is set. Otherwise the first 2 devices in list order are
        // selected.
        mBinding.tvSelectAll.click {
            val maxNumber = activationResponse?.equipmentNumber ?: 0
            val totalCount = allEquipmentList?.size ?: 0
            if (totalCount > maxNumber) {
                if (VMOSMMKV.Default.selectExceedLimitNoRemind) {
                    performSelectMaxCount(maxNumber)
                } else {
                    toCheck(maxNumber)
                }
            } else {
                performSelectMaxCount(maxNumber)
            }
        }
        // Clears only the rows in the adapter, meaning the current tab's devices.
        mBinding.tvGroupUnselect.click {
            renewAdapter.data.forEach { it.isSelected = false }
            renewAdapter.notifyDataSetChanged()
            refreshTextView()
            refreshGroupTitle()
        }
        // remaining is the cap minus selections across all groups. With a cap of 5, 2 selected and
        // 4 unselected rows here, remaining is 3 < 4, so a confirmation is needed before ticking 3
        // of them.
        mBinding.tvGroupSelectAll.click {
            val selected = allEquipmentList?.count { it.isSelected } ?: 0
            val remaining = (activationResponse?.equipmentNumber ?: 0) - selected
            val notSelected = renewAdapter.data.count { !it.isSelected }
            if (notSelected > remaining) {
                if (VMOSMMKV.Default.selectExceedLimitNoRemind) {
                    performGroupSelectMaxCount(remaining)
                } else {
                    toCheckGroupSelect(remaining)
                }
            } else {
                performGroupSelectMaxCount(remaining)
            }
        }
        // Only user presses are checked against the cap. Any other change to the checkbox is
        // copied straight into item.isSelected. A reverted press calls the listener again with
        // false, so the item stays unselected.
        renewAdapter.itemListener = { holder, item ->
            holder.binding.cbExchangeNew.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked && buttonView.isPressed) {
                    val selectedNumber = allEquipmentList?.count { it.isSelected } ?: 0
                    val maxNumber = activationResponse?.equipmentNumber ?: 0
                    if (selectedNumber >= maxNumber) {
                        ToastUtils.showShort("选择的设备数量已超出限制");
                        holder.binding.cbExchangeNew.isChecked = false;
                        return@setOnCheckedChangeListener
                    }
                }
                item.isSelected = isChecked
                refreshTextView()
                refreshGroupTitle()
            }
        }
        // Runs on the fragment's lifecycleScope, not the view's, after hiding the keyboard and
        // trimming the input.
        mBinding.query.click {
            KeyboardUtils.hideSoftInput(requireActivity())
            val code = mBinding.queryCode.editText.text.trim().toString()
            if (code.isNullOrBlank()) return@click
            lifecycleScope.launch { queryActivationCode(code) }
        }
        // The guards run in order: a redemption in flight, a blank code, no lookup yet, and a code
        // edited since the lookup. For example, after looking up A1 and retyping A2, taps do
        // nothing until A2 is looked up.
        mBinding.activeNow.click {
            val code = mBinding.queryCode.editText.text.trim().toString()
            val info = activationResponse
            if (isRedeeming) return@click
            if (code.isNullOrBlank()) return@click
            if (info == null) return@click
            if (info.activeCode != code) return@click
            val checkedEquipment = allEquipmentList?.filter { it.isSelected } ?: emptyList()
            // The selected device ids are joined with commas, such as 11,12.
            val selectedEquipmentIds = checkedEquipment.map { it.equipmentId }.joinToString(separator = ",")
            // appChannel comes from the looked-up info unless it is null or empty, in which case
            // the application's channel name is used.
            val request = ExchangeActiveCodeRequest(
                activeGoodType = info.activeGoodType,
                goodId = info.goodId,
                goodTimeId = info.goodTimeId,
                activeCodeId = info.activeCodeId,
                groupId = selectedActivationGroupId,
                appChannel = info.appChannel?.takeIf { it.isNotEmpty() } ?: MainApplication.getChannelName(),
                activeCode = info.activeCode,
                selectedEquipmentIds = selectedEquipmentIds
            )
            // The flag is set and the button disabled before the launch, so taps during the
            // coroutine return early. Using the view's scope cancels the work when the view is
            // destroyed.
            isRedeeming = true
            mBinding.activeNow.isEnabled = false
            viewLifecycleOwner.lifecycleScope.launch { exchangeActiveCode(info, request) }
        }
    }

    /**
     * Returns false when there is no live activity or view, and true when a popup is already
     * showing or has just been shown. Name parts fall back from the result to the info, and blank
     * parts are dropped: Monthly plus a blank config gives Monthly, while A and B give A-B. The
     * equipment count falls back to 1.
     */
    internal fun showCommunityInvitePopup(result: ExchangeActiveCodeResponse, info: GetGoodInfoByActiveCodeResponse): Boolean {
        val activity = lifecycleActivity ?: return false
        if (activity.isFinishing || activity.isDestroyed || view == null) return false
        if (communityInvitePopup?.isShow == true) return true

        val goodTimeName = result.goodTimeName?.takeIf { it.isNotBlank() } ?: info.goodShowName.orEmpty()
        val configName = result.configName?.takeIf { it.isNotBlank() } ?: info.configName.orEmpty()
        val activationTime = listOf(goodTimeName, configName).filter { it.isNotBlank() }.joinToString("-")

        val content = ActivationCommunityInviteContent(
            qrCodeUrl = result.groupQrcodeUrl.orEmpty(),
            inviteText = result.inviteText.orEmpty(),
            goodsName = activationTime,
            equipmentNumber = result.equipmentNumber ?: info.equipmentNumber ?: 1
        )
        // The save callback checks the activity and view again at click time, because the popup
        // can stay open after they go away. The return callback drops the popup reference before
        // going back.
        val popupContent = ActivationCommunityInvitePopup(
            context = activity,
            content = content,
            onSaveQrCode = { qrcodeUrl ->
                val stableActivity = lifecycleActivity
                if (stableActivity != null && !stableActivity.isFinishing && !stableActivity.isDestroyed && view != null) {
                    viewLifecycleOwner.lifecycleScope.launch { openCommunityGroup(stableActivity, qrcodeUrl) }
                }
            },
            onReturnHome = {
                communityInvitePopup = null
                goBack(info)
            }
        )
        // Touching outside and pressing back are both ignored, so only the popup's own callbacks
        // end it. It is destroyed on dismiss.
        val popup = XPopup.Builder(activity)
            .dismissOnTouchOutside(false)
            .dismissOnBackPressed(false)
            .shadowBgColor(0xB8000000.toInt())
            .isDestroyOnDismiss(true)
            .asCustom(popupContent)
        popup.show()
        // Kept so a second call reuses the open popup and onDestroyView can dismiss it.
        communityInvitePopup = popup
        return true
    }

    /**
     * Cancel leaves the selection unchanged. Confirming with "don't remind" persists a flag, and
     * the whole-list and group select-all actions both skip this popup while that flag is set.
     */
    private fun toCheck(maxNumber: Int) {
        XPopup.Builder(requireContext()).asCustom(
            SelectExceedLimitConfirmPopup(
                context = requireContext(),
                content = getString(R.string.select_exceed_limit_confirm),
                cancelText = getString(R.string.commons_cancel),
                confirmText = getString(R.string.commons_confirm),
                onCancel = { },
                onConfirm = { dontRemind ->
                    if (dontRemind) {
                        VMOSMMKV.Default.selectExceedLimitNoRemind = true
                    }
                    performSelectMaxCount(maxNumber)
                }
            )
        ).show()
    }

    /**
     * The same confirmation as toCheck, but it applies the capped selection to the current tab's
     * rows.
     */
    private fun toCheckGroupSelect(maxNumber: Int) {
        XPopup.Builder(requireContext()).asCustom(
            SelectExceedLimitConfirmPopup(
                context = requireContext(),
                content = getString(R.string.select_exceed_limit_confirm),
                cancelText = getString(R.string.commons_cancel),
                confirmText = getString(R.string.commons_confirm),
                onCancel = { },
                onConfirm = { dontRemind ->
                    if (dontRemind) {
                        VMOSMMKV.Default.selectExceedLimitNoRemind = true
                    }
                    performGroupSelectMaxCount(maxNumber)
                }
            )
        ).show()
    }

    /**
     * Adds to the existing selections without clearing any, ticking the first maxNumber unselected
     * rows in order. With a maxNumber of 2 and rows [ticked, un, un, un], rows 2 and 3 become
     * ticked. Zero or a negative value ticks nothing.
     */
    private fun performGroupSelectMaxCount(maxNumber: Int) {
        var count = 0
        renewAdapter.data.forEach {
            if (!it.isSelected && count < maxNumber) {
                it.isSelected = true
                count++
            }
        }
        renewAdapter.notifyDataSetChanged()
        refreshTextView()
        refreshGroupTitle()
    }

    /**
     * Rebuilds the whole selection: the first maxNumber devices are selected and all later ones
     * deselected, whatever was ticked before. With 4 devices and a max of 2, devices 1–2 end up
     * selected and 3–4 not.
     */
    private fun performSelectMaxCount(maxNumber: Int) {
        var count = 0
        allEquipmentList?.forEach {
            it.isSelected = count < maxNumber
            if (it.isSelected) count++
        }
        renewAdapter.notifyDataSetChanged()
        refreshTextView()
        refreshGroupTitle()
    }

    /**
     * With a cap of 3 and 1 selected, remaining is 2 and the checkbox is checked. With 3 selected,
     * remaining is 0 and it is unchecked. Setting isChecked fires the checkbox listener, whose
     * rules agree with this value, so it is left as set. Remaining is null before any lookup, and
     * the checkbox is then left alone.
     */
    private fun refreshTextView() {
        val selectedNumber = allEquipmentList?.count { it.isSelected } ?: 0
        val remaining = activationResponse?.equipmentNumber?.minus(selectedNumber)
        mBinding.tvExchangeNew.text = "兑换新设备(${remaining})"
        remaining?.let { mBinding.cbExchangeNew.isChecked = it > 0 }
        mBinding.tvRenewTitle.text = "续费设备(${selectedNumber}/${activationResponse?.equipmentNumber})"
    }

    /**
     * The renew section shows only for monthly goods that have at least one device.
     */
    private fun updateRenewVisibility() {
        val totalCount = allEquipmentList?.size ?: 0
        val shouldShow = activationResponse?.isMonthly() == true && totalCount > 0
        if (shouldShow) {
            mBinding.clRenew.visible()
        } else {
            mBinding.clRenew.gone()
        }
    }

    /**
     * A null type hides everything. Type 1 shows device and group selection, and type 2 shows the
     * vbean content without them. Any other value leaves the visibility unchanged.
     */
    internal fun toggleViews(activeGoodType: Int? = null) {
        when (activeGoodType) {
            null -> {
                mBinding.tvSpec.gone()
                mBinding.activeCodeContainer.gone()
                mBinding.tvShoppingName.gone()
                mBinding.tvVbeanContent.gone()
                mBinding.tvShoppingContent.gone()
                mBinding.tvShoppingCount.gone()
                mBinding.tvChoose.gone()
                mBinding.clExchangeNew.gone()
                mBinding.clGroupSelect.gone()
                mBinding.clRenew.gone()
                mBinding.activeNow.gone()
            }
            1 -> {
                mBinding.tvSpec.visible()
                mBinding.activeCodeContainer.visible()
                mBinding.tvShoppingName.visible()
                mBinding.tvVbeanContent.gone()
                mBinding.tvShoppingContent.visible()
                mBinding.tvShoppingCount.visible()
                mBinding.tvChoose.visible()
                mBinding.clExchangeNew.visible()
                mBinding.clGroupSelect.visible()
                updateRenewVisibility()
                mBinding.activeNow.visible()
            }
            2 -> {
                mBinding.tvSpec.visible()
                mBinding.activeCodeContainer.visible()
                mBinding.tvShoppingName.gone()
                mBinding.tvVbeanContent.visible()
                mBinding.tvShoppingContent.gone()
                mBinding.tvShoppingCount.gone()
                mBinding.tvChoose.gone()
                mBinding.clExchangeNew.gone()
                mBinding.clGroupSelect.gone()
                mBinding.clRenew.gone()
                mBinding.activeNow.visible()
            }
        }
    }

    /**
     * Null entries and negative group ids are dropped. The current id is kept if still listed,
     * otherwise group 0 is chosen, otherwise the first group. An empty list resets the selection
     * to id 0 with the default name.
     */
    internal fun fetchActivationGroups() {
        lifecycleScope.launch {
            val response = httpCall2(false) { fetchGroupsRequest() }
            val list = response.data.orEmpty().filterNotNull().filter { it.groupId >= 0 }
            if (list.isEmpty()) {
                activationGroupList = emptyList()
                selectedActivationGroupId = 0L
                selectedActivationGroupName = getString(R.string.default_group_name)
                mBinding.tvGroupName.text = selectedActivationGroupName
            } else {
                activationGroupList = list
                val current = list.firstOrNull { it.groupId == selectedActivationGroupId }
                    ?: list.firstOrNull { it.groupId == 0L }
                    ?: list.first()
                selectedActivationGroupId = current.groupId
                selectedActivationGroupName = current.groupName ?: getString(R.string.default_group_name)
                mBinding.tvGroupName.text = selectedActivationGroupName
            }
        }
    }

    /**
     * When groups are not loaded yet, it shows a toast and refetches, so the user has to tap
     * again. currentIndex is -1 when the selection is missing from the list, and getOrNull ignores
     * out-of-range picks.
     */
    private fun showActivationGroupDialog() {
        if (activationGroupList.isEmpty()) {
            ToastUtils.showShort(R.string.please_retry)
            fetchActivationGroups()
            return
        }
        val items = activationGroupList.map { it.groupName ?: getString(R.string.default_group_name) }
        val currentIndex = activationGroupList.indexOfFirst { it.groupId == selectedActivationGroupId }
        XPopup.Builder(requireContext())
            .hasShadowBg(true)
            .popupAnimation(PopupAnimation.TranslateFromBottom)
            .asCustom(ActivationGroupSelectDialog(requireContext(), items, currentIndex) { which ->
                val selected = activationGroupList.getOrNull(which) ?: return@ActivationGroupSelectDialog
                selectedActivationGroupId = selected.groupId
                selectedActivationGroupName = selected.groupName ?: getString(R.string.default_group_name)
                mBinding.tvGroupName.text = selectedActivationGroupName
            })
            .show()
    }

    /**
     * Does nothing for a negative index. The work is posted so that rows exist first, and only
     * attached children are visited. Adapter positions are compared because a child's index stops
     * matching its position after scrolling.
     */
    private fun applyAttachListSelectionBackground(popupView: BasePopupView, selectedIndex: Int) {
        if (selectedIndex < 0) return
        val recyclerView = popupView.findViewById<RecyclerView>(XPopupR.id.recyclerView) ?: return
        recyclerView.post {
            for (position in 0 until recyclerView.childCount) {
                val child = recyclerView.getChildAt(position)
                val adapterPosition = recyclerView.getChildAdapterPosition(child)
                child.setBackgroundResource(if (adapterPosition == selectedIndex) R.drawable.bg_group_attach_item_selected else android.R.color.transparent)
            }
        }
    }

    /**
     * Launched on the fragment's lifecycleScope, not the view's.
     */
    internal fun goBack(info: GetGoodInfoByActiveCodeResponse) {
        lifecycleScope.launch {
            runGoBack(info)
        }
    }

    /**
     * The old listener is detached before the tabs are removed and re-added. Tab 0 is "all", and
     * tab i maps to groupNames[i-1]. The tab row is hidden when there are fewer than two distinct
     * non-blank names. The first tab is selected while it is added, before the listener is
     * attached, so the initial filter must be applied separately.
     */
    internal fun setupGroupTabs() {
        val equipmentList = allEquipmentList ?: return
        mBinding.tabGroup.clearOnTabSelectedListeners()
        mBinding.tabGroup.removeAllTabs()
        groupNames = equipmentList.mapNotNull { it.groupName }.filter { it.isNotBlank() }.distinct()
        if (groupNames.size <= 1) { mBinding.tabGroup.gone(); return }
        mBinding.tabGroup.visible()
        mBinding.tabGroup.addTab(mBinding.tabGroup.newTab().setText("全部"))
        groupNames.forEach { name -> mBinding.tabGroup.addTab(mBinding.tabGroup.newTab().setText(name)) }
        mBinding.tabGroup.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val pos = tab?.position ?: 0
                if (pos == 0) filterByGroup(null) else filterByGroup(groupNames.getOrNull(pos - 1))
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
    }

    /**
     * The group action bar appears only for a specific group when more than one group exists.
     * Counters refresh after the list is swapped.
     */
    internal fun filterByGroup(groupName: String?) {
        currentGroupName = groupName
        val filtered = if (groupName == null) allEquipmentList.orEmpty() else allEquipmentList.orEmpty().filter { it.groupName == groupName }
        renewAdapter.setList(filtered.toList())
        mBinding.rvRenew.requestLayout()
        if (groupName != null && groupNames.size > 1) { mBinding.clGroupActions.visible() } else { mBinding.clGroupActions.gone() }
        refreshTextView()
        refreshGroupTitle()
    }

    /**
     * Counts come from allEquipmentList for that group, not from the adapter rows.
     */
    private fun refreshGroupTitle() {
        val groupName = currentGroupName ?: return
        val equipmentList = allEquipmentList ?: return
        val groupEquipment = equipmentList.filter { it.groupName == groupName }
        val selected = groupEquipment.count { it.isSelected }
        val total = groupEquipment.size
        mBinding.tvGroupTitle.text = "当前分组: $groupName ($selected/$total)"
    }

    /**
     * The lookup is handed to setUpActivationCode.
     */
    internal suspend fun queryActivationCode(code: String) = setUpActivationCode(code)

    /**
     * Returns a suspend lambda on ApiService that applies GoodInfoCall(code) to its receiver.
     */
    internal fun activationRequest(code: String): suspend ApiService.() -> BaseResponseV2<GetGoodInfoByActiveCodeResponse> = { GoodInfoCall(code)(this) }

    /**
     * Returns the group stats used by fetchActivationGroups.
     */
    private suspend fun ApiService.fetchGroupsRequest() = getValidEquipmentStats()

    /**
     * Hands this fragment, the info and the request to RedeemCodeCoroutine and runs it.
     */
    private suspend fun exchangeActiveCode(info: GetGoodInfoByActiveCodeResponse, request: ExchangeActiveCodeRequest) =
        RedeemCodeCoroutine(this, info, request)()

    /**
     * Hands the info and this fragment to GoBackCoroutine and runs it.
     */
    private suspend fun runGoBack(info: GetGoodInfoByActiveCodeResponse) = GoBackCoroutine(info, this)()

    /**
     * The QR code URL and a live activity are passed to saveInviteImage.
     */
    private suspend fun openCommunityGroup(activity: FragmentActivity, qrcodeUrl: String) = saveInviteImage(activity, qrcodeUrl)

    /**
     * Dismisses the invite popup and clears the redeem flag, so a recreated view starts with
     * activation allowed.
     */
    override fun onDestroyView() {
        communityInvitePopup?.dismiss()
        communityInvitePopup = null
        isRedeeming = false
        super.onDestroyView()
    }

    companion object {
        const val ACTIVATION_CODE = "activation_code"
        /**
         * The code, possibly null, is stored under ACTIVATION_CODE, which setUp reads.
         */
        fun newInstance(activeCode: String? = null) = SingleCodeFragment().apply { arguments = Bundle().apply { putString(ACTIVATION_CODE, activeCode) } }
    }
}
