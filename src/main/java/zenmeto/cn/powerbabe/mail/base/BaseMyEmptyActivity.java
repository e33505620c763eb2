/*
 * Base activity without a login check or presenter: onCreate tints the status bar and a toolbar
 * view, if the layout has one, with the MailApp theme color. Loading calls do nothing, messages go
 * to a snackbar and handled messages are ignored.
 */
package zenmeto.cn.powerbabe.mail.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import me.jessyan.art.mvp.IPresenter;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.Preconditions;

import zenmeto.cn.powerbabe.mail.MailApp;
import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.utils.StatusBarUtil;

/**
 * 自定义Activity基类实现IView接口，需要有界面的Activity可以继承此类初始化相关主题配置
 */
public abstract class BaseMyEmptyActivity<P extends IPresenter> extends me.jessyan.art.base.BaseActivity<P> implements IView{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the toolbar id is themed here; a toolbarContainer view is left untouched.
        View toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            int themeColor = MailApp.getAppThemeColor();
            StatusBarUtil.setColor(this, themeColor, 0);
            toolbar.setBackgroundColor(themeColor);
        }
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
    public void showLoading() {
        // do nothing
    }
    @Override
    public void hideLoading() {
        //do nothing
    }

    @Override
    public void showMessage(@NonNull String message) {
        // A null message fails here instead of inside the snackbar call.
        Preconditions.checkNotNull(message);
        ArtUtils.snackbarText(message);
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        Preconditions.checkNotNull(message);
        switch (message.what) {
            default:
                break;
        }
    }

    /**
     * Returning null means subclasses get no presenter unless they override this.
     */
    @Override
    @Nullable
    public P obtainPresenter() {
        return null;
    }


}
