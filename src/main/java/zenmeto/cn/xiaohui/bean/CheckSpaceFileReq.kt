/*
 * Carries four nullable strings naming a file check request, which can be passed through an
 * Android Parcel or Java serialization.
 */
package zenmeto.cn.xiaohui.bean

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

class CheckSpaceFileReq(
    var xhCode: String? = null,
    var domain: String? = null,
    var fileId: String? = null,
    var fileType: String? = null
) : Parcelable, Serializable {
    /**
     * Reads in the same order that writeToParcel writes: xhCode, domain, fileId, fileType.
     * Changing one order without the other swaps values.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(xhCode)
        parcel.writeString(domain)
        parcel.writeString(fileId)
        parcel.writeString(fileType)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Must be named CREATOR so the framework can find it when it rebuilds instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<CheckSpaceFileReq> {
        override fun createFromParcel(parcel: Parcel): CheckSpaceFileReq {
            return CheckSpaceFileReq(parcel)
        }

        override fun newArray(size: Int): Array<CheckSpaceFileReq?> {
            return arrayOfNulls(size)
        }
    }
}
