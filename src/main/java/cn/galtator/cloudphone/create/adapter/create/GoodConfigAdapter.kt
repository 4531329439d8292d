/*
 * Shows a list of Config items as selectable rows in one of two styles, chosen when the adapter is
 * built. Compact style uses the layout the caller passes in and only changes the selected row's
 * text colour and background. Default style uses a fixed layout and also shows a coupon tag, a
 * preorder marker and a selection image whose picture depends on the current CvmTypeTheme value.
 * The selected row is held in selectIndex and changed only through updateSelectIndex, which
 * redraws every row.
 */
package cn.galtator.cloudphone.create.adapter.create

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import cn.galtator.cloudphone.create.cvm.CvmTypeThemeFactory
import cn.galtator.cloudphone.service.vo.Config
import cn.galtator.cloudphone.service.vo.isSellOut

import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxj.androidktx.core.visibleOrGone
import com.galtator.R

class GoodConfigAdapter(
    private val compactSystemStyle: Boolean = false,
    compactItemLayout: Int = R.layout.item_cloud_system
) : BaseQuickAdapter<Config, BaseViewHolder>(
    when {
        compactSystemStyle -> compactItemLayout
        else -> R.layout.item_model_version
    }
) {

    var selectIndex = 0
        private set
    // True only when the caller passed item_custom_version_tag as the compact layout; it is read
    // only in compact style, to pick the custom-version backgrounds.
    private val customVersionTag = compactItemLayout == R.layout.item_custom_version_tag

    fun updateSelectIndex(index: Int) {
        selectIndex = index
        // A full refresh is needed so that the row selected before also redraws in its unselected
        // style.
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: Config) {
        val position = holder.layoutPosition
        val tvText = holder.getView<AppCompatTextView>(R.id.tv_text)
        // A null or blank versionConfigName falls back to configName.
        tvText.text = item.versionConfigName?.takeIf { it.isNotBlank() } ?: item.configName
        val tvCoupon = holder.getView<AppCompatTextView>(R.id.tv_coupon)

        // Compact rows hide the coupon, preorder and selection views, then return early so none of
        // the default styling below runs.
        if (compactSystemStyle) {
            tvCoupon.visibleOrGone(false)
            holder.setGone(R.id.tv_preorder, true)
            holder.getView<android.view.View>(R.id.iv_selected).visibleOrGone(false)
            if (selectIndex == position) {
                tvText.setTextColor(ColorUtils.getColor(R.color.primary))
                tvText.setBackgroundResource(
                    if (customVersionTag) R.drawable.bg_custom_version_selected
                    else R.drawable.bg_cvm_system_selected
                )
            } else {
                tvText.setTextColor(ColorUtils.getColor(R.color.t2_color))
                tvText.setBackgroundResource(
                    if (customVersionTag) R.drawable.bg_custom_version_unselected
                    else R.drawable.bg_cvm_system_unselected
                )
            }
            return
        }

        // With a logo, the tag shows only when the item is not sold out and its row is not
        // selected; without a logo, it shows cashierSubscript when that is not blank.
        if (!item.configLogo.isNullOrBlank()) {
            tvCoupon.visibleOrGone(!item.isSellOut() && selectIndex != holder.layoutPosition && !item.configLogo.isNullOrBlank())
            tvCoupon.text = item.configLogo.toString()
        } else {
            tvCoupon.visibleOrGone(!item.cashierSubscript.isNullOrBlank())
            tvCoupon.text = item.cashierSubscript
        }

        val containerBackground = holder.getView<AppCompatImageView>(R.id.iv_selected)
        // The preorder marker is gone unless the item is sold out.
        holder.setGone(R.id.tv_preorder, !item.isSellOut())

        if (selectIndex == position) {
            tvText.setTextColor(ColorUtils.getColor(R.color.t1_color))
            tvText.setBackgroundResource(R.drawable.bg_cvm_version_selected)
            containerBackground.visibleOrGone(true)
            // Theme values 3, 4 and 5 each get their own selected image; any other value, such as
            // 1 from ChangXiangTheme, uses the default image.
            when (CvmTypeThemeFactory.getCurrentTheme().getThemeValue()) {
                3 -> containerBackground.setImageResource(R.drawable.ic_cvm_version_selected_flagship)
                4 -> containerBackground.setImageResource(R.drawable.ic_cvm_version_selected_supreme)
                5 -> containerBackground.setImageResource(R.drawable.ic_cvm_version_selected_ios)
                else -> containerBackground.setImageResource(R.drawable.ic_cvm_version_selected)
            }
        } else {
            tvText.setTextColor(ColorUtils.getColor(R.color.t2_color))
            tvText.setBackgroundResource(R.drawable.bg_cvm_version_unselected)
            containerBackground.visibleOrGone(true)
            containerBackground.setImageResource(R.drawable.ic_cvm_version_unselected)
        }
    }
}
