/*
 * Loads a personal card over the network with the current user's token, maps the response into a
 * PersonalCardViewModel on the main thread, and passes it to the view. If the mapped card has a
 * blank QR code URL, it asks the repository for a new QR code and then loads the card again,
 * whether that request succeeds or fails. retryCount limits this loop to three resets until
 * resetQrCode sets it back to zero. Both streams are added to compositeDisposable. The companion
 * maps either a server card or a BranchUser into the same view model, and both mappings take
 * useDefaultBackground from the server version check.
 */
package zenmeto.cn.xiaohui.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.addTo

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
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

class MyPersonalCardPresenterNew(view: MyPersonalCardProtocol.View) : BasePresenterImpl<MyPersonalCardProtocol.View>(view), MyPersonalCardProtocol.Presenter {

    private val TAG = "MyPersonalCardPresenter"
    /**
     * Kept so that the reload after a QR code reset asks for the same card as the last load.
     */
    private var cardId: String? = null
    /**
     * Set in the map step of every successful load, even when the QR code is blank and a reset
     * follows, so it can hold a card that the view has not yet received.
     */
    private var viewModel : PersonalCardViewModel? = null
    /**
     * Counts QR code resets. loadMyPersonalCard never clears it, so the limit of three applies
     * across loads; only resetQrCode sets it back to zero.
     */
    private var retryCount:Int = 0

    private val repository = PersonalCardRepository.get(context)
    private val dataSource = PersonalCardDataSourceImpl()
    private val userService = UserService.getInstance()

    /**
     * Null until the first load has mapped a response.
     */
    override val myPersonalCardViewModel: PersonalCardViewModel? get() {
        return viewModel
    }

    override fun loadMyPersonalCard(cardId: String?) {
        this.cardId = cardId
        LogUtils.v(TAG, "start loadMyPersonalCard....card: $cardId")
        val map: MutableMap<String, String> = HashMap()
        map["token"] = userService?.currentUserToken ?: ""
        // A null or empty cardId sends only the token, so the request carries no card_id at all.
        if (cardId.isNullOrEmpty().not()) {
            map["card_id"] = cardId!!
        }

        // Reads only from the network and writes no cache. The error toast is off because failures
        // reach the view through onLoadingMyPersonalCardFailure. The first observeOn puts the map
        // step, and so the viewModel assignment, on the main thread.
        RxRetrofitEnhancer.Builder(context)
            .onlyReadNetwork()
            .dontWriteCache()
            .errorToastShown(false)
            .build()
            .loadData(dataSource.loadPersonalCardDetail(map))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { rawData -> transformPersonalCardPojoToViewModel(rawData).apply { viewModel = this } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer {
                    // A card without a QR code triggers a QR code reset, up to 3 times
                    if (it.qrCodeUrl.isBlank() && retryCount < 3) {
                        // Loading is not dismissed here, because the reset reloads the card and
                        // that later load dismisses it. After three resets a card with a blank QR
                        // code URL is delivered as it is.
                        resetQrCodeInternal(false)
                    } else {
                        view.onLoadingMyPersonalCardSucceed(it)
                        view.dismissLoading()
                    }
                },
                Consumer {
                    // A missing message is passed as an empty string.
                    view.onLoadingMyPersonalCardFailure(it.localizedMessage ?: "")
                    view.dismissLoading()
                },
                Action { },
                Consumer {
                    view.showLoading("请稍候..")
                }
            )
            .addTo(compositeDisposable)
    }

