/*
 * Holds one to-do item as Gson reads it, with snake_case JSON keys mapped to camelCase properties
 * through SerializedName. The class has a no-argument constructor, so a key missing from the JSON
 * leaves the default: zero for numbers, false for flags and null for strings.
 */
package zenmeto.com.xhbizlib.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class TodoAffairsItemPojo:Serializable{
    var content:String ?=null
    var catalog=0
    var alarm:Long=0
    var current=false
    /**
     * Properties without SerializedName, such as content, catalog and alarm, match JSON keys of
     * the same name.
     */
    @SerializedName("backlog_type")
    var backlogType=0
    @SerializedName("chatserver_id")
    var chatserverId=0
    @SerializedName("chatserver_name")
    var chatserverName:String?=null
    @SerializedName("business_id")
    var businessId=0
    @SerializedName("backlog_chat_id")
    var backlogChatId:String?=null
    @SerializedName("backlog_chat_group")
    var backlogChatGroup=false
    @SerializedName("backlog_chat_xmpp_id")
    var backlogChatXmppid:String?=null
    @SerializedName("im_user_pwd")
    var imUserPwd:String?=null
    @SerializedName("im_user_name")
    var imUserName:String?=null

    /**
     * 截止时间
     */
    @SerializedName("assignment_deadline")
    var assignmentDeadline=0L
}
