/*
 * Function object that asks the owning fragment to refresh its confirm button.
 */
package cn.galtator.cloudphone.mine.granttransfer.transfer

internal class ConfirmButtonUpdater(private val receiver: DeviceTransferFragment) : () -> Unit {

    override fun invoke() {
        receiver.updateConfirmButton()
    }
}
