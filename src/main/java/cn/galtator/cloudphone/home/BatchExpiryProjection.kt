/*
 * Immutable value holding ordered visible ids, selected ids and a tabs flag.
 */
package cn.galtator.cloudphone.home

data class BatchExpiryProjection(
    val visibleIds: List<Int>,
    val selectedIds: Set<Int>,
    val showTabs: Boolean,
)
