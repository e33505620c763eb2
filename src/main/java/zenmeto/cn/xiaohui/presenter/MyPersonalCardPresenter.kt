/*
 * Loads the signed-in user's personal card over the network, maps the returned pojo into a
 * PersonalCardViewModel and hands it to the MVP view, showing and dismissing a loading indicator
 * around each request. When a loaded card has a blank QR code URL, the presenter asks the
 * repository to refresh the QR code id and then reloads the card, in a loop bounded by the shared
 * retryCount. A user-triggered reset zeroes that counter first and adds a toast on success. Static
 * helpers build the view model either from a card pojo or from a BranchUser, and both record
 * whether the server version is below 3.2.6. Both request paths add their subscriptions to
 * compositeDisposable.
 */
package zenmeto.cn.xiaohui.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.addTo

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser
import zenmeto.cn.xiaohui.repository.PersonalCardRepository
import zenmeto.cn.xiaohui.repository.api.PersonalCardDataSourceImpl
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.system.UpdateService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.com.xhbizlib.model.PersonalCardPojo
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer

class MyPersonalCardPresenter(view : MyPersonalCardProtocol.View) : BasePresenterImpl<MyPersonalCardProtocol.View>(view), MyPersonalCardProtocol.Presenter {


    private val repository : PersonalCardRepository = PersonalCardRepository.get(context)
    private val dataSource : PersonalCardDataSourceImpl = PersonalCardDataSourceImpl()
    private val userService = UserService.getInstance()
    /**
     * Last model produced by the map step. It is set before the QR check, so during an automatic
     * retry it can hold a card whose QR URL is blank.
     */
    private var personalCardViewModel : PersonalCardViewModel? = null
    /**
     * Kept so that the QR reset path can reload the same card.
     */
    private var cardId : String? = null

    /**
     * Counts QR refresh subscriptions. loadMyPersonalCard never resets it and only resetQrCode
     * does, so the cap on automatic retries applies across the presenter's life rather than per
     * load.
     */
    private var retryCount = 0;


    override val myPersonalCardViewModel: PersonalCardViewModel? get() {
       return personalCardViewModel
    }

