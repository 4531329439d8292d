/*
 * Tracks which group members are picked for group control, keyed by equipment id and remembering
 * the provider key each pick was made under. replacePolicy has to run first: until then maxDevices
 * is null and members is empty, so toggle, batch and the error checks return a message. Each
 * mutating or checking call returns a message string when it refuses and null when it succeeds.
 * validationError runs selectionError before checking that the given ids share one provider.
 */
package cn.galtator.cloudphone.groupcontrol

class MobileGroupSelection {
  enum class State { NONE, SOME, ALL }

  /**
   * Insertion-ordered, so providerKey is the provider of the earliest still-selected entry.
   */
  val selected = linkedMapOf<Long, String>()
  var maxDevices: Int? = null
  var members: Map<Long, MobileGroupMember> = emptyMap()

  val providerKey: String?
    get() = selected.values.firstOrNull()

  fun replacePolicy(policy: MobileGroupPolicy) {
    require(policy.maxDevices >= 2) { "移动端群控上限无效" }
    maxDevices = policy.maxDevices
    members = policy.members.associateBy { it.equipmentId }
  }

  fun toggle(id: Long): String? {
    // Toggling an already selected id deselects it with no further checks.
    selected.remove(id)?.let { return null }
    return unavailableReason(id)?.let { if (it == "无法一起同步") DIFFERENT_PROVIDER else it } ?: run {
      val max = maxDevices ?: return "群控上限读取失败，请重试"
      // For example, with max 3 and 3 already selected, a fourth pick is refused.
      if (selected.size >= max) return "本次最多 $max 台"
      // members must hold id here, since unavailableReason returned null.
      selected[id] = members.getValue(id).groupControlProviderKey
      null
    }
  }

  fun providers(ids: List<Long>): Map<String, List<MobileGroupMember>> =
    ids.distinct().mapNotNull { members[it] }
      .filter { it.groupControlAvailable && it.groupControlProviderKey.isNotBlank() }
      .groupBy { it.groupControlProviderKey }

  private fun eligible(ids: List<Long>, provider: String? = null) = ids.distinct().mapNotNull { members[it] }
    .filter { it.groupControlAvailable && it.groupControlProviderKey.isNotBlank() && (provider == null || provider == it.groupControlProviderKey) }

  fun state(ids: List<Long>): State {
    val cellIds = eligible(ids)
    val selectedCount = cellIds.count { it.equipmentId in selected }
    return when {
      selectedCount == 0 -> State.NONE
      // An empty eligible list gives NONE, because the first branch matches before this one.
      selectedCount == cellIds.size -> State.ALL
      else -> State.SOME
    }
  }

  fun batch(ids: List<Long>): String? {
    val max = maxDevices ?: return "群控上限读取失败，请重试"
    // Limits targets to the first selected provider; with an empty selection, eligible devices of
    // every provider are taken.
    val targets = eligible(ids, providerKey)
    if (targets.isEmpty()) return "此分组没有可用且支持群控的设备"
    val unselected = targets.filterNot { it.equipmentId in selected }
    if (unselected.isNotEmpty()) {
      // Fills only the remaining slots: with max 5, 4 selected and 3 unselected targets, only the
      // first is added. coerceAtLeast keeps take from going negative when the limit has dropped
      // below the selection size.
      unselected.take((max - selected.size).coerceAtLeast(0)).forEach { selected[it.equipmentId] = it.groupControlProviderKey }
      return if (unselected.any { it.equipmentId !in selected }) "已达本次最多 $max 台，仅选择剩余名额内设备" else null
    }
    // When every target is already selected, batch acts as a deselect for the group.
    targets.forEach { selected.remove(it.equipmentId) }
    return null
  }

  fun selectedSets(): Map<String, List<MobileGroupMember>> = providers(selected.keys.toList())

  fun selectionError(): String? {
    val max = maxDevices ?: return "群控上限读取失败，请重试"
    if (selected.size < 2) return "请选择至少 2 台可用云机"
    if (selected.size > max) return "上限已调整为 $max 台，请减少选择"
    for ((id, provider) in selected) {
      val member = members[id] ?: return "已选设备状态不可用，请重试"
      // Compares the stored key with the refreshed policy to detect a changed provider.
      if (member.groupControlProviderKey != provider) return "已选设备连接信息已变化，请重新选择"
      if (!member.groupControlAvailable || member.groupControlProviderKey.isBlank()) {
        return member.groupControlReason?.takeIf { it.isNotBlank() } ?: "暂不支持群控"
      }
    }
    return null
  }

  fun validationError(ids: List<Long> = selected.keys.toList()): String? {
    selectionError()?.let { return it }
    if (ids.size < 2) return "请选择至少 2 台可一起同步的云机"
    // Rejects duplicate ids and ids that are not in the current selection.
    if (ids.distinct().size != ids.size || ids.any { it !in selected }) return "已选设备已变化，请重新选择"
    val providers = ids.map { selected.getValue(it) }.distinct()
    return if (providers.size == 1) null else DIFFERENT_PROVIDER
  }

  // A provider mismatch with the current selection yields the short "无法一起同步" marker.
  fun unavailableReason(id: Long): String? {
    val member = members[id] ?: return "设备状态未获取，请重试"
    if (!member.groupControlAvailable || member.groupControlProviderKey.isBlank()) {
      return member.groupControlReason?.takeIf { it.isNotBlank() } ?: "暂不支持群控"
    }
    if (selected.any { it.value != member.groupControlProviderKey }) return "无法一起同步"
    return null
  }

  companion object {
    const val DIFFERENT_PROVIDER = "该设备无法与已选设备一起同步，请取消选择后重选"
  }
}