    /**
     * With showLoading false, which is the case when a blank QR code triggers the reset, the reset
     * shows no loading state or toast of its own.
     */
    private fun resetQrCodeInternal(showLoading: Boolean = false) {
        LogUtils.v(TAG, "start resetQrCode....")
        repository.refreshQrCodeUuid()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer {
                    LogUtils.v(TAG, "resetQrCode 成功 qr code url : ${it.qrCodeUrl}")
                    // The reload starts before the new qrId is saved. The reload is asynchronous,
                    // so it does not depend on that save.
                    loadMyPersonalCard(cardId)
                    userService.saveQrCodeUuid(userService.currentUserId, it.qrId)
                    if (showLoading) {
                        view.dismissLoading()
                        ToastUtil.getInstance().showToast("重置二维码成功")
                    }
                },
                Consumer {
                    LogUtils.v(TAG, "resetQrCode onError: ${it.localizedMessage}")
                    // Failure also reloads, so the view still gets a result. The check in
                    // loadMyPersonalCard may then start another reset until retryCount reaches 3.
                    loadMyPersonalCard(cardId)
                    if (showLoading) {
                        view.dismissLoading()
                    }
                },
                Action { },
                Consumer {
                    // The count rises when the reset is subscribed, before the request finishes.
                    // The reload then sees the new count: after the third reset retryCount is 3,
                    // and the blank-QR branch is skipped.
                    retryCount++
                    if (showLoading) {
                        view.showLoading("请稍候..")
                    }
                }
            )
            .addTo(compositeDisposable)
    }

    /**
     * Called by the user, so it gets a fresh budget of three automatic resets and shows loading
     * and a toast.
     */
    override fun resetQrCode() {
        retryCount = 0
        resetQrCodeInternal(true)
    }

    companion object {

        @JvmStatic
        fun isCurrentVersionBefore326(): Boolean {
            // Both segments are read from currentServerVersion, and a null version is passed as an
            // empty string.
            val userService = UserService.getInstance()
            val firstDigitVersion = UpdateService.getFirstSegment(userService.currentUser.currentServerVersion ?: "")
                    .let { if (it.isBlank()) "2" else it }

            val secondDigitVersion = UpdateService.getSecondSegment(userService.currentUser.currentServerVersion ?: "")
                    .let { if (it.isBlank()) "00" else it }

            // The major segment is compared first, then the minor segment as a number.
            // For example, "3" and "26" give 3.26, which is not before. Blank segments default to
            // "2" and "00", giving 2.00. A non-numeric segment counts as before 326.
            val major = firstDigitVersion.toIntOrNull() ?: return true
            val minor = secondDigitVersion.toIntOrNull() ?: return true
            // For example, "4" and "0" give major 4, which is not 3 and not below 3, so the result
            // is false. "3" and "25" give 25 < 26, so the result is true.
            if (major != 3) return major < 3
            return minor < 26
        }

        @JvmStatic
        fun transformBranchUserToViewModel(branchUser: BranchUser): PersonalCardViewModel {
            val avatarUrl: String = branchUser.avatarUrl ?: ""
            val remark: String = branchUser.nickname ?: ""
            // Tags ["a", "b"] give nickName "a" and allNickNames "a, b", using joinToString's
            // default ", " separator.
            val nickName = branchUser.tags?.firstOrNull() ?: ""
            val nickNames = (branchUser.tags ?: listOf()).joinToString()
            val branches = (branchUser.branches ?: arrayOf<String>()).joinToString()
            val mobile: String = branchUser.mobilephone ?: ""
            val email: String = branchUser.email ?: ""
            val introduction = ""
            val company: String = ChatServerService.getInstance().companyName ?: ""
            // position and branches are built from the same branch array, so both hold the same
            // joined text.
            val position: String = branchUser.branches?.joinToString() ?: ""
            val location = ""
            val shareUrl = ""

            val isServerVersionBefore326 = isCurrentVersionBefore326()
            val jobNumber = ""
            val hiredDate = ""

            return PersonalCardViewModel(
                cardId = -1,
                avatarUrl = avatarUrl,
                qrCodeUrl = "",
                backgroundUrl = "",
                name = remark,
                nickName = nickName,
                allNickNames = nickNames,
                branches = branches,
                mobile = mobile,
                email = email,
                introduction = introduction,
                companyName = company,
                position = position,
                location = location,
                shareUrl = shareUrl,
                remark = jobNumber,
                toTagsStr = hiredDate,
                publicName = true,
                publicMobile = true,
                publicEmail = true,
                publicIntroduction = true,
                publicCompany = true,
                publicPosition = true,
                publicLocation = true,
                publicNickName = true,
                publicBranch = true,
                useDefaultBackground = isServerVersionBefore326
            )
        }

        @JvmStatic
        fun transformPersonalCardPojoToViewModel(rawData: PersonalCardPojo): PersonalCardViewModel {
            val id = rawData.cardId
            val avatarUrl: String = rawData.avatarUrl ?: ""
            val qrCodeUrl: String = rawData.qrcodeUrl ?: ""
            val backgroundUrl: String = rawData.backgroundUrl ?: ""
            val name: String = rawData.name ?: ""
            val nickname = rawData.nicknames?.firstOrNull() ?: ""
            val nicknames = (rawData.nicknames ?: listOf()).joinToString()
            val branches = (rawData.branches ?: listOf()).joinToString()
            val mobile: String = rawData.mobile ?: ""
            val email: String = rawData.email ?: ""
            val introduction: String = rawData.introduction ?: ""
            val company: String = rawData.company ?: ""
            val position: String = rawData.position ?: ""
            val officialPosition: String = rawData.officialPosition ?: ""
            val location: String = rawData.location ?: ""
            val shareUrl: String = rawData.shareUrl ?: ""

            val isServerVersionBefore326 = isCurrentVersionBefore326()
            val jobNumber: String = rawData.toRemark ?: ""

            // For example, tags named "x", null and "y" give "x, , y".
            val hiredDate: String = rawData.toTags?.joinToString() { it.name?:""} ?:""

            return PersonalCardViewModel(
                cardId = id,
                avatarUrl = avatarUrl,
                qrCodeUrl = qrCodeUrl,
                backgroundUrl = backgroundUrl,
                name = name,
                nickName = nickname,
                allNickNames = nicknames,
                branches = branches,
                mobile = mobile,
                email = email,
                introduction = introduction,
                companyName = company,
                position = position,
                officialPosition = officialPosition,
                location = location,
                shareUrl = shareUrl,
                publicName = rawData.publicName,
                publicMobile = rawData.publicMobile,
                publicEmail = rawData.publicEmail,
                publicIntroduction = rawData.publicIntroduction,
                publicCompany =  rawData.publicCompany,
                publicPosition =  rawData.publicPosition,
                publicLocation = rawData.publicLocation,
                publicNickName = rawData.publicNickname,
                publicBranch = rawData.publicBranch,
                useDefaultBackground = isServerVersionBefore326,
                remark = jobNumber,
                toTagsStr = hiredDate
            )
        }

    }

}
