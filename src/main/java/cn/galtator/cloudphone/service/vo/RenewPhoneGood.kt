/*
 * A renewable good as its list of specs, each a RenewPhoneProvider.
 */
package cn.galtator.cloudphone.service.vo

class RenewPhoneGood(
    var providerTypes: List<RenewPhoneProvider>? = null,
)
