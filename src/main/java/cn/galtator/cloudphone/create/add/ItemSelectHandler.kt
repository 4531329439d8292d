/*
 * Forwards a tapped AdapterItem to the dialog's adapter for selection; the item itself, not its
 * position, identifies it.
 */
package cn.galtator.cloudphone.create.add

import cn.galtator.cloudphone.create.adapter.AdapterItem

class ItemSelectHandler(
    private val fragment: AddCloudPhoneFragmentDialog,
) : Function2<Int, AdapterItem, Unit> {
    override fun invoke(position: Int, item: AdapterItem) {
        fragment.adapter.select(item)
    }
}
