/*
 * Wraps the activity as a no-argument function that calls its refresh.
 */
package cn.galtator.cloudphone.groupcontrol

internal class MobileGroupSelectActivityRefresh(private val receiver: MobileGroupSelectActivity) : () -> Unit {
    override fun invoke() {
        receiver.refresh()
    }
}
