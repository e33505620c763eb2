/*
 * Presenter bound to the QR-code share view, with no behaviour beyond its base class.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl

class QrCodeSharePresenter (view: QrCodeShareProtocol.View) : BasePresenterImpl<QrCodeShareProtocol.View>(view),QrCodeShareProtocol.Presenter{

}
