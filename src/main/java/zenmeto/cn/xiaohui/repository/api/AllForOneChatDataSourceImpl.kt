/*
 * Implements the chat-room data source by forwarding every call, with its arguments unchanged, to
 * a Retrofit proxy of the same interface, so callers depend only on the interface. No method adds
 * logic, caching or error handling, and the proxy's Observable is returned as is.
 */
package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import zenmeto.com.xhbizlib.model.AllForOneChatCreateResultPojo
import zenmeto.com.xhbizlib.model.AllForOneChatPermissionResultPojo
import zenmeto.com.xhbizlib.model.BaseDataPojo
import zenmeto.com.xhbizlib.model.BasePojo
import zenmeto.com.xhbizlib.model.ChatRoomItemPojo
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator

class AllForOneChatDataSourceImpl : AllForOneChatDataSource {
    /**
     * This is a custom getter with no backing field, so
     * RetrofitServiceGenerator.createChatServerApi runs on every access, once per forwarded call.
     * Whether that method reuses a proxy is decided there.
     */
    private val chatServerApi: AllForOneChatDataSource
        get() = RetrofitServiceGenerator.createChatServerApi(AllForOneChatDataSource::class.java)

    override fun createAllForOneChatRoomWithMembers(
        token: String,
        targetImUserName: String,
        invitees: String
    ): Observable<AllForOneChatCreateResultPojo> {
        return chatServerApi.createAllForOneChatRoomWithMembers(token, targetImUserName, invitees)
    }

    override fun getSingleChatPermissionUserInTheRoom(
        token: String,
        imRoomId: Long
    ): Observable<BaseDataPojo<List<AllForOneChatPermissionResultPojo>>> {
        return chatServerApi.getSingleChatPermissionUserInTheRoom(token, imRoomId)
    }

    override fun grantSingleChatPermissionToUsers(
        token: String,
        imRoomId: Long,
        imUserNames: String
    ): Observable<BasePojo> {
        return chatServerApi.grantSingleChatPermissionToUsers(token, imRoomId, imUserNames)
    }

    override fun getMyAllForOneChatRoomList(
        token: String,
        searchType: Int
    ): Observable<BaseDataPojo<List<ChatRoomItemPojo>>> {
        return chatServerApi.getMyAllForOneChatRoomList(token, searchType)
    }
}
