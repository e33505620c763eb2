/*
 * Loads the tags the current user has put on one IM user together with all the tags the user has
 * created, and saves a new tag string for that user. The two loads run as separate network
 * observables that are zipped, so the view gets both lists at once as a Pair. The user's list
 * keeps a copy in userTags with a shared add-tag entry at the end. hasTagsChanged compares an
 * edited list against that copy. Loading is shown on subscribe and dismissed on success or
 * failure, and subscriptions are added to compositeDisposable.
 */
package zenmeto.cn.xiaohui.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.mvp.BaseView
import com.lanvalor.xhcommonlib.utils.addTo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import zenmeto.cn.xiaohui.adapter.UserTagSimpleItemViewModel
import zenmeto.cn.xiaohui.repository.api.UserTagDataSourceImpl
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

class AddUserTagToUserPresenter(view: AddUserTagToUserProtocol.View) : BasePresenterImpl<AddUserTagToUserProtocol.View>(view), AddUserTagToUserProtocol.Presenter {

    /**
     * One shared "add tag" entry, marked isSpecialAppendButton, appended to the end of the user's tag list.
     */
    private val addTagItem: UserTagSimpleItemViewModel = UserTagSimpleItemViewModel("添加标签", isSpecialAppendButton = true)
    /**
     * Holds the last successfully loaded tag list for the IM user, including addTagItem. It is
     * empty until loadTags succeeds, and hasTagsChanged reads it.
     */
    private val userTags = mutableListOf<UserTagSimpleItemViewModel>()
    private val userTagDataSource = UserTagDataSourceImpl()


    /**
     * 拉取自己创建的所有标签
     */
    private fun loadAllUserTags(): Observable<MutableList<UserTagSimpleItemViewModel>> {
        val token = UserService.getInstance().currentUserToken
        return RxRetrofitEnhancer.Builder.newBuilder(context)
                .onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(true)
                .build()
                .loadData(userTagDataSource.getTagSummaryList(token, 4))
                .map{
                   // Each summary becomes a plain view model; a null name becomes an empty string.
                   return@map it.map {
                        UserTagSimpleItemViewModel(it.name ?: "")
                    }.toMutableList()
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 拉取某个用户自己添加的标签
     */
    private fun loadUserTags( imUserName: String): Observable<MutableList<UserTagSimpleItemViewModel>> {
        val token = UserService.getInstance().currentUserToken
        return RxRetrofitEnhancer.Builder.newBuilder(context)
                .onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(true)
                .build()
                .loadData(userTagDataSource.getUserTagFromSomeone(token, imUserName))
                .map{
                    return@map it.map {
                        // Each tag is built with false as the second argument. The shared
                        // addTagItem instance is then appended, so the list always ends with the
                        // add entry, even when the user has no tags.
                        return@map UserTagSimpleItemViewModel(it.name ?: "", false)
                    }.toMutableList().also { it.add(addTagItem) }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun loadTags( imUserName: String) {
        // zipWith waits for one emission from each source and pairs them. If either request fails,
        // the whole chain errors and userTags keeps its old contents. Example: user tags [A, B]
        // and all tags [A, B, C] give userTags = [A, B, add], and the view receives Pair([A, B,
        // add], [A, B, C]).
        loadUserTags( imUserName)
                .zipWith(loadAllUserTags(), BiFunction<MutableList<UserTagSimpleItemViewModel>, MutableList<UserTagSimpleItemViewModel>, Pair<MutableList<UserTagSimpleItemViewModel>, MutableList<UserTagSimpleItemViewModel>>> { userTags, allUserTags ->
                        this.userTags.clear()
                        this.userTags.addAll(userTags)
                        return@BiFunction Pair(userTags, allUserTags)
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Loading is dismissed only after the view has received the pair.
                    view.onLoadingUserTagsSucceed(it)
                    view.dismissLoading()
                }, {
                    // A null localizedMessage becomes an empty string before it reaches the view.
                    view.onLoadingUserTagsFailed(it.localizedMessage ?: "")
                    view.dismissLoading()
                }, {}, {
                    // The onComplete lambda does nothing; the last lambda runs on subscribe and
                    // shows loading before either request starts.
                    view.showLoading("")
                })
                .addTo(compositeDisposable)
    }

    override fun setUserTagToSomeone( imUserName: String, names: String) {
        // The token comes from currentUser.token here, while both load methods use
        // currentUserToken.
        val token = UserService.getInstance().currentUser.token
        RxRetrofitEnhancer.Builder.newBuilder(context)
                .onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(true)
                .build()
                .loadData(userTagDataSource.setUserTagToSomeone(token, imUserName, names))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxSubscriber<Void>(){
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        view.showLoading("")
                        compositeDisposable.add(d)
                    }

                    override fun onError(code: Int, msg: String) {
                        // The check looks for "404" in the message text, not in the code, before
                        // choosing the fixed message.
                        if (msg.contains("404")) {
                            view.onSettingUserTagSomeoneFailed("该功能未上线，敬请期待")
                        }else {
                            view.onSettingUserTagSomeoneFailed(msg)

                        }
                        view.dismissLoading()
                    }

                    // The emitted value is ignored; success is signalled only when the request
                    // completes.
                    override fun onNext(t: Void) {
                    }

                    override fun onComplete() {
                        super.onComplete()
                        view.dismissLoading()
                        view.onSettingUserTagSomeoneSucceed()
                    }
                })
    }

    override fun hasTagsChanged(newTags: List<UserTagSimpleItemViewModel>): Boolean {
        // A size mismatch counts as changed at once. Otherwise the lists differ if any element of
        // newTags is not in userTags, using equals. userTags includes addTagItem, so newTags needs
        // it too to match. Example: userTags [A, add] against [A, B] has equal size, B is missing,
        // so the result is true. Duplicates can hide a change: [A, A] against [A, B] gives false.
        return if (newTags.size != userTags.size) {
            true
        } else {
            var changed = false
            newTags.forEach {
                if (!userTags.contains(it)) {
                    changed = true
                    // return@forEach only skips to the next element, but changed stays true for
                    // the rest of the loop.
                    return@forEach
                }
            }
            changed
        }
    }
}
