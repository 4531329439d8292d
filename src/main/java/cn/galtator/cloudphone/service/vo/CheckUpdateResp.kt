/*
 * Update check result with the target version code and name, size, change notes, background and
 * download URLs. forceUpdate, isRenew and remindAfterDays default to false, false and 0.
 */
package cn.galtator.cloudphone.service.vo

class CheckUpdateResp(
    var versionCode: Int = 0,
    var versionName: String? = null,
    var versionSize: Long? = null,
    var updateContent: String? = null,
    var forceUpdate: Boolean = false,
    var isRenew: Boolean = false,
    var remindAfterDays: Int = 0,
    var backgroundUrl: String? = null,
    var downloadUrl: String? = null,
)
