package cn.galtator.cloudphone.upload.util.bean

class FileUploadRequest
