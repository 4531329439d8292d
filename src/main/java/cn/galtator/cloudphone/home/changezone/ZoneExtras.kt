/*
 * Parcels only equipmentId, using writeValue and readValue so a null id survives the round trip.
 * createFromParcel must read exactly what writeToParcel wrote.
 */
package cn.galtator.cloudphone.home.changezone

import android.os.Parcel
import android.os.Parcelable

/** What ChangeDcZoneActivity is started with under "_extra_": the device whose zone changes. */
class ZoneExtras(val equipmentId: Int?) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(equipmentId)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ZoneExtras> {
        override fun createFromParcel(source: Parcel) = ZoneExtras(source.readValue(Int::class.java.classLoader) as Int?)

        override fun newArray(size: Int) = arrayOfNulls<ZoneExtras>(size)
    }
}
