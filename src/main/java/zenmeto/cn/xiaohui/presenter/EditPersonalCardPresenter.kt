/*
 * Backs the personal-card editing screen: it holds the card view model supplied by the view,
 * checks the fields before sending them to the repository, and loads the list of card backgrounds
 * and a random avatar for the view to show. The view model must be set, either directly or after
 * the view receives it from fetchPersonalCardDataFromNetworkOrIntent, before invalidateInput,
 * submitPersonalCard, selectPersonalCardBackground or loadPersonalCardBackground run, because
 * those methods read the lateinit field. Every request runs on the io scheduler, delivers its
 * result on the main thread and is added to compositeDisposable.
 */
package zenmeto.cn.xiaohui.presenter

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import com.blankj.utilcode.util.RegexUtils
import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.GsonUtil
import com.lanvalor.xhcommonlib.utils.addTo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import zenmeto.cn.xiaohui.adapter.PersonalCardBgViewModel
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.repository.PersonalCardRepository
import zenmeto.cn.xiaohui.repository.api.PersonalCardDataSourceImpl
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallback
import zenmeto.com.xhbizlib.model.RandomAvatarPojo
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

class EditPersonalCardPresenter(view: EditPersonalCardProtocol.View) : BasePresenterImpl<EditPersonalCardProtocol.View>(view), EditPersonalCardProtocol.Presenter {
    private val repository: PersonalCardRepository
    private val dataSource: PersonalCardDataSourceImpl
    /**
     * Read by most methods, so any access before setPersonalCardViewModel throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: PersonalCardViewModel
    /**
     * The getter returns this same instance, so a caller holding it sees the contents replaced
     * when the backgrounds finish loading.
     */
    private val personalCardBackgroundList = mutableListOf<PersonalCardBgViewModel>()
    private val userService = UserService.getInstance()

    init {
        repository = PersonalCardRepository[getContext()]
        dataSource = PersonalCardDataSourceImpl()
    }


    override fun getPersonalCardBackgroundList(): List<PersonalCardBgViewModel> {
        return personalCardBackgroundList
    }


    /**
     * Returns the first failing message, or an empty string when all checks pass. Because the
     * length check on mobile comes first, a mobile of "1380013800" (10 characters) or a blank
     * mobile yields the phone-number message even if name or company is also blank. A blank email
     * is allowed; only a non-blank one must pass the email check.
     */
    override fun invalidateInput(): String {
        return if (viewModel.mobile.length < 11) {
            "请输入正确的手机号码"
        } else if (viewModel.email.isNotBlank() && !isEmailValid(viewModel.email)) {
            "请输入正确的邮箱地址"
        } else if (viewModel.name.isBlank()) {
            "请输入名字"
        } else if (viewModel.mobile.isBlank()) {
            "请输入电话号码"
        } else if (viewModel.companyName.isBlank()) {
            "请输入公司名字"
        } else {
            ""
        }
    }

