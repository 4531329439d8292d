/*
 * Holds group-control session state: members, the chosen master, online ids, and the paused, ended
 * and room-failed flags. Both state and refresh pause the session when the master is offline or
 * fewer than two healthy members remain. resume is allowed only once both conditions hold again.
 */
package cn.galtator.cloudphone.groupcontrol

class MobileGroupRuntime(initial: List<MobileGroupMember>) {
    /**
     * If equipment ids repeat, the first entry wins.
     */
    var members: List<MobileGroupMember> = initial.distinctBy { it.equipmentId }
        private set
    var masterId: Long? = null
        private set
    private val online = linkedSetOf<Long>()
    var paused: Boolean = true
        private set
    var ended: Boolean = false
        private set
    var roomFailed: Boolean = false
        private set

    val master: MobileGroupMember? get() = members.firstOrNull { it.equipmentId == masterId }
    val healthy: List<MobileGroupMember> get() = members.filter { it.groupControlAvailable && it.equipmentId in online }
    /**
     * A member counts as connected only if it is online and group control is still available for
     * it.
     */
    fun connected(id: Long): Boolean = id in online && members.any { it.equipmentId == id && it.groupControlAvailable }

    fun choose(id: Long) {
        check(!ended && members.any { it.equipmentId == id && it.groupControlAvailable }) { "该成员当前不可控制" }
        masterId = id
    }

    fun state(id: Long, connected: Boolean): Boolean {
        if (connected) online += id else online -= id
        // Returns true only when a running session switches to paused. For example, with the
        // master and two others healthy, one drop leaves two and keeps running, while a second
        // drop leaves one and breaks the session.
        val breaks = !paused && (!connected(masterId ?: -1L) || healthy.size < 2)
        if (breaks) paused = true
        return breaks
    }

    fun pause() { paused = true }
    fun disconnectAll() { online.clear(); pause() }
    fun resume() {
        // Throws IllegalStateException with the message unless the session is live, the room is
        // up, the master is connected and at least two healthy members exist.
        check(!ended && !roomFailed && connected(masterId ?: -1L) && healthy.size >= 2) { "主控及至少 2 台正常成员连接后才可继续" }
        paused = false
    }
    fun roomConnected() { roomFailed = false }
    fun failRoom() { roomFailed = true; online.clear(); pause() }
    fun end() { ended = true; online.clear(); pause() }

    fun refresh(fresh: List<MobileGroupMember>): Boolean {
        val byId = fresh.associateBy { it.equipmentId }
        var removedAny = false
        members = members.map { old ->
            val now = byId[old.equipmentId]
            // A member that is missing from fresh is never eligible, because its availability
            // check compares null with true.
            val same = now?.padCode == old.padCode && now?.groupControlProviderKey == old.groupControlProviderKey
            val eligible = same && now?.groupControlAvailable == true
            // removedAny counts only members that were available before, so members that were
            // already ineligible do not count again.
            if (!eligible && old.groupControlAvailable) removedAny = true
            if (!eligible) online -= old.equipmentId
            old.copy(
                groupControlAvailable = eligible,
                groupControlReason = if (same) now?.groupControlReason else "设备连接信息变化，请结束后重新选择"
            )
        }
        // refresh can pause the session, but its return value reports only lost members.
        if (!connected(masterId ?: -1L) || healthy.size < 2) pause()
        return removedAny
    }
}
