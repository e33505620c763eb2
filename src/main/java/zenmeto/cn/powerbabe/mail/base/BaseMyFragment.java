/*
 * Base fragment that loads data lazily when it becomes visible to the user. initView inflates
 * getLayoutId and marks the view created; initData and every setUserVisibleHint call then go
 * through dispatchVisibility, which calls loadData whenever the fragment is visible and
 * onUserInvisible when it is hidden after a load. onActivityCreated checks the stored login first,
 * and onDestroyView resets the flags so the next view starts over.
 */
package zenmeto.cn.powerbabe.mail.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lanvalor.xhcommonlib.utils.Cxt;

import me.jessyan.art.base.BaseFragment;
import me.jessyan.art.mvp.IPresenter;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import zenmeto.cn.powerbabe.mail.MailApp;
import zenmeto.cn.powerbabe.mail.model.entity.UserInfo;

/**
 * 自定义fragment基类，此基类拥有fragment加载时启动请求逻辑
 * Fragment懒加载，只有进入的Fragment才会执行初始化操作
 */
public abstract class BaseMyFragment<P extends IPresenter> extends BaseFragment<P> implements IView {
    private View rootView;
    /**
     * True between initView and onDestroyView, except when the login check fails; visibility
     * changes while it is false are ignored.
     */
    protected boolean viewCreated = false;
    protected boolean dataLoaded = false;
    protected UserInfo userInfo;

    protected UserInfo getMUserInfo() {
        return userInfo;
    }

    protected final String tag = "LazyLoadFragment";

    /**
     * When not logged in, the host activity is finished and data loading is suppressed;
     * userInfo then stays null.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        UserInfo loggedInUser = MailApp.getUserInfo();
        if (loggedInUser == null || TextUtils.isEmpty(loggedInUser.getImUserName()) || TextUtils.isEmpty(loggedInUser.getChatServerId())) {
            ArtUtils.makeText(Cxt.getApplication(), "您还未登录");
            if (getActivity() != null) {
                getActivity().finish();
            }
            // Cleared before super.onActivityCreated, so any dispatchVisibility reached after this
            // point returns without loading.
            viewCreated = false;
            super.onActivityCreated(savedInstanceState);
        } else {
            userInfo = loggedInUser;
            super.onActivityCreated(savedInstanceState);

        }
    }

    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        viewCreated = true;
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        dispatchVisibility();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        dispatchVisibility();
    }

    /**
     * loadData runs every time the fragment is visible, not only once: a visible call loads, a
     * later hide calls onUserInvisible, and showing it again loads again. A hide before any load
     * does nothing.
     */
    private void dispatchVisibility() {
        if (!viewCreated) return;
        if (getUserVisibleHint()) {
            loadData();
            dataLoaded = true;
        } else if (dataLoaded) {
            onUserInvisible();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        dataLoaded = false;
    }

    protected abstract int getLayoutId();


    /**
     * 当Fragment对用户可见时加载数据
     */
    protected abstract void loadData();

    /**
     * 当用户不可见时候，在本方法中释放资源
     */
    protected void onUserInvisible() {

    }

    protected View getRootView() {
        return rootView;
    }

    /**
     * Only usable after initView; before that rootView is null.
     */
    protected <T extends View> T findRootViewById(int id){
        return getRootView().findViewById(id);
    }
    private LoadingPopupView loadingPopup;

    @Override
    public void showLoading() {
        if (loadingPopup == null) {
            // Needs an attached context; the popup is built once with the text getLoadingMessage
            // returns at that moment, so a different message returned later is not shown.
            loadingPopup = new XPopup.Builder(getContext())
                    .dismissOnTouchOutside(false)
                    .asLoading(getLoadingMessage());
        }
        loadingPopup.show();
    }

    @Override
    public void hideLoading() {
        if (loadingPopup != null) {
            loadingPopup.dismiss();
        }
    }

    protected String getLoadingMessage(){
        return "修改中...";
    }
}
