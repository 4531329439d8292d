package cn.galtator.cloudphone.upload

import com.galtator.bean.cvm.CloudVM
import java.io.Serializable

/**
 * What an upload pick is for: the phones to upload to, whether only images are offered, and
 * whether several files may be chosen.
 */
data class UploadExtras(
    val cvmList: ArrayList<CloudVM>? = null,
    val galleryType: Boolean = false,
    val enableMulti: Boolean = false,
) : Serializable
