/*
 * Carries one device's authorization renewal details between Android components as a Parcelable,
 * with writeToParcel flattening the eight fields and the CREATOR companion rebuilding them in the
 * same order.
 */
package cn.galtator.cloudphone.home.authorization

import android.os.Parcel
import android.os.Parcelable

data class AuthorizationRenewalExtras(
    val equipmentId: Int,
    val deviceName: String?,
    val authorizedPhone: String?,
    val recipientType: String?,
    val authorizedExpirationTime: Long,
    val authorizedExpirationTimeStr: String?,
    val signExpirationTimeTamp: Long,
    val signExpirationTimeStr: String?
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Fields are written in constructor order, and createFromParcel reads them back
        // positionally, so adding or reordering a field needs the same change in both places.
        dest.writeInt(equipmentId)
        dest.writeString(deviceName)
        dest.writeString(authorizedPhone)
        dest.writeString(recipientType)
        dest.writeLong(authorizedExpirationTime)
        dest.writeString(authorizedExpirationTimeStr)
        dest.writeLong(signExpirationTimeTamp)
        dest.writeString(signExpirationTimeStr)
    }

    /**
     * Zero reports that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR exposes the static field that Android's Parcelable
     * unmarshalling looks up.
     */
    companion object CREATOR : Parcelable.Creator<AuthorizationRenewalExtras> {
        override fun createFromParcel(parcel: Parcel): AuthorizationRenewalExtras {
            return AuthorizationRenewalExtras(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readString()
            )
        }

        /**
         * Returns null slots for the caller to fill.
         */
        override fun newArray(size: Int): Array<AuthorizationRenewalExtras?> {
            return arrayOfNulls(size)
        }
    }
}
