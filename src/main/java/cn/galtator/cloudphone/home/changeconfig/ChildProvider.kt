/*
 * Binds one selectable configuration row in a node-tree list. It fills the icon, name, per-day
 * price and blurb, and reflects the selection state. It then tags the row as an upgrade or a
 * downgrade by comparing its daily average price with the current configuration's.
 */
package cn.galtator.cloudphone.home.changeconfig

import android.content.res.ColorStateList
import cn.galtator.cloudphone.service.vo.GetUpOrDownEquipmentResp
import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxj.androidktx.core.gone
import com.lxj.androidktx.core.visible
import com.galtator.R
import com.galtator.databinding.ItemChooseConfigBinding
import com.galtator.utils.GlideUtils

/**
 * currConfigResp is the baseline for the upgrade/downgrade badge, and a null baseline counts as
 * price 0; itemListener gets each row's binding and node.
 */
class ChildProvider(
    val currConfigResp: GetUpOrDownEquipmentResp?,
    val itemListener: ((ItemChooseConfigBinding, ChildNode) -> Unit)? = null,
    override val itemViewType: Int = 1,
    override val layoutId: Int = R.layout.item_choose_config,
) : BaseNodeProvider() {

    /**
     * Items that are not ChildNode are ignored, leaving the recycled view as it was.
     */
    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        (item as? ChildNode)?.let { childNode ->
            val vb = ItemChooseConfigBinding.bind(helper.itemView)
            // The listener runs before the fields below are set, so any change it makes to these
            // views is overwritten.
            itemListener?.invoke(vb, childNode)
            val iconUrl = childNode.node.configIconUrl
            GlideUtils.load(vb.ivLogo, iconUrl)
            // Both the row's activated state and the check icon's selected state follow the node's
            // isSelected.
            vb.root.isActivated = childNode.node.isSelected
            vb.ivCheck.isSelected = childNode.node.isSelected
            vb.tvTargetConfig.text = childNode.node.configName
            vb.tvAvgPrice.text = context.getString(R.string.per_day, childNode.node.dayAveragePrice)
            vb.tvTargetDesc.text = childNode.node.configBlurb
            // Both prices parse as floats, and null or unparsable values become 0. A row at "3.5"
            // against a current "2" shows the upgrade badge, "1.5" shows the downgrade badge, and
            // equal prices hide it. With no current config, any positive price is an upgrade.
            if ((childNode.node.dayAveragePrice?.toFloatOrNull() ?: 0f) > (currConfigResp?.dayAveragePrice?.toFloatOrNull() ?: 0f)) {
                vb.tvBadge.text = "升级"
                vb.tvBadge.setTextColor(ColorUtils.getColor(R.color.t1_color))
                vb.tvBadge.backgroundTintList = ColorStateList.valueOf(
                    ColorUtils.getColor(
                        R.color.qi_jian_start_color
                    )
                )
                vb.tvBadge.visible()

            } else if ((childNode.node.dayAveragePrice?.toFloatOrNull()
                    ?: 0f) < (currConfigResp?.dayAveragePrice?.toFloatOrNull() ?: 0f)
            ) {
                vb.tvBadge.text = "降级"
                vb.tvBadge.setTextColor(ColorUtils.getColor(R.color.white))
                vb.tvBadge.backgroundTintList = ColorStateList.valueOf(
                    ColorUtils.getColor(
                        R.color.zun_xiang_center_color
                    )
                )
                vb.tvBadge.visible()

            } else {
                vb.tvBadge.gone()
            }
        }
    }
}
