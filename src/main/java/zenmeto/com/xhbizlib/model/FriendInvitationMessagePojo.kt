/*
 * A friend invitation message whose val fields can't be set from Kotlin code and are filled only
 * by deserialization.
 */
package zenmeto.com.xhbizlib.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class FriendInvitationMessagePojo: Serializable {
    val id:Int=0
    @SerializedName("nick_name")
    val nickName:String?=null
    @SerializedName("content")
    val content:String?=null

}
