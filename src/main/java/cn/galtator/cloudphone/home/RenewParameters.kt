/*
 * Carries the renewal target between screens as a hand-written Parcelable. writeToParcel and the
 * private Parcel constructor must list the fields in the same order. Nullable Int and Long go
 * through writeValue and readValue so null survives, and vm is read back with CloudVM's class
 * loader.
 */
package cn.galtator.cloudphone.home

import android.os.Parcel
import android.os.Parcelable
import com.galtator.bean.cvm.CloudVM

/**
 * What RenewDeviceActivity renews: the good (goodId, brandId = its config) and, when opened from
 * one phone, that phone. From the web bridge only the good is known.
 */
data class RenewParameters(
    val goodId: Int?,
    val brandId: Int?,
    val equipmentIdStr: String?,
    val padName: String?,
    val padCode: String?,
    val expiredOnTimeStamp: Long?,
    val vm: CloudVM?,
) : Parcelable {

    /**
     * A new field must be added here and in writeToParcel at the same position, or every later
     * field is misread.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Long::class.java.classLoader) as Long?,
        parcel.readParcelable(CloudVM::class.java.classLoader),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(goodId)
        parcel.writeValue(brandId)
        parcel.writeString(equipmentIdStr)
        parcel.writeString(padName)
        parcel.writeString(padCode)
        parcel.writeValue(expiredOnTimeStamp)
        parcel.writeParcelable(vm, flags)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<RenewParameters> {
        override fun createFromParcel(parcel: Parcel) = RenewParameters(parcel)
        override fun newArray(size: Int) = arrayOfNulls<RenewParameters>(size)
    }
}
