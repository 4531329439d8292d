package cn.galtator.cloudphone.mine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.FragmentUtils
import com.britenia.baseview.FragmentContainerActivity
import com.galtator.R
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/**
 * The login screen: SMS code login, from which the user can switch to password login, or one-tap
 * login when the server offers it.
 */
class LoginActivity : FragmentContainerActivity() {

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
        // One-tap login replaces the SMS page when the server has it switched on.
        if (savedInstanceState == null) lifecycleScope.launch {
            oneKeyLoginFlow().catch { }.collect {
                FragmentUtils.replace(supportFragmentManager, LoginByAliyunFragment(), R.id.fragment_container)
            }
        }
    }

    /** QQ login answers the activity; the login page on screen handles it. */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        supportFragmentManager.findFragmentById(R.id.fragment_container)?.onActivityResult(requestCode, resultCode, data)
    }
}
