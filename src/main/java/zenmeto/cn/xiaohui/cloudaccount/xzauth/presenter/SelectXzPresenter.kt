/*
 * Presenter that binds a SelectXzProtocol.View to BasePresenterImpl without adding behavior of its
 * own.
 */
package zenmeto.cn.xiaohui.cloudaccount.xzauth.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl

class SelectXzPresenter(view: SelectXzProtocol.View) :
    BasePresenterImpl<SelectXzProtocol.View>(view), SelectXzProtocol.Presenter {
}
