/*
 * Implements FriendRequestDataSource by passing each argument, in the same order, to a service
 * from RetrofitServiceGenerator.createChatServerApi.
 */
package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import zenmeto.com.xhbizlib.model.BaseDataPojo
import zenmeto.com.xhbizlib.model.FriendRequestDetailPojo
import zenmeto.com.xhbizlib.model.FriendRequestResultPojo
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator

class FriendRequestDataSourceImpl : FriendRequestDataSource {
    /**
     * Fetched through the generator on every call instead of being kept in a field.
     */
    private fun getApi() : FriendRequestDataSource = RetrofitServiceGenerator.createChatServerApi(FriendRequestDataSource::class.java)

    /**
     * The token is forwarded exactly as given; nothing here checks it.
     */
    override fun sendFriendRequest(token: String, chatServerId: Long, imRoomName: String, applyReason: String, applicantsStr: String): Observable<FriendRequestResultPojo> {
       return getApi().sendFriendRequest(token,chatServerId, imRoomName, applyReason,applicantsStr)
    }

    override fun getFriendRequestDetail(token: String, applyId: Long): Observable<BaseDataPojo<FriendRequestDetailPojo>> {
        return getApi().getFriendRequestDetail(token, applyId)
    }

}
