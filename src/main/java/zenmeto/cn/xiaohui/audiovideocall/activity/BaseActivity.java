/*
 * Base for activities that post toasts through a handler and hold Rx subscriptions tied to the
 * activity's lifetime. onCreate builds the handler and the subscription container, onDestroy
 * disposes the container, and subclasses receive handler messages by overriding onHandleMessage.
 */
package zenmeto.cn.xiaohui.audiovideocall.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.blankj.utilcode.util.ToastUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import zenmeto.cn.xhpermission.base.BasePermissionActivity;
import zenmeto.cn.xiaohui.janus.JanusListener;

import org.jetbrains.annotations.NotNull;

public abstract class BaseActivity extends BasePermissionActivity implements JanusListener {
    protected BaseActivity self;
    protected Handler uiHandler;
    public CompositeDisposable disposables;
    protected Context context;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        self = this;
        // The handler binds to the looper of the thread running onCreate, so postToast and
        // showToast must not be called before onCreate has run.
        uiHandler = new UIHandler(this);
        disposables = new CompositeDisposable();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes every subscription still held. A disposed CompositeDisposable also disposes
        // anything added to it afterwards.
        disposables.dispose();
    }

    public void showToast(@StringRes int messageRes) {
        postToast(getString(messageRes));
    }

    protected void postToast(String message) {
        uiHandler.post(() -> showShortToast(message));
    }

    protected void showShortToast(String message) {
        if (context != null) {
            ToastUtils.showShort(message);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    protected void onHandleMessage(Message message) {

    }

    private static class UIHandler extends Handler {
        /**
         * Held weakly so that a queued message does not keep a destroyed activity reachable.
         * Messages that arrive after the activity has been collected are dropped.
         */
        WeakReference<BaseActivity> activityRef;

        UIHandler(BaseActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NotNull Message msg) {
            super.handleMessage(msg);
            if (activityRef == null) {
                return;
            }
            BaseActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.onHandleMessage(msg);
        }
    }
}
