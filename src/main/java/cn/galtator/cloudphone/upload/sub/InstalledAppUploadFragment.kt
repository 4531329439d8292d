/*
 * Lists the phone's installed non-system apps as upload items, each pointing at the app's own APK
 * so it uploads like any stored file.
 */
package cn.galtator.cloudphone.upload.sub

import android.content.pm.ApplicationInfo
import cn.galtator.cloudphone.service.vo.GlideSupportSelectableItemInfo
import java.io.File

/** Apps installed on this phone (not system ones), uploaded as their APK. */
class InstalledAppUploadFragment : BaseUploadSubFragment() {
    override fun loadItems(): List<GlideSupportSelectableItemInfo> {
        val pm = requireContext().packageManager
        // Apps without a sourceDir are dropped, since each item needs a file path.
        return pm.getInstalledApplications(0)
            .filter { it.flags and ApplicationInfo.FLAG_SYSTEM == 0 && it.sourceDir != null }
            .map {
                val label = it.loadLabel(pm).toString()
                // The name is the label plus ".apk", for example "Maps.apk".
                GlideSupportSelectableItemInfo(label, it.packageName, fileName = "$label.apk", filePath = it.sourceDir, fileSize = File(it.sourceDir).length())
            }
    }
}
