/*
 * Wraps a dialog as a no-argument function that returns its current replacement request key.
 */
package cn.galtator.cloudphone.home

    internal class HourlyBottomDialogInitReplacementLoading1(private val receiver: HourlyBottomDialog) : () -> ReplacementRequestKey? {

    override fun invoke(): ReplacementRequestKey? = receiver.currentReplacementKey()
}
