package cn.galtator.cloudphone.service.vo

class UpdateCloudFileResponse : BaseResponse()
