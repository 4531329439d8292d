/*
 * Closes the hosting activity after a redemption. When the snapshot is monthly and activeVBeans()
 * is false, it first opens the main activity on the home tab and posts a purchase-success event.
 */
package cn.galtator.cloudphone.mine

import cn.galtator.cloudphone.MainActivity
import cn.galtator.cloudphone.service.vo.GetGoodInfoByActiveCodeResponse

import com.blankj.utilcode.util.ActivityUtils
import com.britenia.ability.foundation.message.eventbus.EventMessage
import com.britenia.ability.foundation.message.eventbus.GlobalEventBus

internal class GoBackCoroutine(
    private val activationSnapshot: GetGoodInfoByActiveCodeResponse,
    private val fragment: SingleCodeFragment
) {
    suspend operator fun invoke() {
        if (!activationSnapshot.activeVBeans() && activationSnapshot.isMonthly()) {
            MainActivity.startMainActivityActivity(ActivityUtils.getTopActivity(), MainActivity.TAB_HOME)
            GlobalEventBus.instance.publisher.post(EventMessage("BUY_CLOUD_VM_SUCCESS"))
        }
        // Runs on both paths. requireActivity throws if the fragment is no longer attached.
        fragment.requireActivity().finish()
    }
}
