/*
 * Holds shared group and cloud VM lists, and marks one VM as the selected playback device by
 * equipment id, replacing the cached VM list with the marked one.
 */
package com.galtator.utils.ex

import com.galtator.bean.cvm.CVMGroup
import com.galtator.bean.cvm.CloudVM

object PodsCache {
    var cvmGroupList: ArrayList<CVMGroup>? = arrayListOf()

    var cloudVMList: ArrayList<CloudVM>? = arrayListOf()

    fun selectPlaybackDevice(devices: List<CloudVM>, selected: CloudVM) {
        devices.forEach {
            it.isSelected = it.equipmentId == selected.equipmentId
        }
        cloudVMList = ArrayList(devices )
    }

    fun selectPlaybackDevice(equipmentId: Int): CloudVM? {
        // Returns null, changing nothing, when the cache is null or no VM has that id.
        val list = cloudVMList ?: return null
        list.find { it.equipmentId == equipmentId }?.let {
            selectPlaybackDevice(list, it)
            return it
        }
        return null
    }
}
