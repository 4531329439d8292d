package cn.galtator.cloudphone.helper

import android.content.pm.ApplicationInfo
import cn.galtator.cloudphone.service.vo.LocationApkInfo
import com.blankj.utilcode.util.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The apps installed on this phone, which the user may upload to a cloud phone. */
object AppDataHelper {
    /** Reads the user-installed apps (system apps left out). */
    suspend fun getAppInfoListInfo(): List<LocationApkInfo> = withContext(Dispatchers.IO) {
        val pm = Utils.getApp().packageManager
        pm.getInstalledPackages(0)
            .filter { it.applicationInfo?.let { app -> app.flags and ApplicationInfo.FLAG_SYSTEM == 0 } == true }
            .map { info ->
                LocationApkInfo(
                    apkName = info.applicationInfo?.loadLabel(pm)?.toString(),
                    versionName = info.versionName,
                    packageName = info.packageName,
                    appIcon = info.applicationInfo?.loadIcon(pm),
                )
            }
    }
}
