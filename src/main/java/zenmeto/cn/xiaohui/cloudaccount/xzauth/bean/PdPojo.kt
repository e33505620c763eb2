/*
 * Holds a pid, name and remark so the object can be passed as a Parcelable or as Serializable;
 * PowerDeviceDetailPojo keeps a list of these and joins their names.
 */
package zenmeto.cn.xiaohui.cloudaccount.xzauth.bean

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

class PdPojo (
    var pid:String?,
    var name:String?,
    var remark:String?
): Parcelable,Serializable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    /**
     * The write order must match the Parcel constructor's reads: pid, name, then remark.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(pid)
        parcel.writeString(name)
        parcel.writeString(remark)
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PdPojo> {
        override fun createFromParcel(parcel: Parcel): PdPojo {
            return PdPojo(parcel)
        }

        override fun newArray(size: Int): Array<PdPojo?> {
            return arrayOfNulls(size)
        }
    }
}
