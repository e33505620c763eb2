/*
 * Describes one projection material with an integer id, passed as a Parcelable or Serializable.
 * Parcel reads mirror writeToParcel: an int, two strings, the share byte, then the url string.
 */
package zenmeto.cn.xiaohui.videomeeting.bean

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class ProjectionScreenMaterialInfo(
        var id: Int = 0,
        var outerId: String? = null,
        var title: String? = null,
        var addShare: Boolean = false,
        var url: String? = null
) : Parcelable, Serializable {
    /**
     * Adding or reordering a field here needs the same change in writeToParcel, or later fields
     * read shifted data.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readByte() != 0.toByte(),
            parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(outerId)
        parcel.writeString(title)
        parcel.writeByte(if (addShare) 1 else 0)
        parcel.writeString(url)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProjectionScreenMaterialInfo> {
        override fun createFromParcel(parcel: Parcel): ProjectionScreenMaterialInfo {
            return ProjectionScreenMaterialInfo(parcel)
        }

        /**
         * Gives Android a correctly sized array when it reads a typed array of these items from a
         * Parcel.
         */
        override fun newArray(size: Int): Array<ProjectionScreenMaterialInfo?> {
            return arrayOfNulls(size)
        }
    }
}
