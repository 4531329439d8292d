/*
 * Shows a list of Config items as selectable text chips and keeps one selected position in a
 * lazily created SelectionPositionImpl. convert styles each row by asking the selector whether the
 * row's layout position is selected. setNewData picks a starting position before handing the list
 * to the base adapter. The select methods move the selection by configId, id or index.
 */
package cn.galtator.cloudphone.create.adapter

import android.widget.TextView
import cn.galtator.cloudphone.R
import cn.galtator.cloudphone.create.cvm.StyleRegistry
import cn.galtator.cloudphone.helper.adapter.SelectionPositionImpl
import cn.galtator.cloudphone.service.vo.Config
import cn.galtator.cloudphone.service.vo.isSell
import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.mars.xlog.Log

class SkuAdapter(layoutResId: Int, data: MutableList<Config>?) :
    BaseQuickAdapter<Config, BaseViewHolder>(layoutResId, data) {

    /**
     * Created on first use with -1 and this adapter.
     */
    private val selector by lazy { SelectionPositionImpl(-1, this) }

    override fun convert(holder: BaseViewHolder, item: Config) {
        holder.setText(R.id.tv_text, item.configName)

        // The selection is compared with the holder's current layout position, not with anything
        // stored on the item.
        val position = holder.layoutPosition
        if (selector.isSelected(position)) {
            StyleRegistry.instance.selectedStyle.run {
                holder.setTextColor(R.id.tv_text, textColor)
                holder.getView<TextView>(R.id.tv_text).background = backgroundDrawable
            }
        } else {
            holder.setTextColor(R.id.tv_text, ColorUtils.getColor(R.color.t2_color))
            holder.setBackgroundResource(R.id.tv_text, R.drawable.sku_un_selected_bg)
        }
        // The preorder label is hidden whenever isSell() is false for the item.
        holder.setGone(R.id.tv_preorder, !item.isSell())
    }

    // Prefers the default item that is not sold out, then the first item not sold out, else 0
    private fun findInitialPosition(list: MutableList<Config>?): Int {
        var defaultPosition = -1
        var firstAvailablePosition = -1
        list?.forEachIndexed { index, item ->
            if (defaultPosition < 0 && item.defaultSelection == true && item.sellOutFlag != true) {
                defaultPosition = index
            }
        }
        list?.forEachIndexed { index, item ->
            if (firstAvailablePosition < 0 && item.sellOutFlag != true) {
                firstAvailablePosition = index
            }
        }
        // For [sold-out default, available, available], the first pass finds nothing, so index 1
        // from the second pass is used.
        if (defaultPosition < 0) {
            defaultPosition = firstAvailablePosition
        }

        // A null or empty list, or one where every item is sold out, leaves both at -1, so the
        // result is 0.
        val finalPosition = if (defaultPosition < 0) 0 else defaultPosition
        return finalPosition
    }

    fun getSelectedItem(): Config? {
        // getItemOrNull returns null when the position is out of range, such as -1 or past the
        // end.
        return getItemOrNull(selector.getSelectionPosition())
    }

    fun selectByConfigId(configId: Int) {
        // Only the first match counts; an unknown configId leaves the selection unchanged.
        val position = data.indexOfFirst { it.configId == configId }
        if (position < 0) return
        selector.setSelectionPosition(position) {}
    }

    fun selectById(id: Int) {
        val position = data.indexOfFirst { it.id == id }
        if (position < 0) return
        selector.setSelectionPosition(position) {}
    }

    override fun setNewData(list: MutableList<Config>?) {
        val post = findInitialPosition(list)
        Log.d(TAG, "post:$post")
        // The selection is set before super.setNewData, so rows bound from the new list already
        // see the new position.
        if (selector.getSelectionPosition() != post) selector.setSelectionPositionOnly(post)
        super.setNewData(list)
    }

    fun selectItemAt(position: Int, block: (position: Int, itemData: Config) -> Unit) {
        // The callback gets the position and the item found at that position.
        selector.setSelectionPosition(position) { block(position, getItem(position)) }
    }

    companion object {
        const val TAG = "SkuAdapter"
    }
}
