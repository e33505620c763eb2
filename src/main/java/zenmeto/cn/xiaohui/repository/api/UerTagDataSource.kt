/*
 * Declares the user-tag, remark and friend-invitation endpoints, all as GET requests that carry
 * the session token as a query parameter. Each annotated name is the exact key the server
 * receives, and Int arguments such as tag_id are sent as their decimal text. Most replies come in
 * a BaseDataPojo envelope, but getUserTagDetail returns UserTagDetailPojo directly.
 */
package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import zenmeto.com.xhbizlib.model.BaseDataPojo
import zenmeto.com.xhbizlib.model.FriendInvitationMessagePojo
import zenmeto.com.xhbizlib.model.UserTagDetailPojo
import zenmeto.com.xhbizlib.model.UserTagPojo
import zenmeto.com.xhbizlib.model.UserTagSummaryPojo
import retrofit2.http.GET
import retrofit2.http.Query

interface UerTagDataSource {
    @GET("/business/user/tag/list")
    fun getTagSummaryList(@Query("token") token: String, @Query("type") type: Int): Observable<BaseDataPojo<List<UserTagSummaryPojo>>>

    @GET("/business/user/tag/gettag")
    fun getUserTagFromSomeone(@Query("token") token: String, @Query("im_user_name") imUserName: String): Observable<BaseDataPojo<List<UserTagPojo>>>

    /**
     * names travels as one string, so the caller must join several tag names into whatever form
     * the server expects.
     */
    @GET("/business/user/tag/settag")
    fun setUserTagToSomeone(@Query("token") token: String, @Query("im_user_name") imUserName: String, @Query("names") names: String): Observable<BaseDataPojo<Void>>

    /**
     * The remark calls use the key imUserName, while the tag calls use im_user_name. Both keys
     * must stay exactly as written to match the server.
     */
    @GET("/business/user/tag/setremark")
    fun setSomeoneRemark(@Query("token") token: String, @Query("imUserName") imUserName: String, @Query("remark") remark: String): Observable<BaseDataPojo<Void>>

    @GET("/business/user/tag/getremark")
    fun getSomeoneRemark(@Query("token") token: String, @Query("imUserName") imUserName: String): Observable<BaseDataPojo<Void>>

    @GET("/business/user/tag/delete")
    fun deleteUserTag(@Query("token") token: String, @Query("tag_id") tagId: Int): Observable<BaseDataPojo<Void>>

    @GET("/business/user/tag/get")
    fun getUserTagDetail(@Query("token") token: String, @Query("tag_id") tagId: Int): Observable<UserTagDetailPojo>

    /**
     * Sets one tag, given by tag_id and name, for several users at once; im_user_names is a single
     * string the caller assembles.
     */
    @GET("/business/user/tag/settag2")
    fun setUserTagToGroupOfPeople(@Query("token") token: String,
                                  @Query("tag_id") tagId: Int,
                                  @Query("name") name: String,
                                  @Query("im_user_names") imUserNames: String): Observable<BaseDataPojo<Void>>

    @GET("/business/user/friend/appeal/answer")
    fun replyFriendInvitation(@Query("token") token: String,
                              @Query("friend_id") friendId: String,
                              @Query("content") content: String): Observable<BaseDataPojo<Void>>

    @GET("/business/user/friend/appeal/list")
    fun getFriendInvitationMessage(@Query("token") token: String,
                                   @Query("friend_id") friendId: String): Observable<BaseDataPojo<List<FriendInvitationMessagePojo>>>

}
