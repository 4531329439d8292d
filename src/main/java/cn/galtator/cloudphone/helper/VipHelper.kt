package cn.galtator.cloudphone.helper

import com.galtator.user.UserManager

/** Whether the signed-in user counts as a VIP (an account past its first registration) for the purchase reports. */
object VipHelper {
    fun isVip(): Boolean = UserManager.isLogin() && !VmosHelper.isNewUser()
}
