package cn.galtator.cloudphone.activity.ball

import java.util.UUID

/**
 * The float ball of the player on screen. A player sets its ball when it starts and clears it with
 * the token it got when it is destroyed, so a player closing after the next one opened leaves the
 * newer ball in place.
 */
object IBallHolder {
    @get:JvmName("instance")
    var instance: IBall? = null
        private set
    private var token: String? = null

    fun getInstance(): IBall? = instance

    @Synchronized
    fun set(ball: IBall): String {
        val newToken = UUID.randomUUID().toString()
        instance = ball
        token = newToken
        return newToken
    }

    @Synchronized
    fun clear(token: String?) {
        if (token == null || token != this.token) return
        instance = null
        this.token = null
    }
}