    override fun loadMyPersonalCard(cardId: String?) {
        this.cardId = cardId
        LogUtils.v(logTag, "start loadMyPersonalCard....card: " + cardId)
        var params: MutableMap<String, String> = HashMap();
        // A missing service or token is sent as an empty token rather than left out.
        params["token"] = userService?.currentUserToken ?: "";
        // Without card_id the request carries only the token.
        if(cardId.isNullOrEmpty() == false){
            params["card_id"] = cardId;
        }
        // Reads from the network only, writes no cache and shows no automatic error toast, because
        // failures go through onLoadingMyPersonalCardFailure.
        RxRetrofitEnhancer.Builder(context)
                .onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(false)
                .build()
                .loadData(dataSource.loadPersonalCardDetail(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    pojo ->
                    val model = transformPersonalCardPojoToViewModel(pojo)
                    personalCardViewModel = model;
                    model
                }

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe (
                        {
                            // Trace with the QR URL staying blank: at retryCount 0, 1 and 2 each
                            // load triggers a refresh that raises the count, and the fourth load
                            // sees 3, so the blank card is delivered after three automatic
                            // refreshes. On the retry path dismissLoading is not called here, and
                            // the reload shows the indicator again.
                            model ->
                            // 二维码地址为空时重置二维码后重新加载，最多重试3次
                            if (model.qrCodeUrl.isBlank() && retryCount < 3 ) {
                                resetQrCodeInternal(false)
                            } else {
                                view.onLoadingMyPersonalCardSucceed(model)
                                view.dismissLoading()
                            }


                        },
                        {
                            // An error without a message reaches the view as an empty string.
                            e ->
                            view.onLoadingMyPersonalCardFailure(e.localizedMessage ?: "")
                            view.dismissLoading()
                        },
                        {

                        },
                        {
                            // Fires on subscription, before the request completes.
                            d ->
                            view.showLoading("请稍候..")
                        }
                )
                .addTo(compositeDisposable)
    }


    /**
     * showLoading is true only for the user-triggered reset. Automatic retries pass false, so the
     * indicator from the load stays in charge.
     */
    private fun resetQrCodeInternal(showLoading: Boolean = false) {
        LogUtils.v(logTag, "start resetQrCode....")
        repository
                .refreshQrCodeUuid()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe (
                        {
                            // The card is reloaded after the refresh so the view receives the new
                            // QR URL, and the new QR id is stored under the current user.
                            pojo ->
                            LogUtils.v(logTag, "resetQrCode 成功 qr code url : " + pojo.qrCodeUrl)
                            loadMyPersonalCard(cardId)
                            userService.saveQrCodeUuid(userService.currentUserId,pojo.qrId)
                            if(showLoading) {
                                view.dismissLoading()
                                ToastUtil.getInstance().showToast("重置二维码成功");
                            }
                        },
                        {
                            // A failed refresh still reloads the card. Because retryCount was
                            // already raised on subscription, this path stays within the same cap.
                            e ->
                            LogUtils.v(logTag, "resetQrCode onError: " + e.localizedMessage)
                            loadMyPersonalCard(cardId)
                            if(showLoading) {
                                view.dismissLoading()
                            }
                        },
                        {
                        },
                        {
                            // Incremented on subscription, so an attempt counts even if the
                            // refresh then fails.
                            d ->
                            retryCount++
                            if(showLoading) {
                                view.showLoading("请稍候..")
                            }
                        }
                ).addTo(compositeDisposable)
    }

    /**
     * Zeroing first gives a manual reset a fresh budget. This call takes the count to 1, which
     * leaves two automatic refreshes if the reloaded card still has no QR URL.
     */
    override fun resetQrCode() {
        retryCount = 0;
        resetQrCodeInternal(true);
    }

    companion object{
        private const val logTag = "MyPersonalCardPresenter"

        /**
         * Maps a contact that has no card: the id is -1, slots with no BranchUser counterpart get
         * empty strings, the company comes from ChatServerService, and every flag that the pojo
         * mapping reads from public fields is true. Tags ["a","b"] give "a" and "a, b", and null
         * lists give "".
         */
        @JvmStatic
        fun transformBranchUserToViewModel(branchUser: BranchUser): PersonalCardViewModel {
            return PersonalCardViewModel(
                    -1,
                    branchUser.avatarUrl ?: "",
                    "",
                    "",
                    branchUser.nickname ?: "",
                    branchUser.tags?.firstOrNull() ?: "",
                    branchUser.tags?.joinToString() ?: "",
                    branchUser.branches?.joinToString() ?: "",
                    branchUser.mobilephone ?: "",
                    branchUser.email ?: "",
                    "",
                    ChatServerService.getInstance().companyName ?: "",
                    branchUser.branches?.joinToString() ?: "",
                    branchUser.position ?: "",
                    "",
                    "",
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    isCurrentVersionBefore326(),
                    "",
                    ""
            )
        }

        /**
         * Worked cases: a blank version becomes "2"+"00" = 200, so the result is true. A major of
         * 4 returns false at once. Major "3" with minor "30" gives 330, so the result is false. A
         * non-numeric piece makes the joined string unparsable, and the result is true.
         */
        @JvmStatic
        fun isCurrentVersionBefore326(): Boolean {
            val versionMajor = UpdateService.getFirstSegment(UserService.getInstance().currentUser.currentServerVersion ?: "").let { if (it.isBlank()) "2" else it }
            val versionMinor = UpdateService.getSecondSegment(UserService.getInstance().currentUser.currentServerVersion ?: "").let { if (it.isBlank()) "00" else it }

            val majorNumber = versionMajor.toIntOrNull()
            // Only majors above 3 return early. For 3 or lower, the two segments are joined as
            // digits and compared as one number.
            if (majorNumber != null && majorNumber > 3) return false
            val serverVersion = "$versionMajor$versionMinor".toIntOrNull()

            return serverVersion == null || serverVersion < 326 // 判断当前版本是否低于3.2.6, parse异常的时候也显示旧样式
        }

        /**
         * Null strings become "" and null lists become "", and list items are joined with ", ".
         * Each toTags entry contributes its name, or "" when the name is null. The public booleans
         * pass through unchanged.
         */
        @JvmStatic
        fun transformPersonalCardPojoToViewModel(rawData: PersonalCardPojo): PersonalCardViewModel {
            return PersonalCardViewModel(
                    rawData.cardId,
                    rawData.avatarUrl ?: "",
                    rawData.qrcodeUrl ?: "",
                    rawData.backgroundUrl ?: "",
                    rawData.name ?: "",
                    rawData.nicknames?.firstOrNull() ?: "",
                    rawData.nicknames?.joinToString() ?: "",
                    rawData.branches?.joinToString() ?: "",
                    rawData.mobile ?: "",
                    rawData.email ?: "",
                    rawData.introduction ?: "",
                    rawData.company ?: "",
                    rawData.position ?: "",
                    rawData.officialPosition ?: "",
                    rawData.location ?: "",
                    rawData.shareUrl?: "",
                    rawData.publicName,
                    rawData.publicMobile,
                    rawData.publicEmail,
                    rawData.publicIntroduction,
                    rawData.publicCompany,
                    rawData.publicPosition,
                    rawData.publicLocation,
                    rawData.publicNickname,
                    rawData.publicBranch,
                    isCurrentVersionBefore326(),
                    rawData.toRemark ?: "",
                    rawData.toTags?.joinToString(transform =  { t -> t.name ?: ""} ) ?: "",
                    rawData.jobnum ?: "",
                    rawData.remark ?: ""
            )
        }
    }
}
