/*
 * Looks up display details for a one-to-one chat partner named by refImUserName and returns them
 * through a callback. getUserDetailInfo picks the lookup from the current user's isPublic flag:
 * public users go through ChatUserService, and others go through EnterpriseContactService plus a
 * local contact query for a room address. A successful result is kept in cachedUserDetailInfo and
 * handed back on later calls without a new lookup, so changing refImUserName after a success does
 * not refresh it. Failures fall back to the values given to the constructor.
 */
package zenmeto.cn.xiaohui.im.groupseach

import android.text.TextUtils

import com.lanvalor.xhcommonlib.utils.Log

import java.io.Serializable

import zenmeto.cn.xiaohui.im.ChatUser
import zenmeto.cn.xiaohui.im.ChatUserService
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactService
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.ContactDetailBean
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener

/**
 * The constructor values are used only as the fallback result when a lookup fails.
 */
class CoupleChatSearchHelper(
    var targetAtDomain: String? = "",
    var conIcon: String?="",
    var conversationName: String?="",
    var isFromGroup: Boolean=false,
    var contactRoomAtDomain: String? = ""
) {
    /**
     * Carries the same five fields as the helper's constructor and implements
     * java.io.Serializable.
     */
    data class UserDetailInfo(
        var targetAtDomain: String? = "",
        var conIcon: String?="",
        var conversationName: String?="",
        var isFromGroup: Boolean=false,
        var contactRoomAtDomain: String? = ""
    ): Serializable


    var refImUserName:String=""
        set(value) {
            field = if(value.isEmpty()) ""  else value
        }


    // Filled by the first successful lookup and reused afterwards
    private var cachedUserDetailInfo:UserDetailInfo?=null

    /**
     * On a cache hit, callBack runs before this method returns; otherwise it runs when the chosen
     * service answers its success or failure listener.
     */
    fun getUserDetailInfo(callBack:(UserDetailInfo)->Unit){
        if(null==cachedUserDetailInfo){
            val user = UserService.getInstance().currentUser
            // The account type of the currently signed-in user decides which directory is asked
            // about refImUserName.
            if (user.isPublic){
                ChatUserService.getInstance().getChatUser(refImUserName,object :ChatUserService.ChatUserListener{
                    override fun callback(chatUser: ChatUser?) {
                        // A null chatUser gives empty strings for every field, and that empty
                        // result is still cached.
                        val chatUserName = chatUser?.chatUserName ?: ""
                        val avatarUrl =  chatUser?.avatarURL ?: ""
                        val nickName = chatUser?.trueName ?: ""
                        // contactRoomAtDomain keeps its default "" on this path, and isFromGroup is always
                        // false.
                        cachedUserDetailInfo = UserDetailInfo(
                            chatUserName,
                            avatarUrl,
                            nickName,
                            false
                        )
                        callBack(cachedUserDetailInfo!!)
                    }
                },object :BizFailListener{
                    override fun callback(errorCode: Int, errorMsg: String) {
                        // On failure the constructor's own values are returned, without contactRoomAtDomain,
                        // and are not cached.
                        callBack(UserDetailInfo(
                            targetAtDomain,
                            conIcon,
                            conversationName,
                            isFromGroup
                        ))
                        Log.w("ChatSearchBottomDialog", "get chat user failed, code:"+errorCode+" msg:"+errorMsg)
                    }
                })
            }else{
                EnterpriseContactService.getInstance().detailUser(refImUserName,object :EnterpriseContactService.JobUser{
                    override fun callback(branchUser: BranchUser?) {
                        val contactDetail = ContactDetailBean.from(branchUser)
                        val otherName = "${contactDetail.imUserName}@chat.example"
                        val nickname = contactDetail.nickname
                        val conImgPath = contactDetail.avatarUrl
                        val contact = IMChatDataDao.getInstance().getContact(
                            UserService.getInstance().currentUser.userAtDomain,
                            "${contactDetail.imUserName}@chat.example"
                        )

                        val roomAtDomain =
                            if(contact!=null && !TextUtils.isEmpty(contact.imRoomName))  "${contact.imRoomName}@conference.chat.example" else ""
                        cachedUserDetailInfo = UserDetailInfo(
                            otherName,
                            conImgPath,
                            nickname,
                            false,
                            roomAtDomain
                        )
                        callBack(cachedUserDetailInfo!!)
                    }
                },object :BizFailListener{
                    override fun callback(errorCode: Int, errorMsg: String) {
                        // The enterprise failure path mirrors the public one: the fallback is not
                        // cached, so the next call retries the lookup.
                        callBack(UserDetailInfo(
                            targetAtDomain,
                            conIcon,
                            conversationName,
                            isFromGroup
                        ))
                        Log.w("ChatSearchBottomDialog", "get chat user failed, code:"+errorCode+" msg:"+errorMsg)
                    }
                })
            }
        }else{
            // The cached instance itself is passed on, so every caller receives the same object.
            callBack(cachedUserDetailInfo!!)
        }

    }
}
