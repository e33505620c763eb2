/*
 * Renders embedment messages as HTML inside one of two WebViews: the right one for the user's own
 * messages or chats with the ref user, the left one for everything else. Both WebViews get the
 * same settings once, in the constructor, and setData then picks a side, toggles the matching item
 * and loads the content. A JavaScript object named $xiaohui is injected, and its open(json) method
 * takes the "url" field and forwards it to EmbedAppChatActivity.toEmbedMentWeb when that is the
 * host screen.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;

import androidx.annotation.Keep;

import com.blankj.utilcode.util.ScreenUtils;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.smack.ImEmbedmentContent;
import zenmeto.cn.xiaohui.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class EmbedmentMsgViewHolder extends AbstractMsgViewHolder {
    private final View receiverItem;
    private final View sendItem;
    private final Context context;
    private final WebView leftMsgView;
    private final WebView rightMsgView;
    private AbstractIMMessage message;
    ImageView multiChatFlagIcon;

    EmbedmentMsgViewHolder(View itemView, AbstractChatMsgAdapter adapter) {
        super(itemView, adapter);
        this.adapter = adapter;
        this.context = itemView.getContext();

        receiverItem = itemView.findViewById(R.id.receiver_item);
        sendItem = itemView.findViewById(R.id.send_item);

        leftMsgView = itemView.findViewById(R.id.left_msg);
        rightMsgView = itemView.findViewById(R.id.right_msg);

        sendStatusIcon = itemView.findViewById(R.id.send_status_tag);
        multiChatFlagIcon = itemView.findViewById(R.id.multi_chat_flag_icon);

        configureWebView(leftMsgView);
        configureWebView(rightMsgView);
    }

    /**
     * Enables JavaScript, DOM storage, app cache and database, and appends ";xiaohui" to the user
     * agent.
     */
    private void configureWebView(WebView view) {
        WebSettings webSettings = view.getSettings();
        view.setHorizontalScrollBarEnabled(false);
        view.setVerticalScrollBarEnabled(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //图片按比例缩放  
        webSettings.setLoadWithOverviewMode(true);
        //将图片调整到合适webview大小
        webSettings.setUseWideViewPort(true);

        view.setWebViewClient(new WebViewClient());
        view.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                LogUtils.v("mike", "onConsoleMessage: " + consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }
        });
        //设置userAgent，用以区分h5端  
        String userAgent = webSettings.getUserAgentString() + ";xiaohui";
        webSettings.setUserAgent(userAgent);
        //适配手机屏幕  
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        float webFontSize = 14;

        // 14 sp is converted to pixels with the display's scaled density; for example, a scaled
        // density of 3 gives a default font size of 42.
        webSettings.setDefaultFontSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, webFontSize, view.getContext().getResources().getDisplayMetrics()));
    }

    private void updateItemVisibility(AbstractIMMessage data) {
        // Both lines use the same condition, so exactly one of the two items is visible.
        receiverItem.setVisibility(!data.isLeftMsg() || adapter.isChatWithRefUser(data) ? View.GONE : View.VISIBLE);
        sendItem.setVisibility(!data.isLeftMsg() || adapter.isChatWithRefUser(data) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setData(AbstractIMMessage data) {
        super.setData(data);
        this.message = data;
        ImEmbedmentContent messageContent = (ImEmbedmentContent) data.getContent();
        if (messageContent == null) {
            return;
        }
        updateItemVisibility(data);
        String content = messageContent.getContent();
        LogUtils.v("mike", content);
        if (!data.isLeftMsg() || adapter.isChatWithRefUser(data)) {
            // The bridge is injected before loadData below so the page being loaded can reach it.
            addJsBridge(rightMsgView);
            adapter.setAvatarClickListener(itemView, userAvatar, data);
            updateSendStatus(data);
            final ViewGroup.LayoutParams lp = rightMsgView.getLayoutParams();
            // Only the right bubble is sized: 70% of the screen width and 30% of the height, for
            // example 756 x 702 on a 1080 x 2340 screen.
            lp.width = (int) (ScreenUtils.getScreenWidth() * 0.7);
            lp.height = (int) (ScreenUtils.getScreenHeight() * 0.3);
            rightMsgView.setLayoutParams(lp);
            rightMsgView.loadData(content, "text/html; charset=utf-8", "utf-8");
            updateMultiChatFlag(data, adapter.chatActivity.chatRoom, multiChatFlagIcon);

        } else {
            addJsBridge(leftMsgView);
            adapter.showTargetAvatar(data, itemView, targetAvatar);
            leftMsgView.loadData(content, "text/html; charset=utf-8", "utf-8");
        }
    }

    private void addJsBridge(WebView view) {
        AbstractChatActivity chatActivity = adapter.chatActivity;
        view.addJavascriptInterface(new EmbedMsgJsObject(s -> openEmbedUrl(chatActivity, s)), "$xiaohui");
    }

    private static void openEmbedUrl(AbstractChatActivity chatActivity, String url) {
        // Encodes '+' so it is not decoded as a space later, for example "a+b" becomes "a%2Bb".
        url = url.replace("+", "%2B");
        // In any other host activity, the request from the page is ignored.
        if (chatActivity instanceof EmbedAppChatActivity) {
            ((EmbedAppChatActivity) chatActivity).toEmbedMentWeb(url);
        }

    }

    private interface EmbedMsgpPresenter {
        void openUrl(String url);
    }

    private class EmbedMsgJsObject {
        private final EmbedMsgpPresenter presenter;

        public EmbedMsgJsObject(EmbedMsgpPresenter presenter) {
            this.presenter = presenter;
        }

        /**
         * The page is expected to call $xiaohui.open('{"url":"..."}'). If "url" is missing,
         * optString passes an empty string on; malformed JSON is only printed.
         */
        @JavascriptInterface
        @Keep
        public void open(String json) {
            try {
                JSONObject object = new JSONObject(json);
                String url = object.optString("url");
                presenter.openUrl(url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
