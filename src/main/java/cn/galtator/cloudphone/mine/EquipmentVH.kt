/*
 * Row holder pairing an inflated item binding with the CloudVM last bound to it; null until
 * assigned.
 */
package cn.galtator.cloudphone.mine

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galtator.bean.cvm.CloudVM
import com.galtator.databinding.ItemExchangeSelectDeviceBinding

class EquipmentVH(val binding: ItemExchangeSelectDeviceBinding) : BaseViewHolder(binding.root) {

    var boundVm: CloudVM? = null
}
