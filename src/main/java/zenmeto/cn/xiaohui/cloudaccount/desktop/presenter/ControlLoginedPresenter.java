/*
 * Drives the logged-in control screen for one message record. Each user action shows a loading
 * indicator, then calls the shared GetXiaohuiListService instance with the record's creation time.
 * When the reply comes, the indicator is dismissed and the presenter either updates the view and
 * posts an UpdateXiaoZhiEvent on the default EventBus, or shows the error text.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.presenter;

import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.event.UpdateXiaoZhiEvent;
import zenmeto.cn.xiaohui.cloudaccount.desktop.GetXiaohuiListService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallBackFail;
import zenmeto.com.xhbizlib.model.XiaozhiMessagePojo;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class ControlLoginedPresenter extends BasePresenterImpl<ControlLoginedProtocol.View> implements ControlLoginedProtocol.Presenter {
    /**
     * Kept for the presenter's lifetime, but only its creation time is read, once per request. It
     * must be non-null before loginOut or lockOrUnlokcScreen runs.
     */
    private XiaozhiMessagePojo xiaozhiMessage;

    public ControlLoginedPresenter(@NotNull ControlLoginedProtocol.View view,XiaozhiMessagePojo xiaozhiMessage) {
        super(view);
        this.xiaozhiMessage = xiaozhiMessage;
    }

    @Override
    public void loginOut() {
        getView().showLoading(getContext().getString(R.string.loading));
        // The false argument selects log-out. On success the indicator is dismissed first, then
        // the event is posted, then the view is told.
        GetXiaohuiListService.getInstance().loginOrOut(false, xiaozhiMessage.getCreateTime(), () -> {
            getView().dismissLoading();
            EventBus.getDefault().post(new UpdateXiaoZhiEvent(0));
            getView().loginOutSucess();
        }, new ReqCallBackFail() {
            @Override
            public void callback(int errorCode, String errorMsg) {
                getView().dismissLoading();
                ToastUtils.showShort(errorMsg);
            }
        });
    }

    @Override
    public void lockOrUnlokcScreen(boolean lock) {
        getView().showLoading(getContext().getString(R.string.loading));

        GetXiaohuiListService.getInstance().lockOrUnlockWin(lock, xiaozhiMessage.getCreateTime(), (JsonRestResponse response) -> {
                    getView().dismissLoading();
                    // A reply on the success callback can still be a failure: only code 0 counts
                    // as done, and any other code falls through to the message toast.
                    if (response.code() == 0) {
                        if (lock){
                            getView().showToastMsg("锁屏成功");
                            getView().showLockScreenState();
                        }else{
                            getView().showToastMsg("解屏成功");
                            getView().showUnlockScreenState();
                        }
                        // Posted after both a lock and an unlock, but only on a code 0 reply and
                        // after the view state has changed.
                        EventBus.getDefault().post(new UpdateXiaoZhiEvent(3));
                    } else {
                        String errorStr = response.message();
                        // An empty or null server message is replaced by the fixed unknown-error
                        // text, so the toast is never blank.
                        getView().showToastMsg(TextUtils.isEmpty(errorStr) ? "未知异常" : errorStr);
                    }
                }, (JsonRestResponse response) -> {
                    getView().dismissLoading();
                    String errorStr = response.message();
                    getView().showToastMsg(TextUtils.isEmpty(errorStr) ? "未知异常" : errorStr);
                }
        );
    }
}
