/*
 * Reads the current user's id once, as the invite code, which is empty when no user is signed in.
 * That one value is shown on screen, copied to the clipboard on tap, and appended to INVITE_URL in
 * the ShareVo handed to SharePopup. The reward table is built by pairing two string-array
 * resources by position.
 */
package cn.galtator.cloudphone.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import cn.galtator.cloudphone.mine.dialog.SharePopup
import cn.galtator.cloudphone.mine.dialog.ShareVo
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.britenia.baseview.BaseCompatActivity
import com.galtator.R
import com.galtator.databinding.ActivityInviteFriendBinding
import com.galtator.user.UserManager
import com.lxj.androidktx.core.click
import com.lxj.xpopup.XPopup

/**
 * Invite friends: the user's invite code (the user id), the reward table and a share of the invite
 * link carrying that code.
 */
class InviteFriendActivity : BaseCompatActivity<ActivityInviteFriendBinding>() {

    override fun inflateViewBinding(inflater: LayoutInflater): ActivityInviteFriendBinding =
        ActivityInviteFriendBinding.inflate(inflater)

    override fun setUp(savedInstanceState: Bundle?) {
        val code = UserManager.getUserInfo()?.userId.orEmpty()
        mBinding.inviteTitle.titleText.text = getString(R.string.invite_friends)
        mBinding.inviteTitle.iconBackIcon.click { finish() }
        mBinding.tvInviteCode.text = code
        mBinding.tvCopyCode.click {
            ClipboardUtils.copyText(code)
            ToastUtils.showShort(R.string.share_link_copied)
        }
        val counts = resources.getStringArray(R.array.invite_rule_charge)
        val rates = resources.getStringArray(R.array.invite_rule_rate)
        mBinding.rvInviteRule.adapter = InviteRuleAdapter().apply {
            // zip pairs the two arrays by index and stops at the shorter one: four counts and
            // three rates give three rows, and the extra count is dropped.
            setList(counts.zip(rates) { c, r -> InviteRule(c, r) })
        }
        mBinding.tvInviteShare.click {
            val share = ShareVo(
                title = getString(R.string.invite_share_title),
                content = getString(R.string.invite_share_content, code),
                url = INVITE_URL + code,
            )
            // Each tap builds a fresh ShareVo and popup, but the code inside is the one read when
            // the page opened.
            XPopup.Builder(this).asCustom(SharePopup(this, share)).show()
        }
    }

    companion object {
        private const val INVITE_URL = "https://h.example/invite?inviteCode="

        fun startInviteFriendActivity(context: Context) {
            context.startActivity(Intent(context, InviteFriendActivity::class.java))
        }
    }
}
