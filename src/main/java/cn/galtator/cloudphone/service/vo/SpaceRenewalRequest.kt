/*
 * Renews one storage, given by id, for a number of days.
 */
package cn.galtator.cloudphone.service.vo

class SpaceRenewalRequest(
    var days: Int? = null,
    var storageId: Int? = null,
)
