/*
 * Exposes HomeViewModel.confirmCleanedEquipment as a suspending function value that forwards the
 * integer and returns the view model's CleanedEquipmentBootFlow.Choice.
 */
package cn.galtator.cloudphone.home.viewmodel

import cn.galtator.cloudphone.home.boot.CleanedEquipmentBootFlow

internal class ConfirmCleanedEquipmentRef(
    private val receiver: HomeViewModel
) : suspend (Int) -> CleanedEquipmentBootFlow.Choice {

    override suspend fun invoke(p1: Int): CleanedEquipmentBootFlow.Choice = receiver.confirmCleanedEquipment(p1)
}
