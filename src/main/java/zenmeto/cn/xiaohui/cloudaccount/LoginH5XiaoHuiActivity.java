/*
 * Confirms or cancels a web login that the user started by scanning a code, using the connection
 * id passed in intent extra "k" and the mode passed in extra "T". Cancel and close notify
 * SendScanDataService twice, once with a cancel message and once with a token-based cancel, then
 * finish with RESULT_CANCELED. Login in mode "23" calls confirmLogin; any other mode collects the
 * recent conversation list on a background thread and sends it through loginWithData. Both login
 * paths set RESULT_OK and finish at once, so the success toast and handleBizError run later on a
 * finished activity. Mode "42" also shows a checkbox that loads and saves a user setting.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.Date;
import java.util.List;
import java.util.TreeSet;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.Conversation;
import zenmeto.cn.xiaohui.im.ConversationAutoSortedComparator;
import zenmeto.cn.xiaohui.im.ConversationService;
import zenmeto.cn.xiaohui.im.CoupleConversation;
import zenmeto.cn.xiaohui.im.EmbedmentConversation;
import zenmeto.cn.xiaohui.im.GroupConversation;
import zenmeto.cn.xiaohui.im.customerservice.ServantGroupConversation;
import zenmeto.cn.xiaohui.im.customerservice.bean.UserConsulterConversation;
import zenmeto.cn.xiaohui.scan.SendScanDataService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginH5XiaoHuiActivity extends BaseNeedLoginBizActivity {
    /**
     * Login type that loginWithData sends for every mode except "42".
     */
    private static final String LOGIN_TYPE_DEFAULT = "8";
    /**
     * Login type that loginWithData sends when the mode is "42".
     */
    private static final String LOGIN_TYPE_XIAOZHI = "22";

    @BindView(R.id.cancel)
    View vCancel;
    @BindView(R.id.close)
    View vClose;
    @BindView(R.id.confirm_layout)
    ConstraintLayout lConfirmLayout;
    @BindView(com.yunbiaoju.online.R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_loginhint)
    TextView tvLoginhint;
    @BindView(R.id.cb_check)
    CheckBox cbCheck;

    /**
     * Value that confirmLogin passes in the argument slot where loginWithData passes a login type.
     */
    private final String loginSource = "15";
    /**
     * Mode read from extra "T" in onCreate. It is null if the extra is absent, and a null mode
     * takes the default login path.
     */
    private String loginType;

    /**
     * Cancel and close share one case, while login branches on loginType.
     */
    @OnClick({R.id.cancel, R.id.close, R.id.login})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
            case R.id.cancel: {
                try {
                    JSONObject cancelJson = new JSONObject();
                    cancelJson.put("action","cancel");
                    // The dialog is shown once, but each of the two requests below dismisses it
                    // and finishes the activity in its callbacks, whichever answers first.
                    showLoadingDialog();
                    SendScanDataService.getInstance().send(getIntent().getStringExtra("k"), cancelJson.toString(), ()->{
                        onCancelSendSuccess();
                    },(code, msg) -> {
                        onCancelSendError(code, msg);
                    });
                    // Second, token-based cancel. It is issued after send returns, regardless of
                    // how the first request turns out.
                    String token = UserService.getInstance().getCurrentUserToken();
                    SendScanDataService.getInstance().sendCancel(getIntent().getStringExtra("k"), token, ()->{
                        onCancelSuccess();
                    },(code, msg) -> {
                        onCancelError(code, msg);
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    finishWithCancel();
                }
            }
            break;
            case R.id.login: {
                if ("23".equals(loginType)) {
                    confirmLogin();
                } else {
                    loginWithChatServer();
                }
            }
            break;
        }
    }

    private void onCancelSendSuccess() {
        dismissLoadingDialog();
        finishWithCancel();
    }

    /**
     * Errors end the same way as success because the user asked to leave, so code and msg are not
     * read.
     */
    private void onCancelSendError(int code, String msg) {
        dismissLoadingDialog();
        finishWithCancel();
    }

    private void onCancelSuccess() {
        dismissLoadingDialog();
        finishWithCancel();
    }

    private void onCancelError(int code, String msg) {
        dismissLoadingDialog();
        finishWithCancel();
    }

    /**
     * Only exit used by the cancel path. RESULT_CANCELED lets the caller tell a cancel apart from
     * a login.
     */
    private void finishWithCancel() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_h5_xiao_hui);
        // The title and hint keep the layout's text unless the mode is "23" or "42".
        loginType=getIntent().getStringExtra("T");
        if ("23".equals(loginType)) {
            tvTitle.setText(R.string.yiyun_space_login);
            tvLoginhint.setText(R.string.yiyun_space_login_confirm);
        }
        if("42".equals(loginType)){
            // Only mode "42" shows and wires the checkbox. In other modes it stays as the layout
            // defines it.
            initAutoConfirmCheckBox();
            tvTitle.setText(R.string.new_h5_xiaozhi_login);
            tvLoginhint.setText(R.string.new_h5_xiaozhi_login_confirm);
        }
    }

    private void initAutoConfirmCheckBox() {
        cbCheck.setVisibility(View.VISIBLE);
        // The stored value is applied to the checkbox when this callback arrives.
        SendScanDataService.getInstance().getUserSetting((setting)->{
            applyUserSetting(setting);
        });
        // Each toggle saves the new value through userSetting.
        cbCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
          onCheckChanged(buttonView, isChecked);
        });
    }

    private void applyUserSetting(Boolean setting) {
        cbCheck.setChecked(setting);
    }

    /**
     * Static, so it holds no reference to the activity; it only logs and saves.
     */
    private static void onCheckChanged(CompoundButton buttonView, boolean isChecked) {
            LogUtils.i("initEvent  cbCheck", isChecked + "");
            SendScanDataService.getInstance().userSetting(isChecked, () -> {
                onUserSettingSaved();
            });
    }

    private static void onUserSettingSaved() {
      LogUtils.i("initEvent  success","");
    }

    /**
     * Reports RESULT_OK and finishes without waiting for login. Its callbacks run later against
     * the finished activity.
     */
    private void confirmLogin() {
        lConfirmLayout.setVisibility(View.GONE);
        String conId = getIntent().getStringExtra("k");
        String chatServerId = String.valueOf(ChatServerService.getInstance()
                .getCurrentChatServerId());
        // Sends no login data and null for the fifth argument. loginSource goes in the slot where
        // loginWithData sends a login type.
        SendScanDataService.getInstance().login(
                conId,
                loginSource,
                chatServerId,
                null,
                null,
                () -> {
                    onConfirmLoginSuccess();
                },
                (code, msg) -> {
                    // Goes to the override below, which leaves a 210 error to the base class alone
                    // but finishes on any other code.
                    handleBizError(code, msg);
                }
        );
        setResult(Activity.RESULT_OK);
        finish();
    }

    private void onConfirmLoginSuccess() {
        displayToast(getResources().getString(R.string.yiyun_space_login_suc));
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Same entry steps as confirmLogin, but it sends the recent chat summary built by
     * buildRecentChatsJson.
     */
    private void loginWithChatServer() {
        lConfirmLayout.setVisibility(View.GONE);
        String conId = getIntent().getStringExtra("k");
        String chatServerId = String.valueOf(ChatServerService.getInstance()
                .getCurrentChatServerId());
        // The callback runs on a pool thread, so loginWithData issues its request off the main
        // thread, after this method has already finished the activity.
        collectRecentChats(data -> loginWithData(conId, chatServerId, data));
        setResult(Activity.RESULT_OK);
        finish();
    }

    private void loginWithData(String conId, String chatServerId, JSONObject data) {
        // A null data object results in an empty login data string being sent.
        String loginData = "";
        if (data != null) {
            loginData = data.toString();
        }
        SendScanDataService.getInstance().login(
                conId,
                "42".equals(loginType) ? LOGIN_TYPE_XIAOZHI : LOGIN_TYPE_DEFAULT,
                chatServerId,
                loginData,
                null,
                () -> {
                    onLoginSuccess();
                },
                (code, msg) -> {
                    handleBizError(code, msg);
                }
        );
    }

    private void onLoginSuccess() {
        if("42".equals(loginType)) {
            // Both branches fill the same format argument; only the string resource differs by
            // mode.
            displayToast(getResources().getString(R.string.h5_xiao_zhi_login_state, "成功"));
        }else{
            displayToast(getResources().getString(R.string.h5_xiao_hui_login_state, "成功"));
        }
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void handleBizError(int code, String msg) {
        super.handleBizError(code, msg);
        // Code 210 is left to the base handler only. Any other code closes the screen unless it is
        // already finishing.
        if (code != 210) {
            if (!isFinishing()) {
                finish();
            }
        }
    }

    /**
     * Receives the JSON built by buildRecentChatsJson, on the pool thread.
     */
    interface RecentChatListener {
        void callback(JSONObject json);
    }

    private void collectRecentChats(RecentChatListener listener) {
        // The work goes to the calculation pool, and the listener is called from that thread.
        ThreadPoolUtils.executeOnCalculation(() -> {
            buildRecentChatsJson(listener);
        });
    }

    private static void buildRecentChatsJson(RecentChatListener listener) {
        List<Conversation> chatList = ConversationService.getInstance().getCacheConList(true);
        // The TreeSet orders conversations by ConversationAutoSortedComparator and drops any
        // conversation the comparator ranks equal to one already added.
        TreeSet<Conversation> conversations = new TreeSet<>(new ConversationAutoSortedComparator());
        conversations.addAll(chatList);
        // chats, groupchats, embedments, consulters, servants
        StringBuilder chats = new StringBuilder();
        StringBuilder groupchats = new StringBuilder();
        StringBuilder consulters = new StringBuilder();
        StringBuilder servants = new StringBuilder();
        StringBuilder embedments = new StringBuilder();
        // Types are checked in this order and the first match wins. Each conversation appends
        // "id#millis," to its type's builder, so a group with target "g1@conf" and time 1700
        // appends "g1#1700,". A missing time writes 0, and unmatched types are skipped.
        for (Conversation conversation : conversations) {
            String toId = conversation.getTargetAtDomain();
            if (toId != null) {
                // Drops everything from the last "@" onward, so "a@b@c" becomes "a@b". Ids without
                // "@" stay whole.
                if (toId.contains("@")) {
                    toId = toId.substring(0, toId.lastIndexOf("@"));
                }
            }
            Date lastTime = conversation.getTime();
            if (conversation instanceof GroupConversation) {
                groupchats.append(toId);
                groupchats.append("#");
                groupchats.append(lastTime != null ? lastTime.getTime() : 0);
                groupchats.append(",");
            } else if (conversation instanceof CoupleConversation) {
                chats.append(toId);
                chats.append("#");
                chats.append(lastTime != null ? lastTime.getTime() : 0);
                chats.append(",");
            } else if (conversation instanceof EmbedmentConversation) {
                embedments.append(toId);
                embedments.append("#");
                embedments.append(lastTime != null ? lastTime.getTime() : 0);
                embedments.append(",");
            } else if (conversation instanceof UserConsulterConversation) {
                consulters.append(toId);
                consulters.append("#");
                consulters.append(lastTime != null ? lastTime.getTime() : 0);
                consulters.append(",");
            } else if (conversation instanceof ServantGroupConversation) {
                servants.append(toId);
                servants.append("#");
                servants.append(lastTime != null ? lastTime.getTime() : 0);
                servants.append(",");
            }
        }
        String chatsStr;
        String groupchatsStr;
        String consultersStr;
        String servantsStr;
        String embedmentsStr;
        int index;
        // Removes the trailing comma, so "a#1,b#2," becomes "a#1,b#2". An empty builder stays
        // empty.
        if ((index = chats.lastIndexOf(",")) != -1) {
            chatsStr = chats.substring(0, index);
        } else {
            chatsStr = chats.toString();
        }
        if ((index = groupchats.lastIndexOf(",")) != -1) {
            groupchatsStr = groupchats.substring(0, index);
        } else {
            groupchatsStr = groupchats.toString();
        }
        if ((index = embedments.lastIndexOf(",")) != -1) {
            embedmentsStr = embedments.substring(0, index);
        } else {
            embedmentsStr = embedments.toString();
        }
        if ((index = consulters.lastIndexOf(",")) != -1) {
            consultersStr = consulters.substring(0, index);
        } else {
            consultersStr = consulters.toString();
        }
        if ((index = servants.lastIndexOf(",")) != -1) {
            servantsStr = servants.substring(0, index);
        } else {
            servantsStr = servants.toString();
        }
        // Five keys, each holding a comma-joined list of id#time pairs for one conversation type.
        JSONObject result = JSONConstructor.builder()
                .put("chats", chatsStr)
                .put("groupchats", groupchatsStr)
                .put("embedments", embedmentsStr)
                .put("consulters", consultersStr)
                .put("servants", servantsStr)
                .build();
        // Called on the pool thread, always with a built object and never with null.
        listener.callback(result);
    }
}
