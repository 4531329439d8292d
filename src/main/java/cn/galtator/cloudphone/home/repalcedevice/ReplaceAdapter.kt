/*
 * Binds replacement configuration options into list rows. The option whose configId equals
 * currVersion's is tagged as the current version, and every other option is tagged as a free
 * replacement. Selection styling follows each item's isSelected flag, and itemListener runs at the
 * start of each bind. currVersion is read only while binding, so a change to it shows on a row
 * only after that row is bound again.
 */
package cn.galtator.cloudphone.home.repalcedevice

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import cn.galtator.cloudphone.service.vo.GetReplacementEquipmentListResp
import cn.galtator.cloudphone.service.vo.GetReplacementEquipmentListResp.ReplacementConfigVo
import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lxj.androidktx.core.visibleOrInvisible
import com.galtator.R
import com.galtator.databinding.ItemChooseReplaceBinding

class ReplaceAdapter : BaseQuickAdapter<ReplacementConfigVo, ReplaceVH>(R.layout.item_choose_replace) {
    /**
     * Called on every bind before any view is filled, including when a recycled holder is rebound.
     */
    var itemListener: ((ReplaceVH, ReplacementConfigVo) -> Unit)? = null
    var currVersion: GetReplacementEquipmentListResp? = null

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): ReplaceVH {
        val inflate = ItemChooseReplaceBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ReplaceVH(inflate)
    }

    override fun convert(holder: ReplaceVH, item: ReplacementConfigVo) = holder.binding.run {
        itemListener?.invoke(holder, item)
        root.isActivated = item.isSelected
        ivCheck.isSelected = item.isSelected
        tvTargetConfig.text = item.configName
        tvBlurb.text = item.configBlurb
        // This is a nullable comparison. If currVersion is unset and an item's configId is null,
        // both sides are null, so that row still gets the current-version badge.
        if (currVersion?.configId == item.configId) {
            tvBadge.text = "当前版本"
            tvBadge.setTextColor(ColorUtils.getColor(R.color.white))
            tvBadge.backgroundTintList = ColorStateList.valueOf(ColorUtils.getColor(R.color.zun_xiang_start_color))
        } else {
            tvBadge.text = "免费更换"
            tvBadge.setTextColor(ColorUtils.getColor(R.color.t1_color))
            tvBadge.backgroundTintList = ColorStateList.valueOf(ColorUtils.getColor(R.color.qi_jian_start_color))
        }
        //当前与目标的 serviceProviderType 都为 1 时隐藏说明
        tvTargetDesc.visibleOrInvisible(
            !(currVersion?.serviceProviderType == 1 && item.serviceProviderType == 1)
        )
    }
}
