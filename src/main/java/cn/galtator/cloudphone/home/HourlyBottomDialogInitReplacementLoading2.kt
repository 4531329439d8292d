/*
 * Adapts loadReplacementInfo into a suspend function object that loads replacement info for one
 * key.
 */
package cn.galtator.cloudphone.home

internal object HourlyBottomDialogInitReplacementLoading2 : suspend (ReplacementRequestKey) -> ReplacementInfo? {

    override suspend fun invoke(key: ReplacementRequestKey): ReplacementInfo? =
        loadReplacementInfo(key)
}
