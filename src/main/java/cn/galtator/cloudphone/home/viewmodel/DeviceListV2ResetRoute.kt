/*
 * Reset request routes, chosen for each device from its local storage and KYY pod flags.
 */
package cn.galtator.cloudphone.home.viewmodel

enum class DeviceListV2ResetRoute {
    CLOUD,
    LOCAL,
    KYY,
}
