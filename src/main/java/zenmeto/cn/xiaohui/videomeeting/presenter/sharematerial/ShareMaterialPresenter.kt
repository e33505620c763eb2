/*
 * Presenter for the share-material view that only exposes accessors for the share-material,
 * meeting-operation and media-capture services held by the MeetingService singleton. Each accessor
 * reads the singleton on every call instead of caching the value, and may return null.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMediaCapture
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMeetingOperator
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IShareMaterial
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService

class ShareMaterialPresenter(view: ShareMaterialProtocol.View) : BasePresenterImpl<ShareMaterialProtocol.View>(view), ShareMaterialProtocol.Presenter {

    companion object {

        const val TAG = "ShareMaterialPresenter"

    }

    /**
     * Nullable, so callers must handle a missing service.
     */
    fun getShareMaterialService(): IShareMaterial? {
        return MeetingService.getInstance().shareMaterialService
    }

    fun getMeetingOperationService(): IMeetingOperator? {
        return MeetingService.getInstance().meetingOperationService
    }

    fun getMediaCaptureService():IMediaCapture? {
        return MeetingService.getInstance().mediaCaptureService
    }

}
