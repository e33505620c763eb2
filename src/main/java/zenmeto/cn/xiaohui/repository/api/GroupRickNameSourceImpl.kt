/*
 * Implements GroupRickNameSource by forwarding both calls unchanged to a service that
 * RetrofitServiceGenerator.createChatServerApi supplies each time a method runs.
 */
package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import zenmeto.com.xhbizlib.model.BasePojo
import zenmeto.com.xhbizlib.model.GroupNickNamePojoList
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator

class GroupRickNameSourceImpl : GroupRickNameSource {
    private fun getApi() : GroupRickNameSource = RetrofitServiceGenerator.createChatServerApi(GroupRickNameSource::class.java)
    /**
     * Argument order matters: token, then room id, then tag id, matching the interface's query
     * names.
     */
    override fun setNickName(token: String, imRoomId: Long, tagId: Long): Observable<BasePojo> {
        return getApi().setNickName(token,imRoomId,tagId)
    }

    override fun getNickName(token: String, imRoomId: Long): Observable<GroupNickNamePojoList> {
        return getApi().getNickName(token,imRoomId)
    }


}
