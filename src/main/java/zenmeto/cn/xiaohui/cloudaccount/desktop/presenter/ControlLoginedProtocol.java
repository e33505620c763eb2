package zenmeto.cn.xiaohui.cloudaccount.desktop.presenter;

import com.lanvalor.xhcommonlib.mvp.BasePresenter;
import com.lanvalor.xhcommonlib.mvp.BaseView;

/**
 * Contract between a logged-in remote-control session screen and ControlLoginedPresenter:
 * log out, and lock or unlock the remote screen.
 */
public interface ControlLoginedProtocol {
    interface View extends BaseView {
        void loginOutSucess();

        void showLockScreenState();

        void showUnlockScreenState();
    }

    interface Presenter extends BasePresenter {
        void loginOut();

        void lockOrUnlokcScreen(boolean lock);
    }
}
