package zenmeto.cn.xiaohui.cloudaccount.desktop.presenter;

import com.lanvalor.xhcommonlib.mvp.BasePresenter;
import com.lanvalor.xhcommonlib.mvp.BaseView;

/**
 * Contract between the remote-control login screen and its presenter.
 */
public interface ControlLoginProtocol {
    interface View extends BaseView {
    }

    interface Presenter extends BasePresenter {
    }
}
