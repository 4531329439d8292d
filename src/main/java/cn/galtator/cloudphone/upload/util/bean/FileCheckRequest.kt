/*
 * Request body holding only a file's MD5, null unless set.
 */
package cn.galtator.cloudphone.upload.util.bean

class FileCheckRequest(
    var fileMd5: String? = null,
)
