/*
 * Carries an accepted flag and an optional list of strings.
 */
package cn.galtator.cloudphone.home.viewmodel

data class DeviceListV2RuntimeResult(
    val accepted: Boolean,
    val executeList: List<String>? = null,
)
