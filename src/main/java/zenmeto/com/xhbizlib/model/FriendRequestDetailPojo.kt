/*
 * Details of a friend request: apply id, reason and time, a status, an invitee list of
 * RawUserPojo, plus avatar, name and im_user_name.
 */
package zenmeto.com.xhbizlib.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class FriendRequestDetailPojo:Serializable {
    @SerializedName("apply_id")
    var applyId:String?=null
    @SerializedName("apply_reason")
    var applyReason:String?=null
    @SerializedName("apply_time")
    var applyTime:Long=0
    var status:Int=0

    var invitee:List<RawUserPojo>?=null

    var avatar:String?=null
    var name:String?=null
    @SerializedName("im_user_name")
    var imUserName:String?=null
}
