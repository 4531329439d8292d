/*
 * Wraps loadReplacementInfo so ReplacementInfoLoader(key) suspends and returns nullable info.
 */
package cn.galtator.cloudphone.home

internal object ReplacementInfoLoader {
    suspend operator fun invoke(key: ReplacementRequestKey): ReplacementInfo? =
        loadReplacementInfo(key)
}
