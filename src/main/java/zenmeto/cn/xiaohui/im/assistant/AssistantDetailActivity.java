/*
 * Shows the settings of the current user's assistant robot and lets the user change them. onCreate
 * reads the from-chat extra, then loadUser takes the current user, fills the switches from the
 * field defaults and asks IMContactsService for the secret-message, auto-reply and no-disturb
 * states; each success callback overwrites both the matching field and its switch. setupListeners
 * then gives each settings row a click listener: three rows send the toggled state to the service
 * and change field and switch only on success, while the notice-permission row flips a value kept
 * in shared preferences. The bound onClick handles back, the hint dialog, avatar zoom, opening the
 * chat and the two record-search screens.
 */
package zenmeto.cn.xiaohui.im.assistant;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;

import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.common.SPUtils;
import zenmeto.cn.xiaohui.common.Zoomer;
import zenmeto.cn.xiaohui.im.CoupleChatActivity;
import zenmeto.cn.xiaohui.im.contacts.IMContactsService;
import zenmeto.cn.xiaohui.im.groupseach.CoupleChatSearchHelper;
import zenmeto.cn.xiaohui.im.groupseach.SearchCoupleRecordActivity;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.Nil;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;

public class AssistantDetailActivity extends BaseNeedLoginBizActivity {
    /**
     * Boolean intent extra; when true, the send button closes this screen instead of starting a
     * new chat screen.
     */
    public static final String EXTRA_FROM_CHAT = "extra_from_chat";
    private static final String TAG = "AssistantDetailActivity";
    @BindView(R.id.avatar)
    ImageView ivAvatar;
    @BindView(R.id.im_robot_name)
    TextView tvName;
    @BindView(R.id.send_msg)
    Button bSendMsg;
    @BindView(R.id.chatting_setting)
    LinearLayout llChattingSetting;
    @BindView(R.id.switcher)
    Switch switcherPushSecretMsg;
    @BindView(R.id.rl_secretmsg)
    RelativeLayout rlSecretmsg;
    @BindView(R.id.ll_robot_auto_reply)
    LinearLayout llMessageAutoReply;
    @BindView(R.id.switch_im_robot_auto_reply_enable)
    Switch switchRobotAutoReplyEnable;
    @BindView(R.id.ll_robot_msg_notice_permission)
    LinearLayout llMessageMsgNoticePermission;
    @BindView(R.id.switch_im_robot_msg_notice_permission)
    Switch switchRobotMsgNoticePermission;
    /**
     * Shared-preferences key for the notice-permission switch; the value is kept only locally and
     * is read with true as the default.
     */
    public static final String PUSH_MSG_NOTICE_PERMISSION_KEY = "KEY_PUSH_MSG_NOTICE_PERMISSION";
    /**
     * These flags mirror the switches, and each toggle computes its request from the flag, so flag
     * and switch must always be changed together; auto-reply starts true and no-disturb false
     * until the server answers.
     */
    private boolean secretMsgEnabled;
    private boolean autoReplyEnabled = true;
    private boolean noDisturbEnabled = false;
    private boolean msgNoticePermission = true;
    /**
     * Set by loadUser; the row listeners and the chat intent read the robot name and avatar from
     * it.
     */
    private User user;
    @BindView(com.lc.library.R.id.tvTitle)
    TextView tvTitle;
    @BindView(com.yunbiaoju.online.R.id.tvSubAction)
    TextView tvFinish;
    private boolean fromChat;
    @BindView(R.id.ll_robot_nodisturb)
    LinearLayout llRobotNodisturb;
    @BindView(R.id.rl_im_notify_manage)
    RelativeLayout rl_im_notify_manage;
    @BindView(R.id.switch_im_nodisturb_enable)
    Switch switch_im_nodisturb_enable;

