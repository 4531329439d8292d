/*
 * Loads the device's current config and its change targets with two requests in sequence, and
 * shows the targets in a RecyclerView built in code and added to scrollContent. curr and configs
 * hold what the confirm button needs: the current config and the target whose isSelected flag is
 * set. Selection lives on the config objects themselves. Tapping a row sets exactly one flag and
 * fills the target panel. load runs again after confirming in the popup or after a paid upgrade,
 * replacing configs and the adapter with fresh ones.
 */
package cn.galtator.cloudphone.home.changeconfig

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.galtator.cloudphone.helper.getExtra
import cn.galtator.cloudphone.helper.registerResult
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.GetUpOrDownEquipmentListResp.Wrap.UpOrDownGoodsConfigVo
import cn.galtator.cloudphone.service.vo.GetUpOrDownEquipmentResp
import com.blankj.utilcode.util.ToastUtils
import com.britenia.baseview.BaseCompatActivity
import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.galtator.R
import com.galtator.databinding.ActivityChangeConfigBinding
import com.galtator.utils.GlideUtils
import com.lxj.xpopup.XPopup
import kotlinx.coroutines.launch

/**
 * Change config of one device (upOrDownConfig): its current config, the configs it may change to
 * (ChildProvider rows), one chosen, then ChangeConfigConfirmPopup quotes and confirms it; an upgrade
 * is paid on ChangeConfigPayActivity. Started with [Extras] under "_extra_".
 */
class ChangeConfigActivity : BaseCompatActivity<ActivityChangeConfigBinding>() {

    private val extras by lazy { getExtra<Extras>() }
    private val list by lazy { RecyclerView(this).apply { layoutManager = LinearLayoutManager(this@ChangeConfigActivity) } }
    private var curr: GetUpOrDownEquipmentResp? = null
    private var configs = listOf<UpOrDownGoodsConfigVo>()

    /** Opens the payment of an upgrade; a paid one shows the phone's new config. */
    val payLauncher: ActivityResultLauncher<ChangeConfigPayActivity.ChangeConfigExtra> =
        registerResult(ChangeConfigPayActivity::class.java) { code, _: Boolean? ->
            if (code == RESULT_OK) {
                ToastUtils.showLong(R.string.change_config_applied)
                load()
            }
        }

    override fun inflateViewBinding(inflater: LayoutInflater) = ActivityChangeConfigBinding.inflate(inflater)

    override fun setUp(savedInstanceState: Bundle?) {
        mBinding.appbar.iconBackIcon.setOnClickListener { finish() }
        mBinding.appbar.titleText.text = getString(R.string.change_config_title)
        mBinding.scrollContent.addView(list)
        mBinding.tvConfirm.setText(R.string.commons_confirm)
        mBinding.tvConfirm.setOnClickListener {
            // Confirm does nothing until the current config has loaded and a target has been
            // tapped.
            val from = curr ?: return@setOnClickListener
            val target = configs.find { it.isSelected } ?: return@setOnClickListener
            XPopup.Builder(this).asCustom(ChangeConfigConfirmPopup(this, from, target) { load() }).show()
        }
        load()
    }

    private fun load() {
        // Without an equipment id the page stays empty and no request is made.
        val equipmentId = extras?.equipmentId ?: return
        lifecycleScope.launch {
            val resp = httpCall2 { getUpOrDownEquipment(equipmentId) }
            val curr = resp.data
            // A failed first request leaves earlier data on screen and skips the target list.
            if (!resp.isOk() || curr == null) return@launch
            this@ChangeConfigActivity.curr = curr
            GlideUtils.load(mBinding.ivIcon, curr.configIconUrl)
            mBinding.tvId.text = curr.equipmentId
            mBinding.tvCurrConfig.text = curr.configName
            mBinding.tvAvgPrice.text = curr.dayAveragePrice
            // Targets arrive grouped. flatMap joins every group's goodsConfigList into one list,
            // so row positions index the flat list, and a missing list or group counts as empty.
            val targets = httpCall2 { getUpOrDownEquipmentList(equipmentId) }.data?.list.orEmpty()
            showConfigs(curr, targets.flatMap { it.goodsConfigList.orEmpty() })
        }
    }

    private fun showConfigs(curr: GetUpOrDownEquipmentResp, configs: List<UpOrDownGoodsConfigVo>) {
        // Stored so the confirm button can find the chosen target. The click listener works on the
        // same list objects.
        this.configs = configs
        val adapter = object : BaseNodeAdapter() {
            init {
                addNodeProvider(ChildProvider(curr))
            }

            // Every row reports type 1, and BaseNodeAdapter draws each row with the provider
            // registered for its type.
            override fun getItemType(data: List<BaseNode>, position: Int) = 1
        }
        adapter.setOnItemClickListener { _, _, position ->
            configs.forEachIndexed { index, config -> config.isSelected = index == position }
            // Every row is redrawn, because the previous choice may be anywhere in the list.
            adapter.notifyDataSetChanged()
            // position indexes configs directly. This holds because setList gets one ChildNode per
            // config, in the same order.
            val target = configs[position]
            GlideUtils.load(mBinding.ivLogo, target.configIconUrl)
            mBinding.tvTargetConfig.text = target.configName
            mBinding.tvTargetDesc.text = target.configBlurb
            mBinding.tvAvgPrice2.text = getString(R.string.per_day, target.dayAveragePrice)
        }
        adapter.setList(configs.map { ChildNode(it) })
        list.adapter = adapter
    }

    class Extras(val equipmentId: String?) : Parcelable {
        /**
         * writeString accepts null, so a missing id round-trips as null.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(equipmentId)

        override fun describeContents() = 0

        companion object CREATOR : Parcelable.Creator<Extras> {
            override fun createFromParcel(source: Parcel) = Extras(source.readString())

            override fun newArray(size: Int) = arrayOfNulls<Extras>(size)
        }
    }
}
