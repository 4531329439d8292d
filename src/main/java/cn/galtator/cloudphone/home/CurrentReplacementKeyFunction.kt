/*
 * Adapts a MonthlyBottomDialog into a no-argument function returning its current replacement key.
 */
package cn.galtator.cloudphone.home

internal class CurrentReplacementKeyFunction(
    private val owner: MonthlyBottomDialog,
) : () -> ReplacementRequestKey? {
    override fun invoke(): ReplacementRequestKey? = owner.currentReplacementKey()
}
