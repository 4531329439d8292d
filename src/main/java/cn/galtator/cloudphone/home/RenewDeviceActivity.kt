/*
 * Keeps four pieces of state in step. mDevices holds the user's phones of the good, mShown holds
 * mDevices filtered by the search box, mSelected holds the chosen equipment ids in insertion
 * order, and mMode holds the selection mode. Every change goes through applySearch or a selection
 * method and ends in render, which refreshes counts, buttons and the whole list. Selection is by
 * id and outlives searching, so a chosen phone hidden by the search stays chosen and is still
 * renewed. The selected ids become either a RenewPayDialog order or a list handed to
 * UseCodeActivity.
 */
package cn.galtator.cloudphone.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import cn.galtator.cloudphone.create.adapter.CvmItemData
import cn.galtator.cloudphone.create.cvm.CvmActivity
import cn.galtator.cloudphone.home.renew.RenewPayDialog
import cn.galtator.cloudphone.mine.UseCodeActivity
import cn.galtator.cloudphone.service.DeviceListV2Mapper
import cn.galtator.cloudphone.service.httpCall2
import com.blankj.utilcode.util.ToastUtils
import com.britenia.baseview.BaseCompatActivity
import com.galtator.R
import com.galtator.bean.cvm.CloudVM
import com.galtator.databinding.ActivitRenewDeviceLayoutBinding
import com.lxj.xpopup.XPopup
import kotlinx.coroutines.launch

/**
 * Renews monthly phones of one good: the user's phones of that good are listed (the phone it was
 * opened from preselected), searched by name or id, and the chosen ones paid in RenewPayDialog or
 * renewed with activation codes (UseCodeActivity).
 */
class RenewDeviceActivity : BaseCompatActivity<ActivitRenewDeviceLayoutBinding>() {

    private lateinit var mParameters: RenewParameters
    private var mMode: RenewMode = RenewMode.Single
    private val mDevices = mutableListOf<CloudVM>()
    private val mShown = mutableListOf<CloudVM>()
    private val mSelected = linkedSetOf<Int>()
    private val mAdapter = DeviceAdapter()

    override fun inflateViewBinding(inflater: LayoutInflater) = ActivitRenewDeviceLayoutBinding.inflate(inflater)

    override fun setUp(savedInstanceState: Bundle?) {
        // A missing extra becomes all-null parameters, which means no good filter and no
        // preselected phone.
        mParameters = intent.getParcelableExtra(EXTRA_PARAMETERS)
            ?: RenewParameters(null, null, null, null, null, null, null)
        // The opening phone is chosen before the list loads. loadDevices later makes sure it is
        // present in mDevices.
        mParameters.vm?.let { mSelected.add(it.equipmentId) }
        with(mBinding) {
            renewDevices.titleText.text = getString(R.string.renew_devices)
            renewDevices.iconBackIcon.setOnClickListener { finish() }
            filterCard.isVisible = false
            llHeaderVersion.isVisible = false
            renewList.adapter = mAdapter
            edSearch.doAfterTextChanged { applySearch() }
            tvAll.setOnClickListener {
                // Select-all needs Bulk mode, so a tap in Single mode switches first. It toggles:
                // if every shown id is already chosen they are all removed, otherwise the missing
                // ones are added. Ids outside the current search are left as they are.
                if (mMode == RenewMode.Single) switchMode()
                val ids = mShown.map { it.equipmentId }
                if (mSelected.containsAll(ids)) mSelected.removeAll(ids.toSet()) else mSelected.addAll(ids)
                render()
            }
            tvSwitchMode.setOnClickListener { switchMode() }
            btnRenew.setOnClickListener { renew() }
            btnRenewByCode.setOnClickListener {
                // The chosen phones go to the code page's renew tab.
                val chosen = mDevices.filter { it.equipmentId in mSelected }
                    .map { CvmItemData.Renew(it.equipmentId, it.padName, it.signExpirationTimeTamp) }
                UseCodeActivity.startUseCodeActivity(this@RenewDeviceActivity, chosen)
            }
            tvBuyCvm.setOnClickListener {
                CvmActivity.start(this@RenewDeviceActivity, mParameters.goodId, mParameters.brandId)
            }
        }
        loadDevices()
    }

