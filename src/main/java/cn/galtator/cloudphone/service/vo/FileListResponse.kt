/*
 * Envelope whose data lists the user's cloud files as CloudFileEntity items.
 */
package cn.galtator.cloudphone.service.vo

class FileListResponse(
    var data: List<CloudFileEntity>? = null,
) : BaseResponse()