    /**
     * Built at the end of loadUser and passed unchanged to both record-search screens; it stays
     * null if loadUser returns early.
     */
    private CoupleChatSearchHelper.UserDetailInfo userDetailInfo;
    @OnClick({R.id.avatar, R.id.clBottomButtonContainer, R.id.send_msg, R.id.hint, com.lc.library.R.id.llBack, R.id.rl_filelist, R.id.search_history})
    void onClick(View view) {
        switch (view.getId()) {
            case com.lc.library.R.id.llBack:
                finish();
                break;
            case R.id.hint:
                DialogAlertUtil.alert(this, R.string.hint_title, R.string.secretmsg_hint_new,
                        AssistantDetailActivity::dismissDialog);
                break;
            case R.id.clBottomButtonContainer:
            case R.id.send_msg:
                // Coming from the chat, finishing returns to that chat instead of stacking a
                // second chat screen on top of it.
                if (fromChat){
                    finish();
                }else {

                    Intent intent = new Intent(this, CoupleChatActivity.class);
                    // The extras describe the robot conversation: the value of
                    // getImRobotNameAtDomain as username, the robot title and avatar, the current
                    // chat server id and a flag marking it as the assistant.
                    intent.putExtra("friendId", "-1");
                    intent.putExtra("username", user.getImRobotNameAtDomain());
                    intent.putExtra("conTitle", XiaohuiApp.getApp().getString(R.string.user_im_robot_title));
                    intent.putExtra("conIcon", user.getImRobotAvatar());
                    intent.putExtra("companyId", ChatServerService.getInstance().getCurrentChatServerId());
                    intent.putExtra("isXiaohuiAssistant", true);
                    startActivity(intent);
                }
                break;
            case R.id.avatar:
                Zoomer.zoomPhoto(this, view, R.drawable.xiaohui_assistant);
                break;
            case R.id.rl_filelist:
                // Both search rows open the same screen with the same conversation info and differ
                // only in the int passed, 1 here and 0 below.
                SearchCoupleRecordActivity.goActivity(this, 1,userDetailInfo);
                break;
            case R.id.search_history:
                SearchCoupleRecordActivity.goActivity(this, 0,userDetailInfo);
                break;

        }
    }

    /**
     * Button callback for the hint alert; it only closes the dialog.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_assistant_detail);
        // The skin's title bar colour string is parsed to an int and used as the send button
        // background, so the button follows the current skin.
        int titleBarColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        bSendMsg.setBackgroundColor(titleBarColor);
        // Read before loadUser and the listeners, so onClick sees the right value from the first
        // tap.
        fromChat = getIntent().getBooleanExtra(EXTRA_FROM_CHAT,false);
        initViews();
        loadUser();
        setupListeners();
        tvTitle.setText(getString(R.string.user_im_robot_title));
    }

    private void loadUser() {
        showLoadingDialog();
        user = UserService.getInstance().getCurrentUser();
        // Without a user or robot name nothing can be queried, so the screen closes and no state
        // load, preference read or search info is done.
        if (user == null || user.getImRobotName() == null){
            finish();
            return;
        }
        ivAvatar.setImageResource(R.drawable.xiaohui_assistant);
        // The switches show the field defaults first; the service callbacks below replace them
        // when the server answers.
        switchRobotAutoReplyEnable.setChecked(autoReplyEnabled);

        // Each load passes a setter as its success callback, so one answer updates field and
        // switch together; failures go to a shared listener instance.
        IMContactsService.getInstance().getSecretMsgStateByImName(user.getImRobotName(), this::setSecretMsgEnabled, AssistantSecretMsgStateFailListener.INSTANCE);
        IMContactsService.getInstance().getRobotAutoReplyStateByImName(user.getImRobotName(), this::setAutoReplyEnabled, AssistantAutoReplyStateFailListener.INSTANCE);
        switch_im_nodisturb_enable.setChecked(noDisturbEnabled);

        IMContactsService.getInstance().getRobotNoDisturbStateByImName(user.getImRobotName(), this::setNoDisturbEnabled, AssistantNoDisturbStateFailListener.INSTANCE);
        dismissLoadingDialog();

        // Read with true as default, so the switch stays on until the user has turned it off once.
        msgNoticePermission = (boolean) SPUtils.get(mContext,PUSH_MSG_NOTICE_PERMISSION_KEY ,true);
        switchRobotMsgNoticePermission.setChecked(msgNoticePermission);
        userDetailInfo = new CoupleChatSearchHelper.UserDetailInfo();
        userDetailInfo.setConIcon(user.getImRobotAvatar());
        // The search target is the robot name with a fixed domain suffix; the conversation is
        // marked as one-to-one with an empty room id.
        userDetailInfo.setTargetAtDomain(user.getImRobotName()+"@chat.example");
        userDetailInfo.setConversationName(getResources().getString(R.string.user_im_robot_title));
        userDetailInfo.setFromGroup(false);
        userDetailInfo.setContactRoomAtDomain("");
    }

    private void setSecretMsgEnabled(boolean state){
        secretMsgEnabled = state;
        switcherPushSecretMsg.setChecked(secretMsgEnabled);
    }
    /**
     * Hands both values to Nil.doNothing, so a failure routed here changes nothing and the switch
     * keeps its current state.
     */
    private static void ignoreSecretMsgState(Object code,Object msg){Nil.doNothing(code, msg);}

