package cn.galtator.cloudphone.helper

import android.app.Activity
import android.os.Parcelable

/**
 * The Parcelable a screen was started with under "_extra_", the key its starters put it under
 * (e.g. CvmTencentActivity.InExtra); null when it was started without one. Callable as
 * getExtra<T>() or getExtra(activity).
 */
fun <T : Parcelable> Activity.getExtra(activity: Activity = this): T? =
    activity.intent.getParcelableExtra("_extra_")
