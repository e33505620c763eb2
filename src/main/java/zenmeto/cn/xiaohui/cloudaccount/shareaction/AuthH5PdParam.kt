/*
 * Carries uuid, pid, subject and authTime, each a nullable string, through an Intent as a
 * Parcelable; ShareActionFactory checks for it in the "info" extra to choose AuthH5PdAction.
 */
package zenmeto.cn.xiaohui.cloudaccount.shareaction

import android.os.Parcel
import android.os.Parcelable

open class AuthH5PdParam(var uuid: String?, var pid: String?, var subject: String?,var authTime:String?) : Parcelable {
    /**
     * Reads the four strings in the same order that writeToParcel writes them; changing one order
     * without the other swaps fields.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uuid)
        parcel.writeString(pid)
        parcel.writeString(subject)
        parcel.writeString(authTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AuthH5PdParam> {
        override fun createFromParcel(parcel: Parcel): AuthH5PdParam {
            return AuthH5PdParam(parcel)
        }

        override fun newArray(size: Int): Array<AuthH5PdParam?> {
            return arrayOfNulls(size)
        }
    }

}