    private void setAutoReplyEnabled(boolean state){
        autoReplyEnabled = state;
        switchRobotAutoReplyEnable.setChecked(autoReplyEnabled);
    }
    private static void ignoreAutoReplyState(Object code,Object msg){Nil.doNothing(code, msg);}

    private void setNoDisturbEnabled(boolean state){
        noDisturbEnabled = state;
        switch_im_nodisturb_enable.setChecked(noDisturbEnabled);
    }
    private static void ignoreNoDisturbState(Object code,Object msg){Nil.doNothing(code, msg);}

    private void setupListeners() {
        rlSecretmsg.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                // The request is the inverse of the field, not of the switch: with
                // secretMsgEnabled false, a tap requests true.
                boolean state = !secretMsgEnabled;
                IMContactsService.getInstance().setSecretMsgState(user.getImRobotName(), state, () -> onSecretMsgSet(state),this::onSecretMsgError);
            }
            private void onSecretMsgSet(boolean state){
                // Applies the requested state to both switch and field.
                switcherPushSecretMsg.setChecked(state);
                secretMsgEnabled = state;
                displayToast(R.string.update_secretmsg_state);
            }
            private void onSecretMsgError(int code,String msg){
                // On failure the server message is shown while field and switch keep the old
                // state, so the next tap requests the same change again.
                displayToast(msg);
            }
        });

        llMessageAutoReply.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                // Same pattern as the secret-message row: request the inverse of autoReplyEnabled
                // and apply it only in the success callback.
                boolean state = !autoReplyEnabled;
                IMContactsService.getInstance().setRobotAutoReplyState(user.getImRobotName(), state, () -> onAutoReplySet(state),this::onAutoReplyError);
            }
            private void onAutoReplySet(boolean state){
                switchRobotAutoReplyEnable.setChecked(state);
                autoReplyEnabled = state;
                displayToast(R.string.im_robot_auto_reply_state);
            }
            private void onAutoReplyError(int code,String msg){
                displayToast(msg);
            }

        });

        llMessageMsgNoticePermission.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                // This row changes only the local preference: field, switch and stored value are
                // updated at once, with no server call and no failure path.
                msgNoticePermission = !msgNoticePermission;
                switchRobotMsgNoticePermission.setChecked(msgNoticePermission);
                SPUtils.put(mContext,PUSH_MSG_NOTICE_PERMISSION_KEY ,msgNoticePermission);
            }
        });

        rl_im_notify_manage.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                // Opens the notification category screen; nothing on this screen changes.
                NotifyManageActivity.goActivity(mContext);
            }
        });

        llRobotNodisturb.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                // Requests the inverse of noDisturbEnabled through setNoDisturbMsgState; field and
                // switch follow only on success.
                boolean state = !noDisturbEnabled;
                IMContactsService.getInstance().setNoDisturbMsgState(user.getImRobotName(), state, () -> onNoDisturbSet(state),this::onNoDisturbError);
            }
            private void onNoDisturbSet(boolean state){
                switch_im_nodisturb_enable.setChecked(state);
                noDisturbEnabled = state;
                displayToast(R.string.update_nodisturb_state);
            }
            private void onNoDisturbError(int code,String msg){
                displayToast(msg);
            }

        });
    }

    private void initViews() {
    }

    /** The ignored failures of the three state loads, shared through their INSTANCEs. */
    static void onSecretMsgStateFailed(int code, String msg) {
        // Each of these three forwards to its private ignore method, so a failed state load is
        // dropped.
        ignoreSecretMsgState(code, msg);
    }

    static void onAutoReplyStateFailed(int code, String msg) {
        ignoreAutoReplyState(code, msg);
    }

    static void onNoDisturbStateFailed(int code, String msg) {
        ignoreNoDisturbState(code, msg);
    }
}
