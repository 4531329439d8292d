package cn.galtator.cloudphone.quality

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import cn.galtator.cloudphone.helper.VMOSMMKV
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.UpdateDefaultQualityRequest
import com.blankj.utilcode.util.ToastUtils
import com.galtator.R
import com.galtator.user.UserManager
import com.britenia.ability.foundation.message.eventbus.GlobalEventBus

object DefaultQuality {
    val labels = listOf("沿用原有设置", "流畅", "标清", "高清", "超清")
    val store = DefaultQualityStore(::currentAccount, ::decodeValue, ::saveValue)
    var config: DefaultQualityConfig = DefaultQualityConfig(
        store,
        { httpCall2(false, false) { getUserSystemConfig() } },
        { level -> httpCall2(false, false) { updateDefaultQuality(UpdateDefaultQualityRequest(level)) } }
    )
        internal set

    private val main = Handler(Looper.getMainLooper())

    private fun currentAccount(): QualityAccount? {
        val userInfo = UserManager.getCurrentUserInfo()
        val userId = userInfo?.userId
        val token = UserManager.getPopupLoginSessionId()
        if (userId.isNullOrBlank() || token.isNullOrBlank()) return null
        return QualityAccount(userId, token, "https://api.service.example/")
    }

    private fun decodeValue(key: String) = VMOSMMKV.config().decodeString(key)
    private fun saveValue(key: String, value: String) = VMOSMMKV.config().encode(key, value)

    /**
     * The config is loaded only while no level is set yet; the result tells the caller whether the
     * session is still current after the suspension.
     */
    suspend fun syncBeforeConnect(session: PlaybackQualitySession): Boolean {
        if (session.actualLevel < 0) {
            config.load(session.account)
            session.refreshInitialDefault()
        }
        return session.isCurrent()
    }

    /**
     * Levels are offset by one, so -1 maps to labels[0] and 2 maps to labels[3]; any level outside
     * the list also falls back to labels[0].
     */
    fun label(level: Int) = labels.getOrElse(level + 1) { labels[0] }
    fun request(session: PlaybackQualitySession, level: Int, initial: Boolean = false, dispatch: (Long) -> Unit) {
        if (!session.begin(level, initial)) return
        val request = session.requestId
        // A throwing dispatch is reported as a failure at once; both this path and the timeout use
        // the id captured above, not a later session.requestId.
        try { dispatch(request) } catch (e: Throwable) { complete(session, level, false, request) }
        // Treat the switch as failed if no result arrives within 10 seconds
        main.postDelayed({ complete(session, level, false, request) }, 10_000L)
    }

    /**
     * Posted to the main looper so session.complete and the toast always run there; the toast
     * shows only when the session accepts a failed result.
     */
    fun complete(session: PlaybackQualitySession, level: Int, success: Boolean, request: Long = session.requestId) {
        main.post { if (session.complete(level, success, request) && !success) ToastUtils.showShort(R.string.quality_switch_failed) }
    }

    /**
     * Staleness is checked both on account events and on each resume; the subscriber is
     * unregistered when the owner is destroyed.
     */
    fun watch(owner: LifecycleOwner, account: QualityAccount?, invalidated: () -> Unit) {
        val subscriber = GlobalEventBus.getInstance().getSubscriberMain { if (!store.isCurrent(account)) invalidated() }
            .addAction("userInfoUpdate").addAction("userLogout").register()
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) { if (!store.isCurrent(account)) invalidated() }
            override fun onDestroy(owner: LifecycleOwner) { subscriber.unregister() }
        })
    }
}
