/*
 * Shows a complex chatlet inside a WebView. The static starters put ID, name, title, data and chat
 * target into extras; onCreate reads them, binds the views, then creates a CoupleMessageService
 * for the target and a ComplexChatLetUtils bound to this activity as its host. Empty data shows an
 * error page and closes the activity after 3 seconds, while non-empty data is handed to the
 * helper. Host callbacks delegate to the helper and do nothing while it is null, and onDestroy
 * clears the WebView before the activity is torn down.
 */
package zenmeto.cn.xiaohui.im.chatlet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.ThreadExecutorUtil;

import java.util.concurrent.TimeUnit;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.CoupleMessageService;
import zenmeto.cn.xiaohui.im.chatlet.util.ComplexChatLetUtils;
import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

import org.jivesoftware.smack.packet.id.StanzaIdUtil;

public class ComplexChatLetWebViewActivity extends BaseNeedLoginBizActivity implements IComplexChatLetHost {

    public static final String EXTRA_CHAT_LET_ID = "CHAT_LET_ID";
    public static final String EXTRA_CHAT_LET_NAME = "CHAT_LET_NAME";
    public static final String EXTRA_TITLE_NAME = "TITLE_NAME";
    public static final String EXTRA_CHAT_LET_DATA = "CHAT_LET_DATA";
    public static final String EMPTY = "";
    public static final String EXTRA_CHAT_TARGET_AT_DOMAIN = "CHAT_TARGET_AT_DOMAIN";

    private LinearLayout toolbarBack;
    private TextView titleText;
    private ProgressBar progressBar;
    private WebView webView;

    private String chatLetId;
    private String titleName;
    private String chatLetName;
    private String targetAtDomain;
    private String chatLetData;
    private ComplexChatLetUtils chatLetUtils;
    private AbstractIMMessageService messageService;


    public static void startChatLetErrorActivity(Context context) {
        Intent intent = new Intent(context, ComplexChatLetWebViewActivity.class);
        // Only empty data is supplied, so initChatLet takes the error path and the chatlet ID
        // stays null.
        intent.putExtra(EXTRA_CHAT_LET_DATA, EMPTY);
        context.startActivity(intent);
    }

    /**
     * @param context        上下文
     * @param chatLetId      ChatLetId
     * @param chatLetName    ChatLet 名
     * @param titleName      标题名称
     * @param chatLetData    内容
     * @param targetAtDomain 会话目标
     */
    public static void startChatLetActivity(Context context, String chatLetId, String chatLetName, String titleName, String chatLetData, String targetAtDomain) {
        // A null context makes the call do nothing, with no error.
        if (context == null) return;
        Intent intent = new Intent(context, ComplexChatLetWebViewActivity.class);
        intent.putExtra(EXTRA_CHAT_LET_ID, chatLetId);
        intent.putExtra(EXTRA_TITLE_NAME, titleName);
        intent.putExtra(EXTRA_CHAT_LET_NAME, chatLetName);
        intent.putExtra(EXTRA_CHAT_LET_DATA, chatLetData);
        intent.putExtra(EXTRA_CHAT_TARGET_AT_DOMAIN, targetAtDomain);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Extras are read before bindViews because the title is chosen from them, and initChatLet
        // runs last so the WebView and ProgressBar returned by the host getters are already bound.
        readIntentExtras();
        bindViews();
        initChatLet();
    }

    @Override
    public void show() {

    }

    /**
     * 从 Intent 中读取参数：ChatLet ID、显示名称、标题名称、内容数据、会话目标
     */
    private void readIntentExtras() {
        chatLetId = getIntent().getStringExtra(EXTRA_CHAT_LET_ID);
        titleName = getIntent().getStringExtra(EXTRA_TITLE_NAME);
        chatLetName = getIntent().getStringExtra(EXTRA_CHAT_LET_NAME);
        chatLetData = getIntent().getStringExtra(EXTRA_CHAT_LET_DATA);
        targetAtDomain = getIntent().getStringExtra(EXTRA_CHAT_TARGET_AT_DOMAIN);
    }

    /**
     * 初始化视图组件：工具栏返回按钮、标题文本、进度条、WebView
     */
    private void bindViews() {
        toolbarBack = (LinearLayout) findViewById(com.yunbiaoju.online.R.id.toolbar_back);
        titleText = (TextView) findViewById(com.yunbiaoju.online.R.id.title_txt);
        progressBar = (ProgressBar) findViewById(com.yunbiaoju.online.R.id.progressBar);
        webView = (WebView) findViewById(com.yunbiaoju.online.R.id.webView);
        String title = EMPTY;
        // Title precedence: titleName if non-empty, else chatLetName, else an empty string.
        if (!TextUtils.isEmpty(titleName)) {
            title = titleName;
        } else if (!TextUtils.isEmpty(chatLetName)) {
            title = chatLetName;
        }
        titleText.setText(title);
        toolbarBack.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                ComplexChatLetWebViewActivity.this.cancel();
            }
        });
    }

    /**
     * 初始化 ChatLet 相关逻辑：创建消息服务、ChatLet 工具类，并开始加载数据
     */
    private void initChatLet() {
        // The message service is tied to the chat target from the extras and exposed through
        // getMessageService.
        messageService = new CoupleMessageService(targetAtDomain);
        chatLetUtils = new ComplexChatLetUtils(chatLetId, this);
        chatLetUtils.bindHost(this);
        // Loading is shown before branching, so the error path also starts from the loading state.
        showLoading();

        // Null or empty data counts as an error, which covers startChatLetErrorActivity.
        if (TextUtils.isEmpty(chatLetData)) {
            closePopupWindowIfOpen();
        } else {
            loadData(chatLetData);
        }
    }

    @Override
    public void cancel() {
        finish();
    }

    @Override
    public void showLoading() {
        // Until initChatLet has created the helper, these host methods do nothing.
        if (chatLetUtils != null) {
            chatLetUtils.loading();
        }
    }

    @Override
    public void loadData(String data) {
        if (chatLetUtils != null) {
            chatLetUtils.loadData(data);
        }
    }

    /**
     * 加载错误：展示错误页面，3 秒后关闭当前 Activity
     */
    @Override
    public void closePopupWindowIfOpen() {
        if (chatLetUtils == null) return;
        chatLetUtils.loadError();
        // The close is scheduled on a computation scheduler rather than the main thread and fires
        // after 3000 ms, e.g. 3 seconds after the error page appears.
        ThreadExecutorUtil.getInstance()
                .getComputationScheduler()
                .scheduleDirect(this::cancel, 3000L, TimeUnit.MILLISECONDS);
    }

    @Override
    protected void onDestroy() {
        if (chatLetUtils != null) {
            // The WebView is cleared before super.onDestroy, while the activity is still valid.
            chatLetUtils.clearWebView(this, webView);
        }
        super.onDestroy();
    }

    @Override
    public boolean isDestroy() {
        // isFinishing becomes true as soon as finish is called, before the activity is actually
        // destroyed.
        return isFinishing();
    }

    @Override
    public String newMessageId() {
        // Each call produces a fresh Smack stanza ID, so every outgoing message gets its own
        // identifier.
        return StanzaIdUtil.newStanzaId();
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (chatLetUtils != null) {
            // Results go to the helper first, then to the normal activity handling.
            chatLetUtils.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public AbstractIMMessageService getMessageService() {
        return messageService;
    }
}
