/*
 * Describes one screen-projection item that can be passed as a Parcelable between Android
 * components or as Serializable. The parcel constructor and writeToParcel must handle the five
 * fields in the same order and types, or every later field reads shifted data.
 */
package zenmeto.cn.xiaohui.videomeeting.bean

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class ProjectScreenSwitcherInfo(
        var outerId: String? = null,
        var title: String? = null,
        var refUserNickName: String? = null,
        var share: Boolean = false,
        var url: String? = null
) : Parcelable, Serializable {
    /**
     * The boolean travels as one byte, and any nonzero byte reads as true.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readByte() != 0.toByte(),
            parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(outerId)
        parcel.writeString(title)
        parcel.writeString(refUserNickName)
        // Writes 1 or 0 to match the nonzero test in the parcel constructor.
        parcel.writeByte(if (share) 1 else 0)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this companion through its CREATOR name and uses it to rebuild instances, or
     * arrays of them, from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<ProjectScreenSwitcherInfo> {
        override fun createFromParcel(parcel: Parcel): ProjectScreenSwitcherInfo {
            return ProjectScreenSwitcherInfo(parcel)
        }

        override fun newArray(size: Int): Array<ProjectScreenSwitcherInfo?> {
            return arrayOfNulls(size)
        }
    }
}