    override fun submitPersonalCard() {
        LogUtils.v(TAG, "start submitPersonalCard , viewModel: $viewModel")
        val invalidateString = invalidateInput()

        // Stops here on any non-blank message, so no request is sent and no loading indicator
        // appears.
        if (invalidateString.isNotBlank()) {
            ToastUtil.getInstance().showToast(invalidateString)
            return
        }
        // Sends every field and the public* visibility flags in this exact order; the repository
        // receives them by position, not by name.
        repository.updateMyPersonalCard(
                viewModel.backgroundUrl,
                viewModel.name,
                viewModel.mobile,
                viewModel.email,
                viewModel.introduction,
                viewModel.companyName,
                viewModel.position,
                viewModel.location,

                viewModel.publicCompany,
                viewModel.publicMobile,
                viewModel.publicEmail,
                viewModel.publicPosition,
                viewModel.publicLocation,
                viewModel.publicNickName,
                viewModel.publicBranch
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            // On success the view gets a toast, the loading indicator is hidden
                            // and then the success callback fires.
                            LogUtils.v(TAG, "submitPersonalCard onNext...")
                            ToastUtil.getInstance().showToast("修改我的名片信息成功")
                            view.dismissLoading()
                            view.onSubmitMyPersonalCardSucceed()
                        },
                        {
                            LogUtils.v(TAG, "submitPersonalCard onError...")
                            view.dismissLoading()
                            // A null localizedMessage becomes an empty string, so the view always
                            // receives a non-null message.
                            view.onSubmitMyPersonalCardFailure(it.localizedMessage ?: "")
                        },
                        {

                        },
                        {
                            // The fourth lambda is the onSubscribe consumer, so loading is shown
                            // as soon as the subscription starts, before any result arrives.
                            this.view.showLoading("请稍候..")
                        }
                ).addTo(compositeDisposable)
    }

    override fun selectPersonalCardBackground(url: String) {
        // Only changes the in-memory view model; the new URL is sent on the next
        // submitPersonalCard.
        viewModel.backgroundUrl = url
    }

    override fun setPersonalCardViewModel(viewModel: PersonalCardViewModel) {
        LogUtils.v(TAG, "setPersonalCardViewModel , viewModel: $viewModel")
        this.viewModel = viewModel
    }

    override fun getPersonalCardViewModel(): PersonalCardViewModel {
        return viewModel
    }

    @SuppressLint("DefaultLocale")
    override fun loadPersonalCardBackground() {
        val token = UserService.getInstance()?.currentUserToken ?: ""
        RxRetrofitEnhancer.Builder(getContext())
                .readCacheThenNetwork("loadPersonalCardBackground")
                .writeCache("loadPersonalCardBackground")
                .errorToastShown(true)
                .build().loadData(this.dataSource.loadPersonalCardBackground(token))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    it.map {
                        // The case-insensitive comparison is only logged; it does not mark which
                        // entry is selected.
                        LogUtils.v(TAG, "viewModel.backgroundUrl: ${viewModel.backgroundUrl} , url: ${it} , is the same : ${viewModel.backgroundUrl.toLowerCase() == it.toLowerCase()}")
                        PersonalCardBgViewModel(it, "")
                    }.toMutableList()
                            .apply {
                                // Inserts the default entry with an empty URL at index 0. For
                                // example, URLs ["a", "b"] become ["" (default), "a", "b"].
                                this.add(0, PersonalCardBgViewModel("", "默认"))
                            }
                }
                .subscribe(object : RxSubscriber<List<PersonalCardBgViewModel>>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        // Registered so the request is disposed together with the presenter's
                        // other subscriptions.
                        compositeDisposable.add(d)
                    }

                    // Errors leave personalCardBackgroundList unchanged.
                    override fun onError(code: Int, msg: String) {

                    }

                    override fun onNext(list: List<PersonalCardBgViewModel>) {
                        LogUtils.v(TAG, "loadPersonalCardBackground , onNext...")
                        // The contents are replaced rather than appended, so each emission leaves
                        // only the latest list.
                        personalCardBackgroundList.clear()
                        personalCardBackgroundList.addAll(list)
                    }
                })

    }

    private fun isEmailValid(email: String): Boolean {
        return RegexUtils.isEmail(email)
    }

    override fun setRandomAvatar() {

        // The avatar URL, which may be empty, goes to onSettingAvatarUrlSuccess; only an error
        // signalled by the observable reaches the failure callback.
        val disposable = loadRandomAvatar().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view.onSettingAvatarUrlSuccess(it)
                }, {
                    view.onSubmitMyPersonalCardFailure(it.localizedMessage ?: "")
                })
        compositeDisposable.add(disposable)
    }

    private fun loadRandomAvatar(): Observable<String> {
        // Wraps the callback-based request in an Observable. A missing avatarUrl emits an empty
        // string and completes. A parse exception or a failed request emits an empty string
        // without completing, so in those cases no onComplete follows the emission.
        return Observable.unsafeCreate { observer ->
            ChatServerRequest.build().url("/business/user/avatar/update")
                    .param("token", userService.currentUserToken)
                    .success(ReqCallback {
                        try {
                            // Parses the whole response text into RandomAvatarPojo; any exception
                            // from this or the following lines is caught below.
                            val pojo = GsonUtil.gsonToBean(it.toString(), RandomAvatarPojo::class.java)
                            if (!TextUtils.isEmpty(pojo.avatarUrl)) {
                                observer.onNext(pojo.avatarUrl)
                                observer.onComplete()
                            } else {
                                observer.onNext("")
                                observer.onComplete()
                            }
                        } catch (e: Exception) {
                            observer.onNext("")
                        }
                    })
                    .fail(ReqCallback {
                        observer.onNext("")
                    })
                    .get()
        }
    }

    override fun fetchPersonalCardDataFromNetworkOrIntent(intent: Intent) {
        // A card passed in the intent under EDIT_PERSONAL_CARD_KEY is used as it is. The method
        // then returns early, with no network request and no loading indicator.
        val viewModel = intent.getSerializableExtra("EDIT_PERSONAL_CARD_KEY") as? PersonalCardViewModel
        if (viewModel != null) {
            view.onFetchPersonalCardDataFromNetworkOrIntentSucceed(viewModel)
            return
        }
        // Otherwise the card is fetched from the network with only the current token; a missing
        // user service or token sends an empty string.
        val params = HashMap<String, String>()
        params["token"] = userService?.currentUserToken ?: ""
        RxRetrofitEnhancer.Builder(getContext())
                .onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(false)
                .build().loadData(this.dataSource.loadPersonalCardDetail(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    // Converts the response into a PersonalCardViewModel with the same
                    // transformation MyPersonalCardPresenter uses.
                    MyPersonalCardPresenter.transformPersonalCardPojoToViewModel(it)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            // Success and failure both hide the loading indicator after notifying
                            // the view.
                            view.onFetchPersonalCardDataFromNetworkOrIntentSucceed(it)
                            view.dismissLoading()
                        },
                        {
                            view.onFetchPersonalCardDataFromNetworkOrIntentFailed(it.localizedMessage ?: "")
                            view.dismissLoading()
                        },
                        {
                        },
                        {
                            // As in submitPersonalCard, loading is shown when the subscription
                            // starts.
                            this.view.showLoading("请稍候..")
                        }
                ).addTo(compositeDisposable)
    }

    companion object {
        const val TAG = "EditPersonalCardPresenter"
    }

}
