/*
 * A meeting dialog fragment that hosts a WebView showing the chat page, whose URL MeetingContext
 * builds from the current meeting key and user name. initData does the setup. If no meeting
 * operation service exists yet, it shows a toast and dismisses. Otherwise it configures the
 * WebView, loads the URL when a MeetingContext exists, and registers a soft-keyboard listener that
 * pads the root's bottom by the keyboard height so the page stays above the keyboard.
 * onDestroyView removes and destroys the WebView and unregisters that listener. The presenter is a
 * ChatPresenter bound to this view.
 */
package zenmeto.cn.xiaohui.videomeeting.dialog;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SizeUtils;

import zenmeto.cn.xiaohui.videomeeting.R;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMeetingOperator;
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext;
import zenmeto.cn.xiaohui.videomeeting.presenter.members.ChatPresenter;
import zenmeto.cn.xiaohui.videomeeting.presenter.members.ChatProtocol;
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService;
import zenmeto.cn.xiaohui.videomeeting.utils.MeetingUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ChatDialog extends BaseMeetingDialog<ChatProtocol.Presenter> implements ChatProtocol.View{

    private static final String TAG = "ChatDialog";
    private WebView webView;
    private ViewGroup rootView;
    /**
     * Creates a cancelable dialog with an empty arguments Bundle.
     */
    public static ChatDialog newInstance(){
        Bundle bundle = new Bundle();
        ChatDialog chatDialog = new ChatDialog();
        chatDialog.setCancelable(true);
        chatDialog.setArguments(bundle);
        return chatDialog;
    }

    @Override
    protected int getLayoutId(){
        return R.layout.dialog_meeting_chat;
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @NotNull
    @Override
    public ChatProtocol.Presenter initPresenter() {
        return new ChatPresenter(this);
    }

    @Override
    public void initData(@NotNull View view) {
        ChatDialog fragment = this;
        rootView = (ViewGroup)view;
        // webView is assigned before the early-return check, so onDestroyView can still tear it
        // down after an early dismiss.
        webView = rootView.findViewById(R.id.wvTempChat);
        View ivClose = rootView.findViewById(R.id.ivClose);
        // Enlarges the close button's touch area by 20dp, converted to pixels.
        MeetingUtils.Companion.expandViewTouchDelegate(ivClose,SizeUtils.dp2px(20));
        ivClose.setOnClickListener(this::dismissOnClick);
        IMeetingOperator meetingOperator = MeetingService.Companion.getInstance().getMeetingOperationService();
        if (meetingOperator == null){
            showToastMsg("尚未初始化，请稍后再试");
            dismiss();
            return;
        }
        configureWebView();
        // With no MeetingContext, nothing is loaded and the dialog stays open with a blank
        // WebView.
        if (MeetingContext.getInstanceOrNull() != null){
            String h5Url = MeetingContext.getInstanceOrNull().getChatH5Url(meetingOperator.getMeetingKey(), meetingOperator.getUserName());
            webView.loadUrl(h5Url);
        }

        // getActivity() must be non-null here. The listener receives the keyboard height and sets
        // it as bottom padding.
        KeyboardUtils.registerSoftInputChangedListener(getActivity().getWindow(), fragment::setRootPaddingBottom);
    }

    private void dismissOnClick(View v) {
        dismiss();
    }

    /**
     * height is the keyboard height in pixels; 0 when the keyboard hides, which removes the
     * padding.
     */
    private void setRootPaddingBottom(int height) {
        rootView.setPadding(0,0,0,height);
    }

    private void configureWebView() {
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        // The check is greater than 21, so only API 22 and above get compatibility mixed-content
        // mode, which lets some HTTP resources load inside an HTTPS page.
        if (Build.VERSION.SDK_INT > 21){
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // 设置可以支持缩放
        webSetting.setSupportZoom(true);
        // 设置内置的缩放控件和缩放手势
        webSetting.setBuiltInZoomControls(true);
        // 隐藏 webView 自带的缩放控件
        webSetting.setDisplayZoomControls(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        // 以概览模式加载页面，使内容适应屏幕宽度
        webSetting.setLoadWithOverviewMode(true);
        // 是否支持通过应用DOM存储API
        webSetting.setDomStorageEnabled(true);

        webSetting.setAllowFileAccess(false);

        webSetting.setPluginState(WebSettings.PluginState.ON);
        try {
            Bundle bundle = new Bundle();
            bundle.putBoolean("standardFullStrean", true);
            bundle.putBoolean("supportLiteWnd", false);
            bundle.putInt("DefaultVideoScreen", 1);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        webView.setWebViewClient(new WebViewClient(){
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
            // Every navigation is loaded in this same WebView; returning true skips the WebView's
            // default handling of the URL.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);// 跳转至url
                return true;
            }
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The WebView is detached from the root and destroyed when the view is destroyed.
        rootView.removeView(webView);
        // Loading is stopped before destroy, after the view has been detached from rootView.
        webView.stopLoading();
        webView.destroy();
        KeyboardUtils.unregisterSoftInputChangedListener(getActivity().getWindow());
    }

    @Override
    public boolean isActivityAttachDialog() {
        return getActivity() != null && !getActivity().isFinishing();
    }

}
