/*
 * Describes one entry of an all-for-one chat permission result; name, mySelf, type and avatar use
 * their property names as JSON keys, while nickName and imUserName map from snake_case keys.
 */
package zenmeto.com.xhbizlib.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AllForOneChatPermissionResultPojo:Serializable {
    var name:String?=null
    var mySelf = false
    var type=0
    var avatar:String?=null
    @SerializedName("nick_name")
    var nickName: String? = null
    @SerializedName("im_user_name")
    var imUserName: String? = null

    override fun toString(): String {
        return "AllForOneChatPermissionResultPojo(name=$name, mySelf=$mySelf, type=$type, avatar=$avatar, nickName=$nickName, imUserName=$imUserName)"
    }

}
