/*
 * Declares endpoints that set a room's nickname tag and read the room's nicknames, both keyed by
 * token and room id.
 */
package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import zenmeto.com.xhbizlib.model.BasePojo
import zenmeto.com.xhbizlib.model.GroupNickNamePojoList
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface GroupRickNameSource {
    /**
     * Although this is a POST, every argument goes in the query string and no request body is
     * declared.
     */
    @POST("/business/user/chat/room/setting/setnickname")
    fun setNickName(@Query("token") token:String, @Query("im_room_id") imRoomId:Long ,@Query("tag_id") tagId:Long):Observable<BasePojo>
    /**
     * 获取群昵称
     */
    @GET("/business/user/chat/room/setting/getnickname")
    fun getNickName(@Query("token") token:String,@Query("im_room_id") imRoomId:Long) : Observable<GroupNickNamePojoList>
}
