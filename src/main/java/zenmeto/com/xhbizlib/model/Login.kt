/*
 * Login session details that travel as both Parcelable and Serializable. writeToParcel writes nine
 * fields in constructor order, and the parcel constructor reads them back in that same order, so
 * both must change together.
 */
package zenmeto.com.xhbizlib.model

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

open class Login(
    var nickname: String?,
    //是否是本人
    var myself: Boolean,
    var avatar: String?,
    var pd_name: String?,//名称
    var pd_remark: String?,
    var tele_token: String?,
    var tele_im_user_name: String?,
    var duration: Long?,//登录时长
    var login_pc_ip: String?,//登录的ip
) : Parcelable, Serializable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(nickname)
        // Written as one byte, 1 or 0; on reading, any non-zero byte counts as true.
        parcel.writeByte(if (myself) 1 else 0)
        parcel.writeString(avatar)
        parcel.writeString(pd_name)
        parcel.writeString(pd_remark)
        parcel.writeString(tele_token)
        parcel.writeString(tele_im_user_name)
        // writeValue handles the nullable Long, and readValue returns it boxed or null for the as?
        // cast.
        parcel.writeValue(duration)
        parcel.writeString(login_pc_ip)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android rebuilds Login objects from a parcel through this companion named CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<Login> {
        override fun createFromParcel(parcel: Parcel): Login {
            return Login(parcel)
        }

        override fun newArray(size: Int): Array<Login?> {
            return arrayOfNulls(size)
        }
    }
}
