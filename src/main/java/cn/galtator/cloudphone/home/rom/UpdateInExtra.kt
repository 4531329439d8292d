/*
 * Carries a CloudVM and an optional image id across an intent. writeToParcel writes them in that
 * order and CREATOR reads them back in the same order.
 */
package cn.galtator.cloudphone.home.rom

import android.os.Parcel
import android.os.Parcelable
import com.galtator.bean.cvm.CloudVM

/** What ImageUpdateActivity is started with under "_extra_": the device and the image offered, if any. */
class UpdateInExtra(val cloudVm: CloudVM?, val imageId: String? = null) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The CloudVM is written as a nested Parcelable, so reading it needs CloudVM's class
        // loader.
        dest.writeParcelable(cloudVm, flags)
        dest.writeString(imageId)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<UpdateInExtra> {
        /**
         * The reads must follow the write order: the CloudVM first, then the image id string.
         */
        override fun createFromParcel(source: Parcel) = UpdateInExtra(
            source.readParcelable(CloudVM::class.java.classLoader),
            source.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<UpdateInExtra>(size)
    }
}
