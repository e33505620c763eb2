/*
 * Holds a user's im_user_name, nickname and avatar so the object can be passed as a Parcelable or
 * as Serializable, with CREATOR rebuilding it through the Parcel constructor.
 */
package zenmeto.cn.xiaohui.cloudaccount.xzauth.bean

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

class LoginUserPojo(
    var im_user_name: String?,
    var nickname: String?,
    var avatar: String?
) : Parcelable, Serializable {
    /**
     * Reads the strings in the same order that writeToParcel writes them, so both sides must
     * change together.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(im_user_name)
        parcel.writeString(nickname)
        parcel.writeString(avatar)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LoginUserPojo> {
        override fun createFromParcel(parcel: Parcel): LoginUserPojo {
            return LoginUserPojo(parcel)
        }

        /**
         * The array's slots start as null and are filled by the caller.
         */
        override fun newArray(size: Int): Array<LoginUserPojo?> {
            return arrayOfNulls(size)
        }
    }
}
