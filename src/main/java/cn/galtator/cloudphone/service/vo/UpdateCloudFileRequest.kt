package cn.galtator.cloudphone.service.vo

class UpdateCloudFileRequest(
    var fileId: Long = 0,
    var sliceIndex: Int = 0,
    /** The slice's bytes in Base64. */
    var sliceData: String? = null,
)
