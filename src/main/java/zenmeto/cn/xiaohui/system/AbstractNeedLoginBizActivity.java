/*
 * Deprecated MVP activity base that hands its login-related lifecycle work to a
 * NeedLoginBizEntity. The entity is built in an instance initializer, so it exists before any
 * lifecycle callback. onCreate, onPostCreate and onDestroy forward to the entity, and swipe-back
 * is turned off right after creation. setContentView also binds ButterKnife views. It manages one
 * lazily created LoadingDialog and offers toast helpers.
 */
package zenmeto.cn.xiaohui.system;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.activity.BaseXhMvpActivity;
import com.lanvalor.xhcommonlib.mvp.BasePresenter;
import com.lanvalor.xhcommonlib.utils.CommonUtils;

import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.utils.LogUtils;

/**
 * 这是一个需要登录才用到的Activity
 */
@Deprecated
public abstract class AbstractNeedLoginBizActivity<P extends BasePresenter> extends BaseXhMvpActivity<P> {
    /**
     * These match the extra key and value that the fragment's logout puts on its result intent.
     */
    public static final String EXTRA_RESULT = "RESULT";
    public static final String LOGOUT_STATUS = "LOGOUT";
    public static final String LOGOUT_ACTION = "logout";
    private String logTag = "AbstractNeedLoginBizActivity";
    protected int defaultCode = Activity.RESULT_OK;
    protected NeedLoginBizEntity loginBizEntity;
    protected LoadingDialog loadingDialog;

    /**
     * 初始化业务实体
     */
    {
        // Instance initializers run after the field initializers above them, so defaultCode is
        // already RESULT_OK here. A value a subclass assigns later does not reach the entity.
        loginBizEntity = new NeedLoginBizEntity(this, defaultCode);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginBizEntity.onActivityCreate();
        loginBizEntity.setSwipeBackEnable(false);
        reloadPrimaryColor();
    }


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding has to follow super.setContentView, so that the views it looks up exist.
        ButterKnife.bind(this);
    }

    @Nullable
    public void reloadPrimaryColor() {
        loginBizEntity.reloadPrimaryColor();
    }


    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy, and the entity is told after it.
        CommonUtils.dimissDialog(loadingDialog);
        super.onDestroy();
        loginBizEntity.onActivityDestroy();
    }

    public void displayToast(String msg) {
        showToast(msg);
    }

    public void displayToast(int resId) {
        displayToast(getString(resId));
    }


    @Override
    public void onUserInteraction() {
        super.onUserInteraction();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.i(logTag, "goFront is call...." + this.toString());
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.i(logTag, "goBack is call...." + this.toString());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        loginBizEntity.onActivityPostCreate();
    }

    /**
     * Nothing is shown while finishing. The first call creates and shows the dialog, and later
     * calls reshow it only when hidden.
     */
    protected void showLoadingDialog() {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(mContext);
            loadingDialog.show();
        } else if (loadingDialog.isShowing()) {

        } else {
            loadingDialog.show();
        }
    }

    /**
     * dimissLoadingDialog
     */
    protected void dismissLoadingDialog() {
        // Skipped while finishing. Otherwise dismissal goes through CommonUtils.dimissDialog,
        // which onDestroy also uses.
        if (isFinishing()) {
            return;
        }
        CommonUtils.dimissDialog(loadingDialog);
    }

}
