/*
 * Expands one storage by a size that defaults to zero.
 */
package cn.galtator.cloudphone.service.vo

data class SpaceExpandRequest(
    var size: Int = 0,
    var storageId: Int? = null,
)
