/*
 * Declares GET endpoints that send a chat-room friend application and read one back by its id.
 * Every argument, the token included, travels as a query parameter.
 */
package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import zenmeto.com.xhbizlib.model.BaseDataPojo
import zenmeto.com.xhbizlib.model.FriendRequestDetailPojo
import zenmeto.com.xhbizlib.model.FriendRequestResultPojo
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The applicantsStr argument is sent under the query name invitees, and Retrofit URL-encodes each
 * value.
 */
interface FriendRequestDataSource {
    /**
     * 发送好友申请
     */
    @GET("/business/user/chat/room/apply")
    fun sendFriendRequest(@Query("token") token:String, @Query("chatserver_id") chatServerId:Long, @Query("im_room_name") imRoomName:String
                          , @Query("apply_reason") applyReason:String, @Query("invitees") applicantsStr:String):Observable<FriendRequestResultPojo>

    /**
     * 查询好友申请
     */
    @GET("/business/user/chat/room/applyDetail")
    fun getFriendRequestDetail(@Query("token") token:String, @Query("apply_id") applyId:Long) : Observable<BaseDataPojo<FriendRequestDetailPojo>>


}
