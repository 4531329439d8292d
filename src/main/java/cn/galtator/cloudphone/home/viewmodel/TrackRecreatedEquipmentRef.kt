/*
 * Exposes HomeViewModel.trackRecreatedEquipment as a (List<Int>) -> Unit function value that
 * passes the list through.
 */
package cn.galtator.cloudphone.home.viewmodel

internal class TrackRecreatedEquipmentRef(
    private val receiver: HomeViewModel
) : (List<Int>) -> Unit {

    override fun invoke(p1: List<Int>) {
        receiver.trackRecreatedEquipment(p1)
    }
}
