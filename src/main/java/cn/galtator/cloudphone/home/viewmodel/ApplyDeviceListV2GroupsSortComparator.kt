/*
 * Orders CloudVM items in ascending order of their sort value.
 */
package cn.galtator.cloudphone.home.viewmodel

import com.galtator.bean.cvm.CloudVM
import kotlin.comparisons.compareValues

private class ApplyDeviceListV2GroupsSortComparator<T> : Comparator<CloudVM> {
    override fun compare(
        o1: CloudVM,
        o2: CloudVM
    ): Int {
        // A null sort becomes Int.MAX_VALUE, so sort 5 against a null sort is negative and
        // unsorted devices go last.
        val integer = Int.MAX_VALUE
        val n1 = o1.sort ?: integer
        val n2 = o2.sort ?: integer
        return compareValues(n1, n2)
    }
}
