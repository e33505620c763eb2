/*
 * Drives a dialog that lets the user pick a meeting member whose live video should be switched to.
 * loadData reads the member list on an IO thread, keeps only switchable entries and hands them to
 * the view on the main thread. selectShareLive stores the choice, and shareLive later broadcasts
 * it through EventBus and closes the dialog. The meeting and share services come from the hosting
 * XhMeetingActivity's presenter.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.switcher

import android.view.ViewGroup

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.GsonUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Collections

import zenmeto.cn.xiaohui.videomeeting.activity.XhMeetingActivity
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMeetingOperator
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IShareMaterial
import zenmeto.cn.xiaohui.videomeeting.base.view.VideoRenderView
import zenmeto.cn.xiaohui.videomeeting.bean.LiveSwitcherInfo
import zenmeto.cn.xiaohui.videomeeting.bean.event.Switch2LiveEvent
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.XhMeetingPresenter

import org.greenrobot.eventbus.EventBus

class SwitchLivePresenter(view: SwitchLiveProtocol.View) : BasePresenterImpl<SwitchLiveProtocol.View>(view),SwitchLiveProtocol.Presenter{
    /**
     * Null until selectShareLive is called; shareLive checks it to decide between posting and the
     * toast.
     */
    private var selectedLive:LiveSwitcherInfo?=null
    override fun loadData() {
        // When no meeting operation service exists, nothing is loaded and showData is never
        // called.
        getMeetingOperationService()?.let {meetingOperationService->
            val disposable = Observable.unsafeCreate<List<LiveSwitcherInfo>> { emitter ->
                val meetingMembers = meetingOperationService.getMeetingMembers()
                if (meetingMembers != null) {
                    // only non-audience members that publish a video track can be switched to
                    val switchLiveList = GsonUtil.jsonListToList(meetingMembers, LiveSwitcherInfo::class.java).filter {
                        // A null videoTrackFlag counts as no video, so that member is dropped.
                        !it.audience && (it.videoTrackFlag ?: false)
                    }
                    emitter.onNext(switchLiveList)
                    emitter.onComplete()
                } else {
                    // This error, like any parse failure, reaches the error handler below, which
                    // shows an empty list.
                    emitter.onError(Throwable("no member found"))
                }
            }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ switchLiveList ->
                        view.showData(switchLiveList)
                    }, {
                        view.showData(Collections.emptyList())
                    })
            // Kept in the base class's compositeDisposable so the subscription is not left
            // untracked.
            compositeDisposable.add(disposable)
        }



    }

    override fun selectShareLive(liveSwitcherInfo: LiveSwitcherInfo?) {
        this.selectedLive = liveSwitcherInfo
    }

    override fun shareLive() {

        // The return means the toast below only appears when nothing has been selected.
        selectedLive?.let {
            EventBus.getDefault().post(Switch2LiveEvent(it))
            view.dismissDialog()
            return
        }
        view.showToastMsg("请先选择直播")
    }

    override fun setVideoRenderView(videoRenderView: VideoRenderView, liveSwitcherInfo: LiveSwitcherInfo) {
        // The cast throws if the render view is not a ViewGroup, and the stream is matched by
        // userName.
        getMeetingOperationService()?.bindMemberVideoStream(liveSwitcherInfo.userName,videoRenderView as ViewGroup)
    }

    override fun isDisplaying(liveSwitcherInfo: LiveSwitcherInfo): Boolean {
        val shareMaterialService = getShareMaterialService() ?: return false
        return try {
            // A live counts as displayed when the open share material's "id" equals its userName;
            // a missing material or any exception gives false.
            val shareMaterial = shareMaterialService.getOpeningShareMaterial()
            shareMaterial?.optString("id") == liveSwitcherInfo.userName
        } catch (e: Exception) {
          false
        }

    }


    fun getShareMaterialService():IShareMaterial?{
        // Both getters throw ClassCastException if the view's context is not an XhMeetingActivity
        // or its presenter is not an XhMeetingPresenter.
        return ((view.getContext() as XhMeetingActivity).presenter as XhMeetingPresenter).getShareMaterialService()
    }
    fun getMeetingOperationService():IMeetingOperator?{
        return ((view.getContext() as XhMeetingActivity).presenter as XhMeetingPresenter).getMeetingOperationService()
    }
    companion object {
        const val TAG = "SwitchLivePresenter"
    }

}
