package cn.galtator.cloudphone.service.vo

class FinishUploadRequest(
    var fileId: Long = 0,
    /** Phones that get the file once uploaded (installed when autoInstall). */
    var padCodes: List<String> = emptyList(),
    var autoInstall: Boolean = false,
)
