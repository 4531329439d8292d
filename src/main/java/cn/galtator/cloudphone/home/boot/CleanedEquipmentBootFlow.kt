/*
 * Runs a batch equipment start that may stop for a per-device user decision whenever the server
 * answers with the confirmation code. Each pass sends the request; for each listed id not yet
 * resolved, confirm picks RECREATE (sent on the next pass), DELETE (removed after delete succeeds)
 * or CANCEL (run returns null). A mutex, shared by default, allows one run at a time.
 */
package cn.galtator.cloudphone.home.boot

import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.BootRequest
import kotlinx.coroutines.sync.Mutex
import unnamed.BatchStartEquipmentResponse

class CleanedEquipmentBootFlow(
  private val start: suspend (BootRequest) -> BaseResponseV2<BatchStartEquipmentResponse>,
  private val confirm: suspend (Int) -> Choice,
  private val delete: suspend (Int) -> Boolean,
  private val onDeleted: (Int) -> Unit,
  private val gate: Mutex = sharedGate,
  private val onWorkingChanged: (Boolean) -> Unit = {},
  private val onRecreateAccepted: (List<Int>) -> Unit = {}
) {

  enum class Choice { DELETE, RECREATE, CANCEL }

  suspend fun run(original: BootRequest): BaseResponseV2<BatchStartEquipmentResponse>? {
    // A busy gate returns null at once instead of waiting, so an overlapping call does nothing.
    if (!gate.tryLock()) return null

    try {
      val request = original.snapshot()
      val recreateIds = request.recreateCleanedEquipmentIds.orEmpty().toMutableSet()

      // Retry the start until the server stops asking for confirmation of cleaned equipment
      while (true) {
        // Once every listed id has been deleted, the run ends with null rather than sending an
        // empty start.
        if (request.equipmentIdList.isNullOrEmpty()) return null
        request.recreateCleanedEquipmentIds = recreateIds.takeIf { it.isNotEmpty() }?.toList()

        onWorkingChanged(true)
        val response = start(request.snapshot())
        if (response.code != CONFIRMATION_REQUIRED) {
          if (response.isOk) {
            // Only ids both started and marked for recreation are reported; list [1,2] with
            // recreate {2,5} reports [2].
            request.equipmentIdList.orEmpty()
              .filter(recreateIds::contains)
              .takeIf(List<Int>::isNotEmpty)
              ?.let(onRecreateAccepted)
          }
          return response
        }

        val data = response.data
        val hiddenIds = data?.equipmentIdList.orEmpty().distinct()
        val unresolved = hiddenIds.filter { it in request.equipmentIdList.orEmpty() && it !in recreateIds }
        // With nothing left to decide, asking again could not change the request, so this throws
        // instead of looping.
        if (data?.recreateRequired != true || unresolved.isEmpty()) {
          error("设备确认信息异常，请刷新设备列表后重试")
        }

        for (id in unresolved) {
          // The working flag is off while waiting on the user and back on for the delete call.
          onWorkingChanged(false)
          when (confirm(id)) {
            Choice.CANCEL -> return null
            Choice.RECREATE -> recreateIds += id
            Choice.DELETE -> {
              onWorkingChanged(true)
              if (!delete(id)) return null
              request.equipmentIdList?.removeAll { it == id }
              recreateIds -= id
              onDeleted(id)
            }
          }
        }
      }
    } finally {
      // The nested finally unlocks the gate even if the callback throws.
      try {
        onWorkingChanged(false)
      } finally {
        gate.unlock()
      }
    }
  }

  companion object {

    const val CONFIRMATION_REQUIRED = 4091
    const val RECREATED_IDS_EXTRA = "recreatedEquipmentIds"
    private val sharedGate = Mutex()
  }
}