    private fun loadDevices() {
        lifecycleScope.launch {
            showCommonLoading()
            val resp = httpCall2 { userCVMGroupListV2("-1") }
            dismissLoading()
            val all = DeviceListV2Mapper.collectUniqueDevices(DeviceListV2Mapper.mapBaseGroups(resp.data))
            mDevices.clear()
            // Only phones of the same good go into one renewal order.
            mDevices += all.filter { mParameters.goodId == null || it.goodId == mParameters.goodId }
            // The opening phone is kept, at the top, even when the server list omits it or it
            // fails the good filter.
            if (mDevices.none { it.equipmentId == mParameters.vm?.equipmentId }) {
                mParameters.vm?.let { mDevices.add(0, it) }
            }
            applySearch()
        }
    }

    private fun applySearch() {
        // A phone matches when its padName contains the key ignoring case, or its id's digits
        // contain it. For example, key 12 matches id 3120. An empty key shows every phone.
        val key = mBinding.edSearch.text?.toString()?.trim().orEmpty()
        mShown.clear()
        mShown += mDevices.filter {
            key.isEmpty() || it.padName?.contains(key, true) == true || it.equipmentId.toString().contains(key)
        }
        render()
    }

    private fun switchMode() {
        mMode = if (mMode == RenewMode.Single) RenewMode.Bulk else RenewMode.Single
        // Going back to Single keeps only the earliest chosen id, because linkedSetOf keeps
        // insertion order.
        if (mMode == RenewMode.Single && mSelected.size > 1) {
            val first = mSelected.first()
            mSelected.clear()
            mSelected.add(first)
        }
        render()
    }

    private fun render() {
        with(mBinding) {
            // Emptiness follows mDevices, not mShown, so a search with no hits shows an empty list
            // rather than the empty page.
            layEmpty.isVisible = mDevices.isEmpty()
            layNormal.isVisible = mDevices.isNotEmpty()
            tvAll.isVisible = mMode == RenewMode.Bulk
            tvDeviceCount.text = mShown.size.toString()
            tvSelectedCount.text = getString(R.string.renew_selected_count, mSelected.size)
            tvSelectedHint.isVisible = mSelected.isEmpty()
            btnRenew.isEnabled = mSelected.isNotEmpty()
        }
        // Every row is rebound, because checked states can change anywhere after a select-all or a
        // mode switch.
        mAdapter.notifyDataSetChanged()
    }

    private fun toggle(vm: CloudVM) {
        // Tapping a chosen phone unchooses it. Otherwise Single mode drops the old choice first,
        // so at most one id stays selected.
        if (!mSelected.remove(vm.equipmentId)) {
            if (mMode == RenewMode.Single) mSelected.clear()
            mSelected.add(vm.equipmentId)
        }
        render()
    }

    private fun renew() {
        val devices = mDevices.filter { it.equipmentId in mSelected }
        // Without a good in the parameters, the first chosen phone's good is used, and brandId
        // falls back to that phone's configId in the same way.
        val goodId = mParameters.goodId ?: devices.firstOrNull()?.goodId
        if (devices.isEmpty() || goodId == null) {
            ToastUtils.showShort(R.string.renew_select_device)
            return
        }
        val dialog = RenewPayDialog(this).setData(
            goodId,
            mParameters.brandId ?: devices.first().configId,
            devices.map { it.equipmentId.toString() },
            devices.first().goodName,
        )
        XPopup.Builder(this).asCustom(dialog).show()
    }

    private inner class DeviceAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = mShown.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // simple_list_item_multiple_choice has a CheckedTextView as its root, which
            // onBindViewHolder casts the item view to.
            val view = LayoutInflater.from(parent.context)
                .inflate(android.R.layout.simple_list_item_multiple_choice, parent, false)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The click listener captures the phone rather than the position, and each rebind
            // replaces it.
            val vm = mShown[position]
            (holder.itemView as CheckedTextView).apply {
                text = "${vm.padName ?: ""}  ${vm.equipmentId}"
                isChecked = vm.equipmentId in mSelected
            }
            holder.itemView.setOnClickListener { toggle(vm) }
        }
    }

    companion object {
        const val EXTRA_PARAMETERS = "renew_parameters"

        fun start(context: Context, parameters: RenewParameters) {
            context.startActivity(Intent(context, RenewDeviceActivity::class.java).putExtra(EXTRA_PARAMETERS, parameters))
        }
    }
}
