/*
 * Describes playback and chat room details for a meeting as a server response that can also travel
 * in a Parcel or be serialized.
 */
package zenmeto.cn.xiaohui.bean

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

import zenmeto.cn.xiaohui.xhnetlib.deprecated.entity.BaseResp

/**
 * play_root_url and key have no defaults, so callers must pass them explicitly, even as null.
 */
class MeetingPlayInfo(var play_url: String? = null,var play_root_url: String?,var key: String?, var user_name: String? = null, var play_socket: String? = null, var im_room_name: String? = null, var company_name: String? = null, var im_room_id: String? = null, var in_room: Boolean = false):BaseResp(),Parcelable,Serializable {
    /**
     * Reads eight strings and then one byte, in the order writeToParcel writes them. Any nonzero
     * byte restores in_room as true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),parcel.readString(),parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(play_url)
        parcel.writeString(play_root_url)
        parcel.writeString(key)
        parcel.writeString(user_name)
        parcel.writeString(play_socket)
        parcel.writeString(im_room_name)
        parcel.writeString(company_name)
        parcel.writeString(im_room_id)
        // in_room is written as a byte, 1 for true and 0 for false, to match the readByte check in
        // the constructor.
        parcel.writeByte(if (in_room) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MeetingPlayInfo> {
        override fun createFromParcel(parcel: Parcel): MeetingPlayInfo {
            return MeetingPlayInfo(parcel)
        }

        override fun newArray(size: Int): Array<MeetingPlayInfo?> {
            return arrayOfNulls(size)
        }
    }
}
