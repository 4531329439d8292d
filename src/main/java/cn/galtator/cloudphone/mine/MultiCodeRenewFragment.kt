/*
 * Reads the devices passed as a serializable ArrayList under CVM_LIST and lists each as a plain
 * one-line row. It also keeps a live count of the codes typed. renew sends every parsed code, with
 * the device ids as strings, in one renewActiveCode call. A failure shows the error inline and
 * keeps the screen; a success toasts, posts BUY_CLOUD_VM_SUCCESS and closes the activity.
 */
package cn.galtator.cloudphone.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import cn.galtator.cloudphone.create.adapter.CvmItemData
import cn.galtator.cloudphone.service.apiService
import cn.galtator.cloudphone.service.vmosHttpRequest
import cn.galtator.cloudphone.service.vo.BaseResponseV3
import cn.galtator.cloudphone.service.vo.RenewActiveCodeRequest
import com.blankj.utilcode.util.ToastUtils
import com.britenia.ability.foundation.message.eventbus.EventMessage
import com.britenia.ability.foundation.message.eventbus.GlobalEventBus
import com.britenia.baseview.BaseCompatFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galtator.R
import com.galtator.databinding.FragmentMultiRenewBinding
import com.galtator.utils.gone
import com.galtator.utils.visible
import com.lxj.androidktx.core.click
import kotlinx.coroutines.launch

/**
 * Renews the devices handed over by the renew screen with several activation codes, one code per
 * device.
 */
class MultiCodeRenewFragment : BaseCompatFragment<FragmentMultiRenewBinding>() {

    /**
     * Read lazily on first use. A missing argument or one of another type gives an empty list.
     */
    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    private val devices by lazy { arguments?.getSerializable(CVM_LIST) as? ArrayList<CvmItemData.Renew> ?: arrayListOf() }

    override fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentMultiRenewBinding =
        FragmentMultiRenewBinding.inflate(inflater, container, false)

    override fun setUp(savedInstanceState: Bundle?) {
        super.setUp(savedInstanceState)
        mBinding.tvFail.gone()
        mBinding.tvChooseNum.text = getString(R.string.multi_renew_device_count, devices.size)
        // With no devices, the empty label shows and renew does nothing.
        if (devices.isEmpty()) mBinding.tvEmpty.visible() else mBinding.tvEmpty.gone()
        mBinding.rvCvm.layoutManager = LinearLayoutManager(requireContext())
        // The adapter shows the same list, one row per device with its name and id.
        mBinding.rvCvm.adapter = object : BaseQuickAdapter<CvmItemData.Renew, BaseViewHolder>(android.R.layout.simple_list_item_1, devices) {
            override fun convert(holder: BaseViewHolder, item: CvmItemData.Renew) {
                holder.getView<TextView>(android.R.id.text1).text = "${item.deviceName} (ID: ${item.deviceId})"
            }
        }
        // Only the count changes as the user types; the button's enabled state does not follow the
        // text here.
        mBinding.queryCodeMulti.doAfterTextChanged {
            mBinding.tvInput.text = getString(R.string.multi_code_input_count, codes().size)
        }
        // The count starts at 0 without parsing the box.
        mBinding.tvInput.text = getString(R.string.multi_code_input_count, 0)
        mBinding.activeNowMulti.click { renew() }
    }

    /**
     * Parses the same separators as the redeem screen, including full-width commas. Duplicates are
     * removed, so a code typed twice is sent once.
     */
    private fun codes(): List<String> =
        mBinding.queryCodeMulti.text.toString().split('\n', ' ', ',', '，').map { it.trim() }.filter { it.isNotEmpty() }.distinct()

    private fun renew() {
        val codes = codes()
        // Both lists must be non-empty; otherwise the tap does nothing and shows no message.
        if (codes.isEmpty() || devices.isEmpty()) return
        mBinding.activeNowMulti.isEnabled = false
        viewLifecycleOwner.lifecycleScope.launch {
            var failure: String? = null
            val result = vmosHttpRequest<BaseResponseV3> {
                // Each deviceId is converted to a string, in list order.
                setApiServer { apiService.renewActiveCode(RenewActiveCodeRequest(codes, devices.map { it.deviceId.toString() })) }
                setErrorHandler { failure = it.message }
            }
            // Re-enabled before the result is checked, so a failed renewal can be retried.
            mBinding.activeNowMulti.isEnabled = true
            if (result == null) {
                mBinding.tvFail.text = failure
                mBinding.tvFail.visible()
                return@launch
            }
            ToastUtils.showShort(R.string.redemption_successful)
            GlobalEventBus.instance.publisher.post(EventMessage("BUY_CLOUD_VM_SUCCESS"))
            // Unlike redeem, no tab is opened here; the hosting activity just closes.
            requireActivity().finish()
        }
    }

    companion object {
        const val CVM_LIST = "cvm_list"

        fun newInstance(cvmList: List<CvmItemData.Renew>? = null) = MultiCodeRenewFragment().apply {
            // A null list is stored as null, which the lazy devices read as an empty list.
            arguments = Bundle().apply { putSerializable(CVM_LIST, cvmList?.let { ArrayList(it) }) }
        }
    }
}
