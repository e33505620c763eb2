package zenmeto.cn.xiaohui.im.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl

/**
 * 企业信息查询
 */
class EnterpriseContactSearchPresenter(view: EnterpriseContactSearchProtocol.View) :
    BasePresenterImpl<EnterpriseContactSearchProtocol.View>(view),
    EnterpriseContactSearchProtocol.Presenter
