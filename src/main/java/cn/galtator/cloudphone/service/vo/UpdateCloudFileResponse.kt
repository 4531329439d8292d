/*
 * Carries the cloud file entity in data, beside the BaseResponse fields.
 */
package cn.galtator.cloudphone.service.vo

class UpdateCloudFileResponse(
    var data: CloudFileEntity? = null,
) : BaseResponse()
