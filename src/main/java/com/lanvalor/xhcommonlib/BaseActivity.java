/*
 * Base screen whose onCreate builds a loading dialog, a Handler and an RxJava CompositeDisposable,
 * which the other methods use, so onCreate must run before them. Handler messages reach subclasses
 * through the overridable handleMessage hook. UIHandler holds only a weak reference, so queued
 * messages do not keep a finished activity alive. onDestroy dismisses a showing dialog and
 * disposes collected subscriptions. Other helpers show toasts, finish after a delay, recolour the
 * status bar and toolbar, and check camera use before asking for camera permission.
 */
package com.lanvalor.xhcommonlib;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ImageTextToast;
import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.route.UserRouteService;
import com.lanvalor.xhcommonlib.utils.Cxt;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import zenmeto.cn.xhpermission.base.BasePermissionActivity;
import zenmeto.cn.xhpermission.base.OnRequestListener;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.LoadingDialog;

import org.jetbrains.annotations.NotNull;

public class BaseActivity extends BasePermissionActivity {
    protected BaseActivity mContext;
    public Handler mUiHandler;
    private LoadingDialog dialog;
    public CompositeDisposable compositeDisposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        dialog = new LoadingDialog(this);
        // Handler's no-argument constructor binds it to the looper of the thread running onCreate,
        // the main thread for activity callbacks.
        mUiHandler = new UIHandler(this);
        compositeDisposable = new CompositeDisposable();
    }

    public void showLoading(){
        HandlerThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Checking isShowing inside the task makes repeated calls harmless, since a dialog
                // already up is left alone.
                if(null != dialog && !dialog.isShowing()){
                    dialog.show();
                }
            }
        });
    }

    public void dismissLoading(){
        HandlerThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if(null != dialog && dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog window is not left attached to a
        // destroyed activity.
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
        compositeDisposable.dispose();
    }

    protected void setDefaultBack(View view){
        view.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                BaseActivity.this.finish();
            }
        });
    }

    public void showToast(@StringRes int stringId){
        showToast(getString(stringId));
    }

    public void showToast(final String message){
        // Posting to mUiHandler lets callers on any thread ask for a toast, because the message
        // runs on the handler's looper thread.
        mUiHandler.post(() -> {
            if (BaseActivity.this.mContext != null) {
                ToastUtils.showShort(message);
            }
        });
    }

    protected void displayErrorMsg(String toastMsg){
        ToastUtil.getInstance().showToast(toastMsg);
    }

    protected void displayToastMsg(int gravity,String toastMsg){
        ToastUtil.getInstance().showToast(gravity,toastMsg);
    }

    private static class UIHandler extends Handler{
        WeakReference<BaseActivity> activityRef;
        UIHandler(BaseActivity activity){
            activityRef = new WeakReference<BaseActivity>(activity);
        }
        @Override
        public void handleMessage(@NotNull Message msg) {
            super.handleMessage(msg);
            // The activity may be collected while messages are still queued, and then the message
            // is dropped.
            if(null != activityRef){
                BaseActivity activity = activityRef.get();
                if(null != activity) activity.handleMessage(msg);
            }
        }
    }

    protected void handleMessage(Message msg) {

    }

    @Override
    public void finish() {
        super.finish();
    }

    public void finishSelfDelay() {
        mUiHandler.postDelayed(this::finish, 550);
    }

    public void reloadPrimaryColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().setStatusBarColor(color);
        }
        // The toolbar is found by the resource name "toolbar" in the app package; with no such id
        // getIdentifier returns 0, findViewById yields null and the background step is skipped.
        Toolbar toolbar = findViewById(getResources().getIdentifier("toolbar", "id", getPackageName()));
        if (toolbar != null) {
            toolbar.setBackground(new ColorDrawable(color));
        }
    }

    /**
     * 判断是否桥接音视频摄像头状态;
     * 若桥接且当前音视频在使用摄像头，弹出提示；否则申请摄像头权限
     */

    public void checkMeetingAndVideoCallCameraStatusBridge(OnRequestListener callback) {
        // When nothing answers this ARouter path or the result is not a UserRouteService, the code
        // falls through to the plain permission request.
        Object serviceRoute = ARouter.getInstance().build("/service/user").navigation();
        if (serviceRoute instanceof UserRouteService) {
            boolean inUsing = ((UserRouteService) serviceRoute).checkMeetingAndVideoCallCameraStatus();
            // Permission is requested only when the service reports the camera free; otherwise
            // only the hint toast shows and the callback is not invoked.
            if (!inUsing) {
                requestCameraPermission(callback);
            } else {
                ImageTextToast.showRoundToast(this, Cxt.getStr(R.string.camera_in_using_hint));
            }
        } else {
            requestCameraPermission(callback);
        }
    }
}
