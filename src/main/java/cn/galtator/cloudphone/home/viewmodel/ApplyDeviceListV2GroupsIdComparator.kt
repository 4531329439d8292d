/*
 * Orders CloudVM items by the wrapped comparator and breaks its ties by equipmentId, so equal
 * primary keys still get a fixed order.
 */
package cn.galtator.cloudphone.home.viewmodel

import com.galtator.bean.cvm.CloudVM
import kotlin.comparisons.compareValues

private class ApplyDeviceListV2GroupsIdComparator<T>(
    private val comparator: Comparator<CloudVM>
) : Comparator<CloudVM> {
    override fun compare(
        o1: CloudVM,
        o2: CloudVM
    ): Int {
        val compare = comparator.compare(o1, o2)
        return if (compare != 0) {
            compare
        } else {
            // Only tied pairs reach here: equal sort values with ids 3 and 7 give a negative
            // result.
            compareValues(o1.equipmentId, o2.equipmentId)
        }
    }
}
