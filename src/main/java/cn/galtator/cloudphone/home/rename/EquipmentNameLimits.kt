/*
 * Keeps the equipment-name length limit in MMKV storage: cached reads it through effectiveLimit,
 * accept stores valid values, and refresh fetches it from server config. revision counts accepted
 * values so refresh can tell whether its result is stale.
 */
package cn.galtator.cloudphone.home.rename

import cn.galtator.cloudphone.helper.VMOSMMKV
import cn.galtator.cloudphone.service.httpCall2

object EquipmentNameLimits {
    private var revision = 0L

    fun cached(): Int = EquipmentNamePolicy.effectiveLimit(
        null,
        VMOSMMKV.Default.equipmentNameMaxLength
    )

    fun accept(value: Int?): Int {
        if (EquipmentNamePolicy.isValidLimit(value)) {
            revision += 1L
            VMOSMMKV.Default.equipmentNameMaxLength = value!!
        }
        // The stored value is read back through cached, so callers always get the effectiveLimit
        // result.
        return cached()
    }

    suspend fun refresh(): Int {
        val started = revision
        val response = httpCall2(false) {
            getSystemConfig(
                "equipment_name_max_length",
                400000016
            )
        }
        // Drop the server value if a newer limit was accepted while the request ran
        return if (response.isOk && revision == started) {
            accept(EquipmentNamePolicy.parseLimit(response.data?.configValue))
        } else {
            cached()
        }
    }
}
