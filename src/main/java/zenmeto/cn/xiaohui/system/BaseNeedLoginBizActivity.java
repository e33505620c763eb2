/*
 * Base for screens used after login. It forwards lifecycle steps to a NeedLoginBizEntity and
 * rebinds ButterKnife and the skin color whenever content is set. It reports onStart/onStop to
 * AppStatusUtil for foreground tracking and turns server error codes into logout, token refresh,
 * update prompts or toasts. It also shows a lazily created loading dialog, resumes incoming
 * audio/video calls, and pins the font scale. Error handling always ends on the main thread, and
 * logout closes every activity tracked by AppManager.
 */
package zenmeto.cn.xiaohui.system;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.BaseActivity;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.TopActivityUtils;

import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.calling.AudioVideoCallHandler;
import zenmeto.cn.xiaohui.main.MainActivity;
import zenmeto.cn.xiaohui.main.selectenterprises.SelectEnterprisesActivity;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.user.ChangelogActivity;
import zenmeto.cn.xiaohui.user.UserApiService;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.LoadingDialog;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseNeedLoginBizActivity extends BaseActivity {
    private String TAG = BaseNeedLoginBizActivity.class.getSimpleName();
    public static final String RESULT = "RESULT";
    public static final String RESULT_LOGOUT = "LOGOUT";
    public static final String DO_LOGOUT = "logout";
    public static final String BACK_GROUND_AV_CALLING = "back_ground_audio_video_calling";
    protected boolean swipeBackEnabled = true;
    /**
     * Read once in onCreate when the entity is built, so a subclass must set it before
     * super.onCreate runs; -1 is passed through unchanged.
     */
    protected int orientation = -1;
    protected NeedLoginBizEntity needLoginBizEntity;
    protected LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The entity is created after super.onCreate and before initTransferData, so subclass
        // hooks can rely on it.
        needLoginBizEntity = new NeedLoginBizEntity(this, orientation);
        needLoginBizEntity.onActivityCreate();
        initTransferData(getIntent(), savedInstanceState);
    }

    /**
     * No-op hook receiving the launching intent and saved state; subclasses override it to read
     * extras.
     */
    protected void initTransferData(Intent intent, Bundle savedInstanceState) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent delivered to an already open instance can carry the background-call flag,
        // which reopens the call request.
        handleCallFromBackGround(intent);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding must follow the superclass call so the views exist. The recolor then applies the
        // current skin to them.
        ButterKnife.bind(this);
        reloadPrimaryColor();
    }

    public void reloadPrimaryColor() {
        needLoginBizEntity.reloadPrimaryColor();
        int headerBg = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        // The action bar recolor is skipped unless a subclass returns a view from
        // getRedefinedActionBar.
        if (getRedefinedActionBar() != null) {
            getRedefinedActionBar().setBackground(new ColorDrawable(headerBg));
        }
    }

    protected View getRedefinedActionBar() {
        return null;
    }

    public void reloadPrimaryColor(String color) {
        needLoginBizEntity.reloadPrimaryColor(color);
    }

    @Override
    public void reloadPrimaryColor(int color) {
        needLoginBizEntity.reloadPrimaryColor(color);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        ButterKnife.bind(this);
        reloadPrimaryColor();
    }


    @NonNull
    protected ShapeDrawable getThemeDrawable() {
        return getThemeDrawable(CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor()));
    }

    @NonNull
    protected ShapeDrawable getThemeDrawable(int color) {
        // Eight values are x/y radius pairs for the four corners, so every corner gets a 20px
        // radius. The zero inset with FILL paint gives a solid rounded rectangle.
        float[] outerR = new float[]{20, 20, 20, 20, 20, 20, 20, 20};
        RectF inset = new RectF(0F, 0F, 0F, 0F);

        float[] innerR = new float[]{20, 20, 20, 20, 20, 20, 20, 20};
        RoundRectShape roundRectShape = new RoundRectShape(outerR, inset, innerR);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        shapeDrawable.getPaint().setColor(color);
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        return shapeDrawable;
    }


    @NonNull
    protected ShapeDrawable getOvalDrawable() {
        OvalShape ovalShape = new OvalShape();
        ShapeDrawable shapeDrawable = new ShapeDrawable(ovalShape);
        shapeDrawable.getPaint().setColor(CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor()));
        shapeDrawable.getPaint().setAntiAlias(true);
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        return shapeDrawable;
    }


    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so its window does not outlive the
        // activity.
        CommonUtils.dimissDialog(mLoadingDialog);
        super.onDestroy();
        needLoginBizEntity.onActivityDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Leaves the activity open; a screen that must close on an error finishes it itself.
     */
    public void handleBizError(final int errorCode, final String msg) {
        // Passes true so codes outside the handled set still produce a toast.
        handleBizError(errorCode, msg, true);
    }

    private void handleBizError(final int errorCode, final String msg, boolean toastCommonErrMsg) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            handleBizErrorOnMainThread(errorCode, msg, toastCommonErrMsg);
        } else {
            // Calls from background threads are posted to the main thread because the handlers
            // show dialogs and toasts.
            XiaohuiApp.getApp().postMain(() -> handleBizErrorOnMainThread(errorCode, msg, toastCommonErrMsg));
        }

    }

    public void handleBizErrorWithoutToastCommonErr(final int errorCode, final String msg) {
        // Same code handling, but unrecognised codes produce no toast.
        handleBizError(errorCode, msg, false);
    }

    /**
     * Codes 116 and 112 are tested before the 100–199 range they fall in, so they get their own
     * handling. For example, 116 logs out and toasts the server message, 112 only refreshes the
     * token, 115 toasts the invalid-token text and logs out, and 300 reaches handleOtherError only
     * when the flag is true.
     */
    private void handleBizErrorOnMainThread(int errorCode, String message, boolean toastCommonErrMsg) {
        if (errorCode == 116) {
            // 被登出
            logout();
            // The server message is toasted only while some activity is on top.
            if (TopActivityUtils.getTopActivity() != null) {
                ToastUtils.showShort(message);
            }
        } else if (errorCode == 210) {
            // 需要更新版本
            if (isFinishing()) {
                return;
            }
            DialogAlertUtil.alert(this, R.string.update_notification, R.string.needAutoUpdate, (dialog, which) -> {
                // On confirm, a successful update check opens the changelog screen and a failure
                // toasts its message.
                UpdateService.getInstance().checkForUpdate(
                        updateResult -> {
                            startActivity(new Intent(this, ChangelogActivity.class));
                        },
                        (code, failMessage) -> displayToast(failMessage)
                );
            });
        } else if (errorCode == 112) {
            UserApiService.getInstance().refreshToken();
        } else if (errorCode >= 100 && errorCode < 200) {
            // token失效
            displayToast(getString(R.string.login_token_invalid_for_another_login));
            logout();
        } else if (toastCommonErrMsg) {
            handleOtherError(errorCode, message);
        }
    }

    protected void handleOtherError(int errorCode, String message) {
        // A null or empty message falls back to a generic text.
        if (!TextUtils.isEmpty(message)) {
            displayToast(message);
        } else {
            displayToast("未知错误");
        }
    }

    public void logout() {
        UserApiService.getInstance().logout();
        // Finishes every activity in AppManager's stack. Only MainActivity instances receive
        // RESULT_OK with RESULT set to LOGOUT.
        AppManager.getInstance().finishAllActivity(Activity.RESULT_OK, new Intent().putExtra(RESULT, RESULT_LOGOUT), MainActivity.class);
    }


    public void displayToast(String message) {
        // Posted with runOnUiThread so it can be called from any thread.
        runOnUiThread(() -> {
            ToastUtils.showShort(message);
        });

    }

    public void displayToast(int message) {
        displayToast(getString(message));
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        needLoginBizEntity.onActivityUserInteraction();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from request 117 re-runs the incoming-call handling.
        if (requestCode == 117) {
            handleCallWithoutPermissions();
        }
    }

    private void handleCallFromBackGround(Intent intent) {
        if (intent.getBooleanExtra(BACK_GROUND_AV_CALLING, false)) {
            handleCallWithoutPermissions();
        }
    }

    private void handleCallWithoutPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without overlay permission the user is only warned. The call request screen is still
            // shown on Android 6.0 and above, and nothing happens below that.
            if (!Settings.canDrawOverlays(XiaohuiApp.getApp().getApplicationContext())) {
                this.displayToast("你还没打开悬浮窗权限，避免错过紧急来电，建议打开悬浮窗权限。");
            }
            AudioVideoCallHandler.getInstance().showCallRequestActivity(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        needLoginBizEntity.onActivityResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // SelectEnterprisesActivity is excluded from both onStart and onStop, which keeps the
        // foreground counter balanced.
        if (!(this instanceof SelectEnterprisesActivity)) {
            AppStatusUtil.checkGoFront(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!(this instanceof SelectEnterprisesActivity)) {
            AppStatusUtil.checkGoBack(this);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        needLoginBizEntity.onActivityPostCreate();
    }

    @Override
    public void finish() {
        super.finish();

    }

    public void showLoadingDialog() {
        // Posted to the UI thread. The dialog is built once and reused, and nothing happens if the
        // screen is finishing or the dialog is already showing.
        HandlerThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                if (mLoadingDialog == null) {
                    mLoadingDialog = new LoadingDialog(mContext);
                    mLoadingDialog.show();
                    return;
                }
                if (mLoadingDialog.isShowing()) {
                    return;
                }
                mLoadingDialog.show();
            }
        });
    }

    public void showLoadingDialog(String msg) {
        HandlerThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                if (mLoadingDialog == null) {
                    mLoadingDialog = new LoadingDialog(mContext);
                    mLoadingDialog.setMessage(msg);
                    mLoadingDialog.show();
                    return;
                }
                // The message is updated even when the dialog is already showing.
                mLoadingDialog.setMessage(msg);
                if (mLoadingDialog.isShowing()) {
                    return;
                }
                mLoadingDialog.show();
            }
        });
    }

    public void showLoadingDialog(boolean isCancelable) {
        // Unlike the other overloads, the checks and first creation run on the calling thread.
        // isCancelable is applied only when the dialog is first built, so an existing dialog keeps
        // its earlier setting.
        if (isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(mContext);
            mLoadingDialog.setCancelable(isCancelable);
            mLoadingDialog.show();
            return;
        }
        if (mLoadingDialog.isShowing())
            return;
        HandlerThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                mLoadingDialog.show();
            }
        });
    }

    public void dismissLoadingDialog() {
        // Skipped while finishing; onDestroy dismisses the dialog in that case.
        if (isFinishing()) {
            return;
        }
        HandlerThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                CommonUtils.dimissDialog(mLoadingDialog);
            }
        });
    }

    /**
     * 关闭系统的字体放大功能
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.fontScale = 1.0f;
        // Runs on every getResources call, so text stays at scale 1.0 even after the system font
        // size changes.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }
}
