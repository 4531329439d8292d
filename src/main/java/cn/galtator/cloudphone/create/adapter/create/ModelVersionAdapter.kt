/*
 * Lists configs as selectable chips and styles the chosen one from ThemeProvider's sku style.
 * selectItem stores the index and redraws all rows, and convert compares each row's layoutPosition
 * with it to pick colors and the coupon badge. The index starts at 0 and is not checked against
 * the data size.
 */
package cn.galtator.cloudphone.create.adapter.create

import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import cn.galtator.cloudphone.R
import cn.galtator.cloudphone.create.cvm.ThemeProvider
import cn.galtator.cloudphone.service.vo.Config
import cn.galtator.cloudphone.service.vo.isSellOut
import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxj.androidktx.core.visibleOrGone

/**
 * 机型系统适配
 **/
class ModelVersionAdapter : BaseQuickAdapter<Config, BaseViewHolder>(R.layout.item_model_version) {

    private var selectIndex: Int = 0

    fun selectItem(index: Int) {
        selectIndex = index
        notifyDataSetChanged()
    }

    fun selectedIndex(): Int = selectIndex

    override fun convert(helper: BaseViewHolder, item: Config) {
        val position = helper.layoutPosition
        val tvText: AppCompatTextView = helper.getView(R.id.tv_text)
        tvText.text = item.configName
        val tvCoupon: TextView = helper.getView(R.id.tv_coupon)
        val logo =  item.configLogo
        // The badge shows only when all three hold: the config is not sold out, the row is not
        // selected, and configLogo is not blank. For example, a sold-out config never shows it.
        tvCoupon.visibleOrGone(!isSellOut(item) && selectIndex != helper.layoutPosition && !logo.isNullOrBlank())
        tvCoupon.text = "${item.configLogo}"
        // Gone whenever the config is not sold out, so the preorder label appears only on sold-out
        // configs.
        helper.setGone(R.id.tv_preorder,!isSellOut(item))
        // Both branches set text color and background, since recycled rows keep the previous row's
        // styling.
        if (selectIndex == position){
            val theme =   ThemeProvider.instance.skuStyle()
            tvText.setTextColor(theme.textColor())
            tvText.background = theme.background()
        }else{
            tvText.setTextColor(ColorUtils.getColor(R.color.t2_color))
            tvText.setBackgroundResource(R.drawable.sku_default_selected_bg)
        }
    }
}
