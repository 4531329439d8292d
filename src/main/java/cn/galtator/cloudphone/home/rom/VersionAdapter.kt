/*
 * Binds image versions into rows and marks each one as outdated, beta or normal. The row whose
 * imageId equals currImage's is flagged as current. Outdated wins over beta when both apply. The
 * current-version check runs last, so it decides whether the update button shows whatever the
 * earlier styling was. itemListener runs first on each bind.
 */
package cn.galtator.cloudphone.home.rom

import android.view.LayoutInflater
import android.view.ViewGroup
import cn.galtator.cloudphone.service.vo.ImageVersionListResp
import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lxj.androidktx.core.gone
import com.lxj.androidktx.core.visible
import com.lxj.androidktx.core.visibleOrGone
import com.galtator.R
import com.galtator.databinding.ItemImageVersionBinding

class VersionAdapter : BaseQuickAdapter<ImageVersionListResp.ImageInfo, VersionVH>(R.layout.item_image_version) {
    var itemListener: ((VersionVH, ImageVersionListResp.ImageInfo) -> Unit)? = null
    var currImage: ImageVersionListResp.ImageInfo? = null

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): VersionVH {
        val inflate = ItemImageVersionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VersionVH(inflate)
    }

    override fun convert(holder: VersionVH, item: ImageVersionListResp.ImageInfo) = holder.binding.run {
        itemListener?.invoke(holder, item)
        tvVersionName.text = item.versionName
        // Strict comparison: a null status is not treated as outdated and falls through to the
        // beta or normal branch.
        if (item.status == false) {
            tvTip.text = "当前版本过低，请尽快升级"
            tvTip.setTextColor(ColorUtils.getColor(R.color.red_primary))
            tvTip.visible()
            tvBadge1.gone()
            tvUpdate.setBackgroundResource(R.drawable.selector_default_button)
        } else if (item.publishType == "beta") {
            tvBadge1.text = "测试版"
            tvBadge1.visible()
            tvTip.text = "此为beta测试版本，请谨慎升级！"
            tvTip.setTextColor(ColorUtils.getColor(R.color.red_primary))
            tvTip.visible()
            tvUpdate.setBackgroundResource(R.drawable.shape_rect_solid_red_primary_c46)
        } else {
            tvTip.gone()
            tvBadge1.gone()
            tvUpdate.setBackgroundResource(R.drawable.selector_default_button)
        }
        // Compared by imageId only, so two null ids count as a match even when currImage is unset.
        if (currImage?.imageId == item.imageId) {
            tvBadge2.text = "当前版本"
            tvBadge2.visible()
            tvUpdate.gone()
        } else {
            tvBadge2.gone()
            tvUpdate.visible()
        }
        // Only type "2" shows the GMS icon; any other type, or null, hides it.
        ivGms.visibleOrGone(item.type == "2")
        tvTime.text = "发布时间：${item.createTime}"
    }
}
