/*
 * The codes box may be prefilled from the ACTIVATION_CODES argument. Every edit re-parses it
 * through codes() to update the count and to enable or disable the redeem button. Valid groups are
 * fetched once in setUp for the group picker, which sets groupId. redeem sends the parsed codes,
 * groupId and channel name in one exchangeActiveCodeList call. A failure shows the error inline; a
 * success opens the home tab, posts BUY_CLOUD_VM_SUCCESS and closes the hosting activity.
 */
package cn.galtator.cloudphone.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.MainActivity
import cn.galtator.cloudphone.mine.dialog.ActivationGroupSelectDialog
import cn.galtator.cloudphone.service.apiService
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vmosHttpRequest
import cn.galtator.cloudphone.service.vo.BaseResponseV3
import cn.galtator.cloudphone.service.vo.ExchangeActiveCodeListRequest
import cn.galtator.cloudphone.service.vo.ValidEquipmentStat
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.britenia.ability.foundation.message.eventbus.EventMessage
import com.britenia.ability.foundation.message.eventbus.GlobalEventBus
import com.britenia.baseview.BaseCompatFragment
import com.galtator.MainApplication
import com.galtator.R
import com.galtator.databinding.FragmentMultiCodeBinding
import com.galtator.utils.gone
import com.galtator.utils.visible
import com.lxj.androidktx.core.click
import com.lxj.xpopup.XPopup
import kotlinx.coroutines.launch

/**
 * Redeems several activation codes at once (one per line, or separated by spaces or commas) into
 * one chosen group of new devices.
 */
class MultiCodeFragment : BaseCompatFragment<FragmentMultiCodeBinding>() {

    /**
     * Empty until the fetch in setUp returns; groups with a negative groupId are left out.
     */
    private var groups: List<ValidEquipmentStat> = emptyList()
    /**
     * Stays 0 until a group is picked, and is sent as it stands in the request.
     */
    private var groupId = 0L

    override fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentMultiCodeBinding =
        FragmentMultiCodeBinding.inflate(inflater, container, false)

    override fun setUp(savedInstanceState: Bundle?) {
        super.setUp(savedInstanceState)
        mBinding.tvFail.gone()
        mBinding.tvGroupName.text = getString(R.string.default_group_name)
        // The listener is attached before setText, so prefilled codes update the count. The
        // explicit showCount after it sets the count and button even when no codes were passed.
        mBinding.queryCodeMulti.doAfterTextChanged { showCount() }
        mBinding.queryCodeMulti.setText(arguments?.getStringArrayList(ACTIVATION_CODES)?.joinToString("\n"))
        showCount()
        mBinding.llGroupSelect.click { selectGroup() }
        mBinding.activeNowMulti.click { redeem() }
        lifecycleScope.launch {
            groups = httpCall2(false) { getValidEquipmentStats() }.data.orEmpty().filterNotNull().filter { it.groupId >= 0 }
        }
    }

    /**
     * Splits on newline, space, ASCII comma and full-width comma, then trims and drops empty and
     * repeated codes. For example, "A1, A1\nB2" gives [A1, B2], a count of 2.
     */
    private fun codes(): List<String> =
        mBinding.queryCodeMulti.text.toString().split('\n', ' ', ',', '，').map { it.trim() }.filter { it.isNotEmpty() }.distinct()

    private fun showCount() {
        mBinding.tvInput.text = getString(R.string.multi_code_input_count, codes().size)
        mBinding.activeNowMulti.isEnabled = codes().isNotEmpty()
    }

    private fun selectGroup() {
        // The list is empty while the fetch is pending, after it fails, or when no group
        // qualified; the user is asked to retry.
        if (groups.isEmpty()) {
            ToastUtils.showShort(R.string.please_retry)
            return
        }
        val names = groups.map { it.groupName ?: getString(R.string.default_group_name) }
        // The dialog preselects the index of the current groupId, or -1 when no group has that id.
        // The callback stores the chosen id and its shown name.
        XPopup.Builder(requireContext())
            .asCustom(ActivationGroupSelectDialog(requireContext(), names, groups.indexOfFirst { it.groupId == groupId }) { which ->
                groupId = groups[which].groupId
                mBinding.tvGroupName.text = names[which]
            })
            .show()
    }

    private fun redeem() {
        val codes = codes()
        if (codes.isEmpty()) return
        // Disabled for the whole request so a second tap cannot send the same codes again; it is
        // re-enabled whatever the outcome.
        mBinding.activeNowMulti.isEnabled = false
        viewLifecycleOwner.lifecycleScope.launch {
            var failure: String? = null
            val result = vmosHttpRequest<BaseResponseV3> {
                setApiServer {
                    apiService.exchangeActiveCodeList(ExchangeActiveCodeListRequest(codes, groupId, MainApplication.getChannelName()))
                }
                // The message is captured here so the null-result branch below can show it inline.
                setErrorHandler { failure = it.message }
            }
            mBinding.activeNowMulti.isEnabled = true
            if (result == null) {
                mBinding.tvFail.text = failure
                mBinding.tvFail.visible()
                return@launch
            }
            ToastUtils.showShort(R.string.redemption_successful)
            // The home tab is opened from the top activity before this one finishes, and
            // BUY_CLOUD_VM_SUCCESS is posted for listeners elsewhere.
            MainActivity.startMainActivityActivity(ActivityUtils.getTopActivity(), MainActivity.TAB_HOME)
            GlobalEventBus.instance.publisher.post(EventMessage("BUY_CLOUD_VM_SUCCESS"))
            requireActivity().finish()
        }
    }

    companion object {
        const val ACTIVATION_CODES = "activation_codes"

        fun newInstance(activationCodes: List<String>? = null) = MultiCodeFragment().apply {
            // A null code list is stored as null, which leaves the box empty in setUp.
            arguments = Bundle().apply { putStringArrayList(ACTIVATION_CODES, activationCodes?.let { ArrayList(it) }) }
        }
    }
}
