/*
 * Lets the user turn five kinds of assistant notification on or off. onCreate attaches a change
 * listener to each switch, then loads the current settings from IMContactsService and shows each
 * stored flag inverted. A change sends the inverse of the new switch state together with a fixed
 * type code for that switch; success shows a toast, while failure restores the previous switch
 * state and shows a failure toast. A failed settings load is dropped, so the switches keep the
 * state the layout gives them.
 */
package zenmeto.cn.xiaohui.im.assistant;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvalor.xhcommonlib.widget.SettingSwitch;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.contacts.IMContactsService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.Nil;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.user.model.ChatSettingInfo;

/**
 * Can be opened through this route path as well as through goActivity.
 */
@Route(path = "/im/notify")
public class NotifyManageActivity extends BaseNeedLoginBizActivity {
    private static final String TAG = "NotifyManageActivity";
    @BindView(R.id.switch_im_notify_login_error_enable)
    SettingSwitch switch_im_notify_login_error_enable;
    @BindView(R.id.switch_im_notify_meeting_enable)
    SettingSwitch switch_im_notify_meeting_enable;
    @BindView(R.id.switch_im_notify_announcement_enable)
    SettingSwitch switch_im_notify_announcement_enable;
    @BindView(R.id.switch_im_notify_trading_record_enable)
    SettingSwitch switch_im_notify_trading_record_enable;
    @BindView(R.id.switch_im_notify_remote_login_enable)
    SettingSwitch switch_im_notify_remote_login_enable;
    @BindView(com.lc.library.R.id.tvTitle)
    TextView tvTitle;

    @OnClick({com.lc.library.R.id.llBack})
    void onClick(View view) {
        // Back is the only bound click; it just finishes the screen.
        if (view.getId() == com.lc.library.R.id.llBack) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_notify_manage);
        // Listeners are attached before the settings load; the loaded values are then applied
        // through setDefaultCheck.
        setupSwitchListeners();
        loadChatSettings();
        initViews();
        tvTitle.setText(getString(R.string.user_im_notify_manage_title));
    }

    private void setupSwitchListeners() {
        switch_im_notify_login_error_enable.setOnChangeListener(this::onLoginErrorChanged);
        switch_im_notify_meeting_enable.setOnChangeListener(this::onMeetingChanged);
        switch_im_notify_trading_record_enable.setOnChangeListener(this::onTradingRecordChanged);
        switch_im_notify_announcement_enable.setOnChangeListener(this::onAnnouncementChanged);
        switch_im_notify_remote_login_enable.setOnChangeListener(this::onRemoteLoginChanged);
    }
    /**
     * Each handler passes a fixed type code and its own switch, so a failure reverts the switch
     * that actually changed.
     */
    private void onLoginErrorChanged(CompoundButton buttonView, boolean isChecked) {
        updateChatSetting(4, isChecked, switch_im_notify_login_error_enable);
    }
    private void onMeetingChanged(CompoundButton buttonView, boolean isChecked) {
        updateChatSetting(6, isChecked, switch_im_notify_meeting_enable);
    }
    private void onTradingRecordChanged(CompoundButton buttonView, boolean isChecked) {
        updateChatSetting(8, isChecked, switch_im_notify_trading_record_enable);
    }
    private void onAnnouncementChanged(CompoundButton buttonView, boolean isChecked) {
        updateChatSetting(7, isChecked, switch_im_notify_announcement_enable);
    }
    private void onRemoteLoginChanged(CompoundButton buttonView, boolean isChecked) {
        updateChatSetting(5, isChecked, switch_im_notify_remote_login_enable);
    }

    private void initViews() {
    }

    /**
     * Starts the screen from any Context; a caller with a non-activity context must allow the
     * start in a new task.
     */
    public static void goActivity(Context context) {
        context.startActivity(new Intent(context, NotifyManageActivity.class));
    }

    private void loadChatSettings() {
        User currentUser = UserService.getInstance().getCurrentUser();
        // A current user is required because its robot name is read directly; a failed load leaves
        // every switch untouched.
        IMContactsService.getInstance().getChatSettings(true, currentUser.getImRobotName(), this::applyChatSettings, NotifySettingsLoadFailListener.INSTANCE);
    }

    // The stored setting flags are the inverse of the switch states
    private void applyChatSettings(ChatSettingInfo chatSettingInfo) {
        switch_im_notify_login_error_enable.setDefaultCheck(!chatSettingInfo.isSettingImRobotLoginError());
        switch_im_notify_meeting_enable.setDefaultCheck(!chatSettingInfo.isSettingImRobotVideoMeeting());
        switch_im_notify_announcement_enable.setDefaultCheck(!chatSettingInfo.isSettingImRobotAnnounceNotify());
        switch_im_notify_trading_record_enable.setDefaultCheck(!chatSettingInfo.isSettingImRobotTradeRecord());
        switch_im_notify_remote_login_enable.setDefaultCheck(!chatSettingInfo.isSettingImRobotRemoteLogin());
    }

    private static void ignoreResult(Object code, Object msg) {
        Nil.doNothing(code, msg);
    }

    /**
     * Sends the inverse of the switch state, matching the inverted display: turning the meeting
     * switch on gives checked true, so false is sent for type 6, and if that fails
     * setDefaultCheck(false) puts the switch back off.
     */
    private void updateChatSetting(int settingType, boolean checked, SettingSwitch settingSwitch) {
        User currentUser = UserService.getInstance().getCurrentUser();
        // The loading dialog stays up until one of the two callbacks dismisses it.
        showLoadingDialog(false);
        IMContactsService.getInstance().setChatSettings(currentUser.getImRobotName(), !checked, settingType,
                this::onUpdateSuccess, (code, msg) -> onUpdateFailed(settingSwitch, checked, code, msg));
    }

    private void onUpdateSuccess() {
        dismissLoadingDialog();
        displayToastMsg(R.drawable.icon_msg_success, getString(R.string.user_im_notify_setting_success));
    }

    private void onUpdateFailed(SettingSwitch settingSwitch, boolean checked, int code, String msg) {
        dismissLoadingDialog();
        // Restores the state from before the change, since the switch already shows the rejected
        // value.
        settingSwitch.setDefaultCheck(!checked);
        displayToastMsg(R.drawable.icon_msg_failed, getString(R.string.user_im_notify_setting_failed));
    }

    /** The ignored failure of the settings load, shared through its INSTANCE. */
    static void onNotifySettingsLoadFailed(int code, String msg) {
        // Hands both values to a method that does nothing, so no switch changes and no message is
        // shown.
        ignoreResult(code, msg);
    }
}
