package cn.galtator.cloudphone.service.vo

data class LocationApkInfo(
    var apkName: String? = null,
    var versionName: String? = null,
    var packageName: String? = null,
    var appIcon: String? = null,
)
