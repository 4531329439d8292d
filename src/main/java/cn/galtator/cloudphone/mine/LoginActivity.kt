package cn.galtator.cloudphone.mine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.helper.AppScope
import cn.galtator.cloudphone.helper.launchSafe
import cn.galtator.cloudphone.service.Receiver
import cn.galtator.cloudphone.service.apiService
import cn.galtator.cloudphone.service.vmosHttpRequest
import cn.galtator.cloudphone.service.vo.BaseResponse
import cn.galtator.cloudphone.service.vo.ExchangeInviteCode
import com.blankj.utilcode.util.FragmentUtils
import com.britenia.ability.foundation.message.eventbus.EventMessage
import com.britenia.ability.foundation.message.eventbus.GlobalEventBus
import com.britenia.ability.foundation.message.eventbus.IEventMessageReceiver
import com.britenia.ability.foundation.message.eventbus.Subscriber
import com.britenia.baseview.FragmentContainerActivity
import com.galtator.R
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/**
 * The login screen: SMS code login, from which the user can switch to password login, or one-tap
 * login when the server offers it. The invite code it was opened with is exchanged once the user
 * has signed in, by whichever of these ways.
 */
class LoginActivity : FragmentContainerActivity(), IEventMessageReceiver {

    private var subscriber: Subscriber? = null

    companion object {
        const val EXTRA_INVITE_CODE = "inviteCode"

        /** Opens the login screen; [inviteCode] comes from an invite link, if there was one. */
        @JvmStatic
        @JvmOverloads
        fun startSelf(context: Context, inviteCode: String? = null) {
            val intent = Intent(context, LoginActivity::class.java).putExtra(EXTRA_INVITE_CODE, inviteCode)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (!intent.hasExtra(EXTRA_FRAGMENT_CLASS)) {
            intent.putExtra(EXTRA_FRAGMENT_CLASS, LoginBySmsFragment::class.java.name)
        }
        super.onCreate(savedInstanceState)
        subscriber = GlobalEventBus.getInstance().getSubscriberMain(this).addAction("userLogin").register()
        // One-tap login replaces the SMS page when the server has it switched on.
        if (savedInstanceState == null) lifecycleScope.launch {
            oneKeyLoginFlow().catch { }.collect {
                FragmentUtils.replace(supportFragmentManager, LoginByAliyunFragment(), R.id.fragment_container)
            }
        }
    }

    /** Signed in: the invite code goes to the server, once; the screen may close meanwhile. */
    override fun onEventMessageReceive(eventMessage: EventMessage?) {
        val inviteCode = intent.getStringExtra(EXTRA_INVITE_CODE)?.takeIf { it.isNotBlank() } ?: return
        intent.removeExtra(EXTRA_INVITE_CODE)
        AppScope.launchSafe {
            vmosHttpRequest<BaseResponse> {
                setApiServer { apiService.inviteCodeExchange(ExchangeInviteCode(inviteCode)) }
                setErrorHandler { Receiver.goLogin(it) }
            }
        }
    }

    override fun onDestroy() {
        subscriber?.unregister()
        super.onDestroy()
    }

    /** QQ login answers the activity; the login page on screen handles it. */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        supportFragmentManager.findFragmentById(R.id.fragment_container)?.onActivityResult(requestCode, resultCode, data)
    }
}
