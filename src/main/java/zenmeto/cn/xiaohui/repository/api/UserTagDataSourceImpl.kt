/*
 * Implements UerTagDataSource by passing each argument unchanged to a proxy of the same interface
 * from RetrofitServiceGenerator.createChatServerApi. It returns that proxy's Observable as is. No
 * state lives in the class, so methods may be called in any order.
 */
package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import zenmeto.com.xhbizlib.model.BaseDataPojo
import zenmeto.com.xhbizlib.model.FriendInvitationMessagePojo
import zenmeto.com.xhbizlib.model.UserTagDetailPojo
import zenmeto.com.xhbizlib.model.UserTagPojo
import zenmeto.com.xhbizlib.model.UserTagSummaryPojo
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator

class UserTagDataSourceImpl : UerTagDataSource {
    /**
     * The proxy is requested anew in every method. Calling an override on this instead of on the
     * proxy would recurse without end.
     */
    private fun createUserTagApi(): UerTagDataSource {
        return RetrofitServiceGenerator.createChatServerApi(UerTagDataSource::class.java)
    }


    override fun getTagSummaryList(token: String, type: Int): Observable<BaseDataPojo<List<UserTagSummaryPojo>>> {
        return createUserTagApi().getTagSummaryList(token, type)
    }

    /**
     * Arguments follow the interface order: token, tagId, name, imUserNames. name and imUserNames
     * are both String, so a swap would compile unnoticed.
     */
    override fun setUserTagToGroupOfPeople(token: String, tagId: Int, name: String, imUserNames: String): Observable<BaseDataPojo<Void>> {
        return createUserTagApi().setUserTagToGroupOfPeople(token, tagId, name, imUserNames)
    }

    override fun getUserTagFromSomeone(token: String, imUserName: String): Observable<BaseDataPojo<List<UserTagPojo>>> {
        return createUserTagApi().getUserTagFromSomeone(token, imUserName)
    }

    override fun setUserTagToSomeone(token: String, imUserName: String, names: String): Observable<BaseDataPojo<Void>> {
        return createUserTagApi().setUserTagToSomeone(token, imUserName, names)
    }

    override fun deleteUserTag(token: String, tagId: Int): Observable<BaseDataPojo<Void>> {
        return createUserTagApi().deleteUserTag(token, tagId)
    }

    /**
     * Returns the bare detail model, not a BaseDataPojo envelope like the methods around it.
     */
    override fun getUserTagDetail(token: String, tagId: Int): Observable<UserTagDetailPojo> {
        return createUserTagApi().getUserTagDetail(token, tagId)
    }

    override fun replyFriendInvitation(token: String, friendId: String, content: String): Observable<BaseDataPojo<Void>> {
        return createUserTagApi().replyFriendInvitation(token, friendId, content)
    }

    override fun getFriendInvitationMessage(token: String, friendId: String): Observable<BaseDataPojo<List<FriendInvitationMessagePojo>>> {
        return createUserTagApi().getFriendInvitationMessage(token, friendId)
    }

    /**
     * Reading and writing a remark both use the camel-case imUserName key defined on the
     * interface.
     */
    override fun getSomeoneRemark(token: String, imUserName: String): Observable<BaseDataPojo<Void>> {
        return createUserTagApi().getSomeoneRemark(token, imUserName)
    }

    override fun setSomeoneRemark(token: String, imUserName: String, remark: String): Observable<BaseDataPojo<Void>> {
        return createUserTagApi().setSomeoneRemark(token, imUserName, remark)
    }
}
