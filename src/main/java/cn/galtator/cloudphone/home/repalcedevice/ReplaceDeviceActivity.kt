/*
 * Lists the configs a device can be replaced with and submits a replacement task for the chosen
 * one. setUp sets up the list and reads the device id from Extras, then loads the replacement
 * data. The adapter's currVersion holds the device's current config, and its items carry the
 * selection flag. The confirm row stays disabled until the user picks a config other than the
 * current one. A successful submit shows a toast and closes the page.
 */
package cn.galtator.cloudphone.home.repalcedevice

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.galtator.cloudphone.helper.getExtra
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.AddReplacementEquipmentTaskReq
import com.blankj.utilcode.util.ToastUtils
import com.britenia.baseview.BaseCompatActivity
import com.galtator.R
import cn.galtator.cloudphone.home.TitledPage
import cn.galtator.cloudphone.home.pageRow
import kotlinx.coroutines.launch

/**
 * Replace a device (the sheet's changeConfig operation): the configs it may move to, one chosen,
 * then the replacement task is added. Started with [Extras] under "_extra_".
 */
class ReplaceDeviceActivity : BaseCompatActivity<TitledPage>() {
    private val list by lazy {
        RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(this@ReplaceDeviceActivity)
            // A height of 0 with weight 1 lets the list take the space the confirm row leaves in
            // the LinearLayout.
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f)
        }
    }
    /**
     * Confirm starts disabled, so it stays unusable if the id is missing or nothing has been
     * picked yet.
     */
    private val confirm by lazy { pageRow().apply { setText(R.string.commons_confirm); isEnabled = false } }
    private val adapter = ReplaceAdapter()

    override fun inflateViewBinding(inflater: LayoutInflater) = TitledPage(this, list, confirm)

    override fun setUp(savedInstanceState: Bundle?) {
        mBinding.title.titleText.setText(R.string.replace_device_title)
        mBinding.title.iconBackIcon.setOnClickListener { finish() }
        list.adapter = adapter
        // Without an id, setUp returns before any listener or request is set up, so the list stays
        // empty.
        val equipmentId = getExtra<Extras>()?.equipmentId ?: return
        adapter.setOnItemClickListener { _, _, position ->
            adapter.data.forEachIndexed { index, item -> item.isSelected = index == position }
            adapter.notifyDataSetChanged()
            // Picking the current config again keeps confirm disabled, because that change would
            // do nothing.
            confirm.isEnabled = adapter.data[position].configId != adapter.currVersion?.configId
        }
        confirm.setOnClickListener {
            // The submitted config is the flagged item; if none is flagged, the click does
            // nothing.
            val target = adapter.data.find { it.isSelected } ?: return@setOnClickListener
            lifecycleScope.launch {
                val resp = httpCall2 { addReplacementEquipmentTask(AddReplacementEquipmentTaskReq(equipmentId, target.configId)) }
                if (resp.isOk()) {
                    ToastUtils.showShort(R.string.replace_device_submitted)
                    finish()
                }
            }
        }
        lifecycleScope.launch {
            val resp = httpCall2 { getReplacementEquipmentList(equipmentId) }
            val data = resp.data ?: return@launch
            // currVersion is set before the items arrive, so the comparison in the click listener
            // has the current config.
            adapter.currVersion = data
            adapter.setNewInstance(data.configList.orEmpty().toMutableList())
        }
    }

    /**
     * Parcels only the equipment id; createFromParcel reads the single string the writer wrote.
     */
    class Extras(val equipmentId: String?) : Parcelable {
        override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(equipmentId)

        override fun describeContents() = 0

        companion object CREATOR : Parcelable.Creator<Extras> {
            override fun createFromParcel(source: Parcel) = Extras(source.readString())

            override fun newArray(size: Int) = arrayOfNulls<Extras>(size)
        }
    }
}
