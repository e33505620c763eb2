/*
 * Declares the chat-server endpoints for rooms where one user chats with many. They grant and read
 * single-chat permission in a room, create such a room with members, and list the caller's rooms.
 * Every argument, including the token, goes into the query string for both POST and GET, and each
 * call returns an Observable of a response model.
 */
package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import zenmeto.com.xhbizlib.model.AllForOneChatCreateResultPojo
import zenmeto.com.xhbizlib.model.AllForOneChatPermissionResultPojo
import zenmeto.com.xhbizlib.model.BaseDataPojo
import zenmeto.com.xhbizlib.model.BasePojo
import zenmeto.com.xhbizlib.model.ChatRoomItemPojo
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface AllForOneChatDataSource {

    /**
     * imUserNames is a single String, so a caller must join several user names into it. Nothing
     * here splits or checks the value.
     */
    @POST("/business/user/chat/room/setting/setinline")
    fun grantSingleChatPermissionToUsers(
        @Query("token") token: String,
        @Query("im_room_id") imRoomId: Long,
        @Query("im_user_names") imUserNames: String
    ): Observable<BasePojo>


    @GET("/business/user/chat/room/setting/getinline")
    fun getSingleChatPermissionUserInTheRoom(
        @Query("token") token: String,
        @Query("im_room_id") imRoomId: Long
    ): Observable<BaseDataPojo<List<AllForOneChatPermissionResultPojo>>>


    @GET("/business/user/chat/room/addinline")
    fun createAllForOneChatRoomWithMembers(
        @Query("token") token: String,
        @Query("to_im_user_name") targetImUserName: String,
        @Query("invitees") invitees: String
    ): Observable<AllForOneChatCreateResultPojo>

    @GET("/business/user/chat/room/list")
    fun getMyAllForOneChatRoomList(
        @Query("token") token: String,
        @Query("search_type") searchType: Int
    ): Observable<BaseDataPojo<List<ChatRoomItemPojo>>>
}
