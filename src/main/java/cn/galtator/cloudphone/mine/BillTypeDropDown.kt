/*
 * Shows a popup attached to an anchor view that lists bill types for picking one. onCreate binds
 * the layout, fills a BillTypeAdapter with billTypes and sets its itemListener. The adapter calls
 * that listener on every bind to add a click handler to the row text. A click marks only the
 * tapped entry as selected by changing the shared list objects, redraws the rows and dismisses the
 * popup. The caller can then read the choice from billTypes.
 */
package cn.galtator.cloudphone.mine

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import cn.galtator.cloudphone.service.vo.BillOrderTypeVo
import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxj.androidktx.core.click
import com.lxj.xpopup.core.AttachPopupView
import com.galtator.R
import com.galtator.databinding.DropdownBillTypeBinding
import com.galtator.databinding.ItemGroupBinding

@SuppressLint("ViewConstructor")
class BillTypeDropDown(
    context: Context,
    val billTypes: List<BillOrderTypeVo>,
) : AttachPopupView(context) {
    /**
     * Set in onCreate; reading it earlier throws because it is lateinit.
     */
    lateinit var binding: DropdownBillTypeBinding
    
    override fun getImplLayoutId(): Int = R.layout.dropdown_bill_type
    
    override fun onCreate() {
        super.onCreate()
        
        binding = DropdownBillTypeBinding.bind(popupImplView)
        val adapter = BillTypeAdapter()
        binding.rvBillType.adapter = adapter
        adapter.setList(billTypes)
        
        adapter.itemListener = { vh, item ->
            vh.binding.tvContent.click {
                // Sets the flag on every entry so at most the entries equal to the tapped one stay
                // selected.
                billTypes.forEach { it.selected = it == item }
                adapter.notifyDataSetChanged()
                this.dismiss()
            }
        }
    }
    
    class BillVH(val binding: ItemGroupBinding) : BaseViewHolder(binding.root)
    
    class BillTypeAdapter : BaseQuickAdapter<BillOrderTypeVo, BillVH>(R.layout.item_group) {
        var itemListener: ((BillVH, BillOrderTypeVo) -> Unit)? = null
        
        override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BillVH {
            val binding = ItemGroupBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return BillVH(binding)
        }
        
        override fun convert(holder: BillVH, item: BillOrderTypeVo) {
            // Called on each bind, so a recycled holder gets a new click handler that captures the
            // item it now shows.
            itemListener?.invoke(holder, item)
            
            holder.binding.tvContent.text = item.billTypeName
            // The selected entry is drawn in the primary color and the others in t1_color.
            holder.binding.tvContent.setTextColor(
                ColorUtils.getColor(if (item.selected) R.color.primary else R.color.t1_color)
            )
        }
    }
}
