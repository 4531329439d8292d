package cn.galtator.cloudphone.service.vo

class FileListResponse : BaseResponse()
