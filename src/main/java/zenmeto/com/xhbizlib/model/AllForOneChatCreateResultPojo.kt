/*
 * Holds the result of creating an all-for-one chat: room id, room name, muc name and subject id,
 * each read from its snake_case JSON key and null when absent.
 */
package zenmeto.com.xhbizlib.model

import com.google.gson.annotations.SerializedName

class AllForOneChatCreateResultPojo:BasePojo() {
    @SerializedName("im_room_id")
    var imRoomId:String?=null
    @SerializedName("im_room_name")
    var imRoomName:String?=null
    @SerializedName("muc_name")
    var mucName:String?=null
    @SerializedName("subject_id")
    var subjectId:String?=null
    override fun toString(): String {
        return "AllForOneChatCreateResultPojo(imRoomId=$imRoomId, imRoomName=$imRoomName, mucName=$mucName, subjectId=$subjectId)"
    }

}
