/*
 * Describes one chat room entry: room and subject ids, names, avatar, a linked room and user, and
 * three timestamps, each under its snake_case key.
 */
package zenmeto.com.xhbizlib.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ChatRoomItemPojo : Serializable {

    /**
     * The ids here are Long, while AllForOneChatCreateResultPojo keeps imRoomId and subjectId as
     * String.
     */
    @SerializedName("im_room_id")
    var imRoomId: Long = 0
    @SerializedName("subject_id")
    var subjectId: Long = 0
    @SerializedName("natural_name")
    var naturalName: String? = null
    @SerializedName("room_avatar")
    var roomAvatar: String? = null
    @SerializedName("im_room_name")
    var imRoomName: String? = null
    @SerializedName("muc_name")
    var mucName: String? = null
    @SerializedName("subject_name")
    var subjectName: String? = null
    /**
     * Starts at -1 rather than 0, unlike the numeric fields around it.
     */
    @SerializedName("im_room_type")
    var imRoomType: Int = -1
    @SerializedName("ref_im_room_id")
    var refImRoomId: Long = 0
    @SerializedName("ref_im_user_name")
    var refImUserName: String? = null
    @SerializedName("created_at")
    var createdAt: Long = 0
    @SerializedName("updated_at")
    var updatedAt: Long = 0
    @SerializedName("room_active_at")
    var roomActiveAt: Long = 0

}
