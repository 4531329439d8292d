/*
 * Opens the reset-password screen inside a container activity, using the fragment's context.
 */
package cn.galtator.cloudphone.mine.granttransfer.transfer

import cn.galtator.cloudphone.mine.ResetPasswordFragment

import com.britenia.baseview.FragmentContainerActivity

internal class ResetPasswordNavigator(private val fragment: DeviceTransferFragment) {

    suspend fun navigate() {
        // requireContext throws if the fragment is not attached.
        FragmentContainerActivity.startContainer(fragment.requireContext(), ResetPasswordFragment::class.java)
    }
}
