/*
 * An app's name, version and package. appIcon is a JVM transient field, so Java serialization and
 * Gson skip it.
 */
package cn.galtator.cloudphone.service.vo

import android.graphics.drawable.Drawable

data class LocationApkInfo(
    var apkName: String? = null,
    var versionName: String? = null,
    var packageName: String? = null,
    @Transient var appIcon: Drawable? = null,
)
