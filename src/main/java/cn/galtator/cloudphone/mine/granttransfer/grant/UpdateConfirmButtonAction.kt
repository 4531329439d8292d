/*
 * Exposes the fragment's confirm-button refresh as a plain no-argument function.
 */
package cn.galtator.cloudphone.mine.granttransfer.grant

internal class UpdateConfirmButtonAction(private val owner: DeviceGrantFragment) : () -> Unit {

    override fun invoke() {
        owner.updateConfirmButton()
    }
}
