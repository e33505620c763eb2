/*
 * Shows a bound device record, runs a connection clock and sends lock, unlock, login and logout
 * instructions through the presenter. The intent extras pick the mode. When token, IM username and
 * pid are all non-empty, initData requests an auth token and the toolbar button opens
 * LookAuthedXzActivity. Otherwise initData loads bind status with the stored bind key, and the
 * clock starts from the intent record's bind time. Each bind-status reply replaces the record and
 * redraws the screen. An instruction reply either schedules another status request or, for logout,
 * unbinds, which posts UpdateXiaoZhiEvent, sets RESULT_OK and closes the screen.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ImageTextToast;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.GsonUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpActivity;
import zenmeto.cn.xiaohui.bean.event.UpdateXiaoZhiEvent;
import zenmeto.cn.xiaohui.cloudaccount.CatchConstant;
import zenmeto.cn.xiaohui.cloudaccount.xzauth.LookAuthedXzActivity;
import zenmeto.cn.xiaohui.common.SPUtils;
import zenmeto.cn.xiaohui.presenter.RemoteSensingControlLoginPresenter;
import zenmeto.cn.xiaohui.presenter.RemoteSensingControlLoginProtocol;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.SystemTimeService;
import zenmeto.com.xhbizlib.model.XiaozhiMessagePojo;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ControlLoggedInActivity extends BaseXiaoHuiMvpActivity<RemoteSensingControlLoginProtocol.Presenter> implements RemoteSensingControlLoginProtocol.View {
    /**
     * The current bound record, replaced whole by each bind-status reply; in the unauthorized mode
     * it must arrive as the "info" extra, because onCreate reads its bind time at once.
     */
    XiaozhiMessagePojo xiaozhiMessage;

    TextView tvConnectTime;
    ImageView ivLoginOut;
    ImageView ivScreenLock;
    TextView tvScreenLock;
    TextView tvToolbarFinish;
    TextView titleTxt;

    //小智连接
    public static final int ACTION_NOT_BOUND = 2;
    /**
     * Action type for which the screen button sends "unlockScreen"; any other non-null type sends
     * "lockScreen".
     */
    public static final int ACTION_UNLOCK_SCREEN = 4;
    /**
     * Action type for which the login/logout button sends "login" with the current user's
     * credentials instead of "logout".
     */
    public static final int ACTION_LOGIN_XIAOZHI = 2;
    /**
     * Read in initData, defaulting to "" when nothing is stored, and passed as the target of every
     * bind-status and instruction call.
     */
    String bindKey;

    /**
     * Clock origin in epoch milliseconds; 0 means the clock has not started, which refreshUi
     * checks before starting it.
     */
    private long connectStartTime;

    private static final int MSG_REFRESH_TIME = 1;
    /**
     * Also serves as minutes per hour when handleMessage splits minutes into hours.
     */
    private static final int SECONDS_PER_MINUTE = 60;
    public static final int TIMER_DELAY_MS = 1000;

    private TextView tvLoginOut;

    String token;
    String imUsername;
    String pid;
    /**
     * True only when all three extras are non-empty; a single missing extra, such as pid, falls
     * back to the bind-key mode.
     */
    private boolean authorized;

    @Override
    public int getLayoutId() {
        return R.layout.activity_control_logined;
    }

    @NotNull
    @Override
    public RemoteSensingControlLoginProtocol.Presenter initPresenter() {
        return new RemoteSensingControlLoginPresenter(this);
    }

    @Override
    protected void initTransferData(Intent intent, Bundle savedInstanceState) {
        if (null != intent) {
            xiaozhiMessage = (XiaozhiMessagePojo) getIntent().getSerializableExtra("info");
            token = getIntent().getStringExtra("KEY_TOKEN");
            imUsername = getIntent().getStringExtra("KEY_IM_USERNAME");
            pid = getIntent().getStringExtra("pid");
            authorized = !TextUtils.isEmpty(token) && !TextUtils.isEmpty(imUsername) && !TextUtils.isEmpty(pid);
        }
    }

    @Override
    public void initData() {
        bindKey = (String) SPUtils.get(ControlLoggedInActivity.this, CatchConstant.getIntelligentKey(), "");
        if (authorized) {
            // The authorized mode asks for an auth token with the intent's token and IM username;
            // the other mode asks for bind status, whose reply lands in getBindXiaozhiSuccess.
            presenter.getAuthToken(token, imUsername);
        } else {
            presenter.getBindXiaozhi(bindKey);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The code below reads authorized and xiaozhiMessage, so both must already be set when
        // super.onCreate returns.
        super.onCreate(savedInstanceState);
        int color = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        findViewById(com.yunbiaoju.online.R.id.ll_bg_tab).setBackgroundColor(color);
        findViewById(com.yunbiaoju.online.R.id.toolbar_back).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                finish();
            }
        });
        ivLoginOut = findViewById(R.id.iv_login_out);
        tvLoginOut = findViewById(R.id.tv_login_out);
        ivScreenLock = findViewById(R.id.iv_screen_lock);
        tvScreenLock = findViewById(R.id.tv_screen_lock);
        tvToolbarFinish = findViewById(com.yunbiaoju.online.R.id.tv_toolbar_finish);

        titleTxt = (TextView) findViewById(com.yunbiaoju.online.R.id.title_txt);
        tvConnectTime = findViewById(R.id.tv_connect_time);
        tvConnectTime = findViewById(R.id.tv_connect_time);
        titleTxt.setText(getString(R.string.controllogin_title));
        tvToolbarFinish.setText(getString(R.string.home_info_default_btn));

        // actionClickListener is a field initializer, so it already holds a value here even though
        // it is declared further down.
        findViewById(R.id.ll_login_out).setOnClickListener(actionClickListener);
        findViewById(R.id.ll_screen_lock).setOnClickListener(actionClickListener);

        ImageView ivIcon = (ImageView) findViewById(R.id.iv_icon);
        String listCloudWindows = SkinService.getSkinEntity().getListCloudAccountTheme().getList_cloud_windows();
        // Glide is skipped when the skin supplies no image URL, leaving the layout's own icon.
        if (!TextUtils.isEmpty(listCloudWindows)) {
            Glide.with(mContext).load(listCloudWindows).apply(new RequestOptions().centerInside()).into(ivIcon);
        }
        // The unauthorized mode hides the toolbar button and starts the clock immediately; the
        // authorized mode leaves connectStartTime at 0 so that the first refreshUi starts it.
        if (!authorized) {
            tvToolbarFinish.setVisibility(View.GONE);
            connectStartTime = getToLong(xiaozhiMessage.getBindTime());
            mUiHandler.sendEmptyMessage(MSG_REFRESH_TIME);
        } else {
            tvToolbarFinish.setVisibility(View.VISIBLE);
            tvToolbarFinish.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View v) {
                    // The pid extra is forwarded under the key "id".
                    mContext.startActivity(new Intent(mContext, LookAuthedXzActivity.class).putExtra("id", pid));
                }
            });
        }


    }

    /**
     * Redraws from xiaozhiMessage after each bind-status reply; the remark falls back to the
     * record's name when the remark is empty.
     */
    private void refreshUi() {
        String remark;
        if (TextUtils.isEmpty(xiaozhiMessage.getRemark())) {
            remark = xiaozhiMessage.getName();
        } else {
            remark = xiaozhiMessage.getRemark();
        }
        TextView tvRemark = findViewById(R.id.tv_remark);
        tvRemark.setText(remark);

        if (xiaozhiMessage.getActionType() != null) {
            // action types 3 and 1 offer locking the screen
            if (3 == xiaozhiMessage.getActionType() || 1 == xiaozhiMessage.getActionType()) {
                ivScreenLock.setImageResource(R.drawable.icon_control_click_lock_new);
                tvScreenLock.setText(R.string.click_to_lock);
                tvLoginOut.setText("退出登陆");
            } else if (ACTION_UNLOCK_SCREEN == xiaozhiMessage.getActionType()) {
                ivScreenLock.setImageResource(R.drawable.icon_control_click_un_lock_new);
                tvScreenLock.setText(R.string.click_to_unlock);
                tvLoginOut.setText("退出登陆");
            }
            // Sets the final label: type 2 shows the login label, and any other non-null type
            // shows the logout label, whatever the branch above set.
            if (ACTION_LOGIN_XIAOZHI == xiaozhiMessage.getActionType()) {
                tvLoginOut.setText("登陆小智");
            } else {
                tvLoginOut.setText("退出登陆");
            }
        }

        // Pending ticks are removed before the restart so that only one chain of delayed messages
        // exists; a second chain would update the clock text twice per tick interval.
        if (connectStartTime == 0) {
            mUiHandler.removeMessages(MSG_REFRESH_TIME);
            connectStartTime = getToLong(xiaozhiMessage.getBindTime());
            mUiHandler.sendEmptyMessage(MSG_REFRESH_TIME);
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case MSG_REFRESH_TIME:
                long now = SystemTimeService.getInstance().getAppccSystemTime();
                // Integer division drops the leftover milliseconds.
                long totalSecond = (now - connectStartTime) / 1000;
                if (totalSecond < SECONDS_PER_MINUTE) {
                    String secondStr = padTwoDigits(totalSecond);
                    tvConnectTime.setText(String.format("%s:%s:%s", "00", "00", secondStr));
                    mUiHandler.sendEmptyMessageDelayed(MSG_REFRESH_TIME, TIMER_DELAY_MS);
                } else {
                    long totalMinute = totalSecond / SECONDS_PER_MINUTE;
                    long remainingSecond = totalSecond % SECONDS_PER_MINUTE;
                    if (totalMinute < SECONDS_PER_MINUTE) {
                        String minuteStr = padTwoDigits(totalMinute);
                        String secondStr = padTwoDigits(remainingSecond);
                        tvConnectTime.setText(String.format("%s:%s:%s", "00", minuteStr, secondStr));
                        mUiHandler.sendEmptyMessageDelayed(MSG_REFRESH_TIME, TIMER_DELAY_MS);
                    } else {
                        // Hours are not capped, so 100 hours prints as "100".
                        long hour = totalMinute / SECONDS_PER_MINUTE;
                        long reminderMin = totalMinute % SECONDS_PER_MINUTE;
                        String hourStr = padTwoDigits(hour);
                        String minStr = padTwoDigits(reminderMin);
                        String secStr = padTwoDigits(remainingSecond);
                        tvConnectTime.setText(String.format("%s:%s:%s", hourStr, minStr, secStr));
                        mUiHandler.sendEmptyMessageDelayed(MSG_REFRESH_TIME, TIMER_DELAY_MS);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Prefixes "0" only below 10: 7 becomes "07", while 10 stays "10".
     */
    private String padTwoDigits(long number) {
        return number >= 10 ? (number + "") : "0" + number;
    }

    @Override
    public void unbindXiaozhiSuccess(boolean ok) {
        showToast("已成功退出");
        EventBus.getDefault().post(new UpdateXiaoZhiEvent(1));
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void xiaohuiSendInstructionSuccess(@NotNull Object any) {
        // The payload is cast to String and matched against the command names that
        // actionClickListener sends.
        switch ((String) any) {
            case "lockScreen":
                ImageTextToast.showSuccess(this, "已锁屏");
                break;
            case "unlockScreen":
                ImageTextToast.showSuccess(this, "已解除锁屏");
                break;
            case "logout":
                // A confirmed logout is followed by an unbind; the return skips the status
                // refresh, because unbind success closes the screen.
                presenter.unBindXiaozhi(bindKey, xiaozhiMessage.getPdId());
                return;
            default:
                break;
        }
        // Waits 1 s before reloading bind status so that the redraw shows the new action type; the
        // no-argument Handler posts to the calling thread's looper.
        new Handler().postDelayed(this::requestBindStatus, 1000);
    }

    private void requestBindStatus() {
        presenter.getBindXiaozhi(bindKey);
    }

    @Override
    public void xiaohuiSendInstructionFailed(@NotNull String info) {
        // On failure, bind status is reloaded at once so that the buttons match the device's
        // actual state.
        presenter.getBindXiaozhi(bindKey);
    }

    /**
     * Builds an instruction map with process "xiaozhi" and a command chosen from the current
     * action type, then sends it to bindKey.
     */
    private NoDoubleClickListener actionClickListener = new NoDoubleClickListener() {
        @Override
        public void noDoubleClick(View v) {
            // Nothing is sent while the action type is null, because the command cannot be chosen.
            if (v.getId() == R.id.ll_login_out && xiaozhiMessage.getActionType() != null) {
                Map<String, Object> parMap = new HashMap<>(2);
                //解绑传退出登录的指令，绑定传登录指令
                parMap.put("process", "xiaozhi");
                parMap.put("command", ACTION_LOGIN_XIAOZHI == xiaozhiMessage.getActionType() ? "login" : "logout");
                if (ACTION_LOGIN_XIAOZHI == xiaozhiMessage.getActionType()) {
                    Map<String, Object> bodyMap = new HashMap<>(4);
                    // Only a login carries a body: the current user's token, IM user, chat server
                    // id (made a string by concatenation), server URI and company name, serialized
                    // to a JSON string by GsonUtil.
                    bodyMap.put("token", UserService.getInstance().getCurrentUserToken());
                    bodyMap.put("xiaohui", UserService.getInstance().getCurrentUser().getImUser());
                    bodyMap.put("chatserverId", "" + UserService.getInstance().getCurrentUser().getChatServerId());
                    bodyMap.put("chatserverUri", ChatServerService.getInstance().getCurrentChatServerApi());
                    bodyMap.put("chatserverName", ChatServerService.getInstance().getCompanyName());
                    parMap.put("body", GsonUtil.mapToJson(bodyMap));
                }
                parMap.put("process", "xiaozhi");
                presenter.xiaohuiSendInstruction(bindKey, parMap);
            } else if (v.getId() == R.id.ll_screen_lock) {
                Map<String, Object> parMap = new HashMap<>(2);
                // The screen button sends nothing until a bind-status reply has supplied an action
                // type.
                if (xiaozhiMessage.getActionType() != null) {
                    parMap.put("command", xiaozhiMessage.getActionType() == ACTION_UNLOCK_SCREEN ? "unlockScreen" : "lockScreen");
                    parMap.put("process", "xiaozhi");
                    presenter.xiaohuiSendInstruction(bindKey, parMap);
                }
            }
        }
    };

    @Override
    public void getBindXiaozhiSuccess(@NotNull XiaozhiMessagePojo data) {
        // Replacing the record before refreshUi matters, because refreshUi and the click handlers
        // all read this field.
        xiaozhiMessage = data;
        refreshUi();
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" string in the device's default time zone into epoch
     * milliseconds. When parsing fails, it returns the current app time, so the clock starts at
     * 00:00:00.
     */
    public long getToLong(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d;
        try {
            d = sdf.parse(time);
            if (d != null) {
                return d.getTime();
            }
        } catch (Exception e) {
        }
        return SystemTimeService.getInstance().getAppccSystemTime();
    }
}
