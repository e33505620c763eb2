package zenmeto.cn.xiaohui.cloudaccount.desktop.presenter;

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl;

import org.jetbrains.annotations.NotNull;

/**
 * Presenter of the remote-control login screen, which only shows its views.
 */
public class ControlLoginPresenter extends BasePresenterImpl<ControlLoginProtocol.View> implements ControlLoginProtocol.Presenter {
    public ControlLoginPresenter(@NotNull ControlLoginProtocol.View view) {
        super(view);
    }
}
