package zenmeto.cn.xiaohui.im.chatlet;

import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * What shows a complex chatlet's page: the chat's popup window or its full-screen activity. The
 * display listener and the page's JS bridge drive it through these calls.
 */
public interface IComplexChatLetHost {
    WebView getWebView();

    ProgressBar getProgressBar();

    /** Id of the next display request sent for this host's chatlet */
    String newMessageId();

    void cancel();

    void showLoading();

    void show();

    /** Loads the page content the chatlet's display answer carries */
    void loadData(String data);

    void closePopupWindowIfOpen();

    boolean isDestroy();
}
