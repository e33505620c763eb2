/*
 * Base activity for screens that need a signed-in mail user. onCreate reads the stored user from
 * MailApp; without both an IM user name and a chat server id it shows a notice and finishes,
 * leaving userInfo null. Otherwise it keeps the user and tints the status bar and any toolbar or
 * toolbarContainer view with the theme color. It also supplies a reused loading popup and
 * theme-colored shape drawables.
 */
package zenmeto.cn.powerbabe.mail.base;

import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;

import me.jessyan.art.base.BaseActivity;
import me.jessyan.art.mvp.IPresenter;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import zenmeto.cn.powerbabe.mail.MailApp;
import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.model.entity.UserInfo;
import zenmeto.cn.powerbabe.mail.utils.StatusBarUtil;

/**
 * 自定义Activity基类实现IView接口，需要有界面的Activity可以继承此类初始化相关主题配置
 */
public abstract class BaseMyActivity<P extends IPresenter> extends BaseActivity<P> implements IView{

    protected UserInfo userInfo;

    protected UserInfo getMUserInfo() {
        return userInfo;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        UserInfo loggedInUser = MailApp.getUserInfo();
        if (loggedInUser == null || TextUtils.isEmpty(loggedInUser.getImUserName()) || TextUtils.isEmpty(loggedInUser.getChatServerId())) {
            ArtUtils.makeText(getApplication(), "您还未登录");
            // super.onCreate must still run before finish, since Android throws when an Activity's
            // onCreate does not call it.
            super.onCreate(savedInstanceState);
            finish();
        } else {
            // Set before super.onCreate so anything run from it already sees the user.
            userInfo = loggedInUser;
            super.onCreate(savedInstanceState);
            // Looked up after super.onCreate; when a layout has both views, the theme color is
            // fetched and the status bar tinted twice.
            View toolbar = findViewById(R.id.toolbar);
            View toolbarContainer = findViewById(R.id.toolbarContainer);
            if (toolbar != null) {
                int themeColor = MailApp.getAppThemeColor();
                StatusBarUtil.setColor(this, themeColor, 0);
                toolbar.setBackgroundColor(themeColor);
            }
            if (toolbarContainer != null) {
                int themeColor = MailApp.getAppThemeColor();
                StatusBarUtil.setColor(this, themeColor, 0);
                toolbarContainer.setBackgroundColor(themeColor);
            }
        }
    }

    protected LoadingPopupView loadingPopup;

    @Override
    public void showLoading() {
        // Built once and reused; touches outside do not dismiss it, so hideLoading is the way to
        // close it.
        if (loadingPopup == null) {
            loadingPopup = new XPopup.Builder(this)
                    .dismissOnTouchOutside(false)
                    .asLoading("请稍候...");
        }
        loadingPopup.show();
    }

    @Override
    public void hideLoading() {
        // Does nothing if showLoading was never called.
        if (loadingPopup != null) {
            loadingPopup.dismiss();
        }
    }

    @NonNull
    protected ShapeDrawable createThemeRoundRectDrawable() {
        return createRoundRectDrawable(MailApp.getAppThemeColor());
    }

    @NonNull
    protected ShapeDrawable createRoundRectDrawable(int color) {
        float radius = 20f;
        // Eight values because RoundRectShape takes an x and a y radius for each of the four
        // corners, all 20 px here.
        float[] outerRadii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        RectF inset = new RectF(0, 0, 0, 0);
        float[] innerRadii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        RoundRectShape rrs = new RoundRectShape(outerRadii, inset, innerRadii);
        ShapeDrawable layDrawable = new ShapeDrawable(rrs);
        layDrawable.getPaint().setColor(color);
        layDrawable.getPaint().setStyle(Paint.Style.FILL);
        return layDrawable;
    }
    @NonNull
    protected ShapeDrawable createThemeCircleDrawable() {
        // Unlike the round rectangle, this paint is anti-aliased; the oval fills whatever bounds
        // the drawable is given.
        OvalShape ovalShape = new OvalShape();
        ShapeDrawable layDrawable = new ShapeDrawable(ovalShape);
        layDrawable.getPaint().setColor(MailApp.getAppThemeColor());
        layDrawable.getPaint().setAntiAlias(true);
        layDrawable.getPaint().setStyle(Paint.Style.FILL);
        return layDrawable;
    }
}
