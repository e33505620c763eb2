package zenmeto.cn.xiaohui.cloudaccount;

import android.app.Activity;

/**
 * What a web page's JS bridge (CommonWebJsObjectInjector, the chatlet JS objects, DealJsShareFactory)
 * asks of the screen that hosts the WebView: its toolbar and title, the page's own actions
 * (copy, QR code, browser, share, saving images) and running script in the page.
 */
public interface IWebJsObjectPresenter {
    Activity getContext();

    boolean isDestroyed();

    void showToolbarBack();

    void hideToolbarBack();

    void setTitleText(String title);

    void setTitleTextColor(int color);

    void showCloseBtn();

    void hideCloseBtn();

    void reloadPrimaryColor(String cssStyle);

    void webViewGoBack();

    void openBrowser(String url);

    void copy(String data);

    void qrCode(String data);

    void evaluateJs(String js);

    void showLongClickDialog(String url);

    void showShareView();

    void savePromotionQRCode(String base64);

    void shortToast(String content);

    void shortToast(int strId);
}
