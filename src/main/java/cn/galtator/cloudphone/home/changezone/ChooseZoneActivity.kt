/*
 * Reads the current zone from ChooseExtras, requests the zones its equipment id can move to, and
 * adds one row per zone to the TitledPage below the title. Each row shows the zone name and the
 * stock level found by matching the node's inventory against Inventory.entries, tinted with that
 * level's color. The tapped node is returned whole as the "_extra_" result.
 */
package cn.galtator.cloudphone.home.changezone

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.Inventory
import com.blankj.utilcode.util.ColorUtils
import com.britenia.baseview.BaseCompatActivity
import com.galtator.R
import cn.galtator.cloudphone.home.TitledPage
import cn.galtator.cloudphone.home.pageRow
import kotlinx.coroutines.launch

/**
 * Lists the zones the device can move to; a tap on a zone other than the current one returns it
 * to ChangeDcZoneActivity.
 */
class ChooseZoneActivity : BaseCompatActivity<TitledPage>() {

    override fun inflateViewBinding(inflater: LayoutInflater) = TitledPage(this)

    override fun setUp(savedInstanceState: Bundle?) {
        // Without extras, current is null and the request is made with a null id.
        val extras = intent.getSerializableExtra("_extra_") as? ChooseExtras
        val current = extras?.currZoneResp
        mBinding.title.titleText.text = getString(R.string.choose_zone_title)
        mBinding.title.iconBackIcon.setOnClickListener { finish() }
        lifecycleScope.launch {
            val resp = httpCall2 { getZoneChangeZoneList(current?.equipmentId) }
            val nodes = resp.data?.nodes.orEmpty()
            nodes.forEach { node ->
                mBinding.root.addView(pageRow().apply {
                    // An inventory level missing from Inventory.entries leaves stock null. The row
                    // then shows just the name and keeps its default tint.
                    val stock = Inventory.entries.find { it.level == node.inventory }
                    text = listOfNotNull(node.dcName, stock?.desc).joinToString("  ")
                    stock?.let { compoundDrawableTintList = ColorStateList.valueOf(ColorUtils.getColor(it.color)) }
                    gravity = Gravity.CENTER_VERTICAL
                    // The current zone and a zone without stock cannot be chosen.
                    isEnabled = node.dcName != current?.dcName && node.inventory != Inventory.NONE.level
                    // Disabled rows still get this listener, but a disabled view fires no clicks,
                    // so those rows never return a result.
                    setOnClickListener {
                        setResult(Activity.RESULT_OK, Intent().putExtra("_extra_", node))
                        finish()
                    }
                })
            }
        }
    }
}
