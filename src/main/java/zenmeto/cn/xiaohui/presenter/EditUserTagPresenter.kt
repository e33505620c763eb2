/*
 * Backs the user tag editing screen with three calls through UserTagDataSourceImpl, each using the
 * current user's token: load a tag's members, save a tag for a set of users, and delete a tag.
 * Each network call reads only from the network without writing cache, runs on an io thread and is
 * delivered on the main thread. It registers its Disposable in compositeDisposable and brackets
 * the request with showLoading and dismissLoading around the matching View callback. Every emitted
 * member list ends with the same two placeholder rows.
 */
package zenmeto.cn.xiaohui.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import zenmeto.cn.xiaohui.adapter.UserItemViewModel
import zenmeto.cn.xiaohui.repository.api.UserTagDataSourceImpl
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

class EditUserTagPresenter(view: EditUserTagProtocol.View) : BasePresenterImpl<EditUserTagProtocol.View>(view), EditUserTagProtocol.Presenter {

    /**
     * Placeholder rows that go after the members, differing only in their two boolean flags. The
     * same two instances are reused in every list this presenter emits.
     */
    private val addMemberItem = UserItemViewModel("", "", "", true, false)
    private val removeMemberItem = UserItemViewModel("", "", "", false, true)
    private val userTagDataSource = UserTagDataSourceImpl()

    override fun loadUserTagDetail(tagId: Int) {
        // A tagId of zero or below skips the network and at once emits only the two placeholder
        // rows, without showing loading.
        if (tagId > 0) {
            val userToken = UserService.getInstance().currentUserToken
            // Unlike the save and delete calls, this load turns error toasts off; failures still
            // reach onLoadingUserTagDetailFailed.
            val RxbuilderOfReadNetworkOnly = RxRetrofitEnhancer.Builder.newBuilder(context)
                    .onlyReadNetwork().dontWriteCache().errorToastShown(false).build()
            RxbuilderOfReadNetworkOnly.load(userTagDataSource.getUserTagDetail(userToken, tagId))
                    .map({
                        // A null people list becomes an empty list, and a null name, nickname or
                        // avatar becomes an empty string. So two members yield four rows: both
                        // members in received order, then the add row, then the remove row.
                        val list = it.people?.map {
                            UserItemViewModel(it.imUserName ?: "", it.nickName
                                    ?: "", it.avatar ?: "", false, false)
                        }?.toMutableList() ?: mutableListOf()
                        list.add(addMemberItem)
                        list.add(removeMemberItem)
                        list
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onTerminateDetach()
                    .subscribe(object : RxSubscriber<MutableList<UserItemViewModel>>() {
                        override fun onSubscribe(d: Disposable) {
                            super.onSubscribe(d)
                            view.showLoading("")
                            compositeDisposable.add(d)
                        }

                        override fun onError(code: Int, msg: String) {
                            view.dismissLoading()
                            view.onLoadingUserTagDetailFailed(msg)
                        }

                        override fun onNext(t: MutableList<UserItemViewModel>) {
                            view.dismissLoading()
                            view.onLoadingUserTagDetailSucceed(t)
                        }
                    })
        } else {
            view.onLoadingUserTagDetailSucceed(mutableListOf(addMemberItem, removeMemberItem))
        }
    }

    /**
     * The user names arrive already joined into one string and are passed through unchanged. The
     * call reports only completion, so success is signalled from onComplete and onNext does
     * nothing.
     */
    override fun setUserTagToGroupOfPeople(tagId: Int, tag: String, imUserNames: String) {
        val userToken = UserService.getInstance().currentUserToken
        val RxbuilderOfReadNetworkOnly = RxRetrofitEnhancer.Builder.newBuilder(context)
                .onlyReadNetwork().dontWriteCache().errorToastShown(true).build()
        RxbuilderOfReadNetworkOnly.loadData(userTagDataSource.setUserTagToGroupOfPeople(userToken, tagId, tag, imUserNames))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(object : RxSubscriber<Void>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        compositeDisposable.add(d)
                        view.showLoading("")
                    }

                    override fun onError(code: Int, msg: String) {
                        // Any error message containing the text 404 anywhere maps to a fixed
                        // not-yet-available message. Every other error is shown as the raw message
                        // after a save-failed prefix.
                        if (msg.contains("404")){
                            view.onSettingUserTagToGroupOfPeopleFailed("该功能未上线，敬请期待")
                        } else {
                            view.onSettingUserTagToGroupOfPeopleFailed("标签保存失败: $msg")
                        }
                        // Unlike the load path, the result callback here runs before
                        // dismissLoading.
                        view.dismissLoading()
                    }

                    override fun onComplete() {
                        super.onComplete()
                        view.onSettingUserTagToGroupOfPeopleSucceed()
                        view.dismissLoading()
                    }

                    override fun onNext(t: Void) {}
                })
    }

    /**
     * Same flow as the save call, but the error message goes to the view unchanged.
     */
    override fun deleteUserTag(tagId: Int) {
        val userToken = UserService.getInstance().currentUserToken
        val RxbuilderOfReadNetworkOnly = RxRetrofitEnhancer.Builder.newBuilder(context)
                .onlyReadNetwork().dontWriteCache().errorToastShown(true).build()
        RxbuilderOfReadNetworkOnly.loadData(userTagDataSource.deleteUserTag(userToken, tagId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(object : RxSubscriber<Void>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        compositeDisposable.add(d)
                        view.showLoading("")
                    }

                    override fun onError(code: Int, msg: String) {
                        view.onDeleteUserTagFailed(msg)
                        view.dismissLoading()
                    }

                    override fun onComplete() {
                        super.onComplete()
                        view.onDeleteUserTagSucceed()
                        view.dismissLoading()
                    }

                    override fun onNext(t: Void) {}
                })
    }

}
