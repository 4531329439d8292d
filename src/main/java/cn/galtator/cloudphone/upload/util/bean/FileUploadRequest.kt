/*
 * Request body describing one file: its name, size, type code and MD5.
 */
package cn.galtator.cloudphone.upload.util.bean

class FileUploadRequest(
    var fileName: String? = null,
    var fileSize: Long = 0,
    var fileType: Int = 0,
    var fileMd5: String? = null,
)
