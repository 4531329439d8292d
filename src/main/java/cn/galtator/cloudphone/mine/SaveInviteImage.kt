/*
 * Hands the url to ImageSaver to save into the gallery, with the application context and the
 * activity.
 */
package cn.galtator.cloudphone.mine

import androidx.fragment.app.FragmentActivity
import com.galtator.pro.view.util.ImageSaver

suspend fun saveInviteImage(currentActivity: FragmentActivity, url: String) {
    ImageSaver.saveImageToGallery(currentActivity.applicationContext, url, currentActivity)
}
