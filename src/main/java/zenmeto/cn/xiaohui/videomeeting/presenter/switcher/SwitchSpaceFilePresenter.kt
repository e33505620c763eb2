/*
 * Fetches the meeting's shared space files from the share-material service and hands them to the
 * view, then lets the user pick one and switch the meeting's shared content to it. loadData parses
 * the service's JSON reply and gives the view either the parsed list or an empty list.
 * selectShareFile stores the pick, and sendShareFile later acts on it and reports the outcome
 * through toasts, closing the dialog only on success. Each call looks the service up again through
 * the hosting meeting activity. Every subscription goes into the presenter's composite disposable.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.switcher

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.GsonUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Collections
import zenmeto.cn.xiaohui.utils.JSONConstructor
import zenmeto.cn.xiaohui.videomeeting.activity.XhMeetingActivity
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IShareMaterial
import zenmeto.cn.xiaohui.videomeeting.bean.SpaceFileSwitcherInfo
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.XhMeetingPresenter

/**
 * 切换空间文件(共享的)
 */
class SwitchSpaceFilePresenter(view: SwitchSpaceFileProtocol.View) :
	BasePresenterImpl<SwitchSpaceFileProtocol.View>(view), SwitchSpaceFileProtocol.Presenter {
	companion object {
		const val TAG = "SwitchSpaceFilePresenter"
	}

	/**
	 * Set only by selectShareFile; while it is null, sendShareFile shows a toast and sends
	 * nothing.
	 */
	private var selectedInfo: SpaceFileSwitcherInfo? = null

	override fun loadData() {
		val iShareMaterial = getShareMaterialService()
		// When the service lookup yields null, no request is made and showData is never called.
		iShareMaterial?.run {
			val disposable = Observable.unsafeCreate<List<SpaceFileSwitcherInfo>> { subscriber ->
				getShareFileList(object : ICallback<String> {
					override fun onSuccess(code: Int, message: String?, data: String?) {
						// A reply counts as success only if its body is non-null and holds a
						// "data" array; anything else becomes an error carrying the callback's
						// message.
						if (data != null) {
							val jsonObject = JSONConstructor.builder(data).build()
							val optJSONArray = jsonObject.optJSONArray("data")
							if (optJSONArray != null) {
								val list = GsonUtil.jsonToList<SpaceFileSwitcherInfo>(optJSONArray.toString(), SpaceFileSwitcherInfo::class.java)
								subscriber.onNext(list)
								subscriber.onComplete()
								return
							}
						}
						subscriber.onError(Throwable(message))
					}

					override fun onError(errCode: Int, errMessage: String?) {
						subscriber.onError(Throwable(errMessage))
					}
				})
			}.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe({ getView().showData(it) },
					{ getView().showData(Collections.emptyList()) })
			getCompositeDisposable().add(disposable)
		}
	}

	override fun sendShareFile() {
		if (selectedInfo == null) getView().showToastMsg("请先选择空间文件")
		else send2Present(selectedInfo!!)
	}

	/**
	 * 打开或发送选中的空间文件进行共享
	 */
	private fun send2Present(info: SpaceFileSwitcherInfo) {
		val materialService = getShareMaterialService()
		val disposable = Observable.unsafeCreate<Boolean> { subscriber ->
			if (!info.share) {
				// With a null service the subscriber never emits, so neither toast appears.
				materialService?.run {
					fristOpenFileMaterial(info.outerId, object : ICallback<String> {
						override fun onSuccess(code: Int, message: String?, data: String?) {
							// Both the callback code and the body's "code" must be 0, and a
							// missing body code defaults to -1. For example, code 0 with body
							// {"code":3} ends as an error.
							if (code == 0) {
								val jsonObject = JSONConstructor.builder(data).build()
								val bodyCode = jsonObject.optInt("code", -1)
								val bodyMessage = jsonObject.optString("message")
								if (bodyCode == 0) {
									subscriber.onNext(true)
									subscriber.onComplete()
								} else {
									subscriber.onError(Throwable(bodyMessage))
								}
							} else {
								subscriber.onError(Throwable(message))
							}
						}

						override fun onError(errCode: Int, errMessage: String?) {
							subscriber.onError(Throwable(errMessage))
						}
					})
				}
			} else {
				materialService?.run {
					sendShareMaterial(info.outerId, object : ICallback<String> {
						override fun onSuccess(code: Int, message: String?, data: String?) {
							if (code == 0) {
								val jsonObject = JSONConstructor.builder(data).build()
								val bodyCode = jsonObject.optInt("code", -1)
								val bodyMessage = jsonObject.optString("message")
								if (bodyCode == 0) {
									subscriber.onNext(true)
									subscriber.onComplete()
								} else {
									subscriber.onError(Throwable(bodyMessage))
								}
							} else {
								subscriber.onError(Throwable(message))
							}
						}

						override fun onError(errCode: Int, errMessage: String?) {
							subscriber.onError(Throwable(errMessage))
						}
					})
				}
			}
		}.subscribeOn(
			Schedulers.io()
		).observeOn(AndroidSchedulers.mainThread())
			.subscribe({
				// Only success closes the dialog; on failure it stays open so the user can choose
				// again.
				getView().showToastMsg("切换成功")
				getView().dismissDialog()
			}, {
				getView().showToastMsg("切换失败")
			})
		getCompositeDisposable().add(disposable)
	}

	override fun selectShareFile(fileSwitcherInfo: SpaceFileSwitcherInfo?) {
		selectedInfo = fileSwitcherInfo
	}

	/**
	 * Compares the "id" of the material currently being opened with the item's outerId, giving
	 * false when the service is null or the lookup throws.
	 */
	override fun isDisplaying(fileSwitcherInfo: SpaceFileSwitcherInfo?) = getShareMaterialService()?.run {
		try {
			getOpeningShareMaterial()?.optString("id") == fileSwitcherInfo?.outerId
		} catch (e: Exception) {
			false
		}
	} ?: false

	/**
	 * The casts throw if the view's context is not the meeting activity or its presenter is not
	 * the meeting presenter.
	 */
	fun getShareMaterialService(): IShareMaterial? =
		((getView().getContext() as XhMeetingActivity).presenter as XhMeetingPresenter).getShareMaterialService()
}
