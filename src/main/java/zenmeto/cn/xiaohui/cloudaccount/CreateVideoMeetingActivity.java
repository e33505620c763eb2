/*
 * Collects the settings for a new video meeting and submits them to VideoMeetingService: topic,
 * invited contacts and groups, an optional linked group, an open type, start and end times and a
 * remark. onCreate reads any contact or group passed in the launching intent, fills in a default
 * topic and a default time slot, and works out the friend and group id strings that submitMeeting
 * later sends. The invite and group pickers are separate activities whose results come back
 * through onActivityResult and replace the stored selections. A single lazily built time picker
 * serves both time labels, and pickingStart decides which one a selection updates.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lanvalor.xhcommonlib.Lmsg;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.GsonUtil;
import com.lanvalor.xhcommonlib.widget.BottomItemSelectDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.util.DisplayUtil;
import zenmeto.cn.xiaohui.im.AbstractGroupConversation;
import zenmeto.cn.xiaohui.im.Conversation;
import zenmeto.cn.xiaohui.im.GroupConversation;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.accountassociation.IntegralToolRouteServiceImpl;
import zenmeto.cn.xiaohui.model.VideoMeetingBean;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;

/**
 * Reached through the router path, or through the two static start helpers that put a "contact" or
 * "group" extra into the intent.
 */
@Route(path = "/cloud/create_meeting")
public class CreateVideoMeetingActivity extends CreateVideoMeetingBaseActivity {
    /**
     * Minimum gap between two handled clicks; the gap is measured across all buttons in onClicks,
     * not per button.
     */
    private static final long CLICK_INTERVAL_MS = 500;

    @BindView(R.id.iv_openmeetinghint)
    ImageView ivOpenmeetinghint;
    @BindView(R.id.et_createTopic)
    EditText etCreateTopic;
    @BindView(R.id.iv_clear)
    ImageView ivClear;
    @BindView(R.id.tv_mettingNum)
    TextView tvMettingNum;
    @BindView(R.id.tv_meeting_open)
    TextView tvMeetingOpen;
    @BindView(R.id.tv_startTime)
    TextView tvStartTime;
    @BindView(R.id.tv_endTime)
    TextView tvEndTime;
    @BindView(R.id.tv_take_in)
    TextView tvTakeIn;
    @BindView(R.id.tv_remark)
    EditText etRemark;
    @BindView(com.yunbiaoju.online.R.id.tv_finish)
    Button tvFinish;
    @BindView(com.lc.library.R.id.tvTitle)
    TextView tvTitle;

    /**
     * Request code for the single-group picker whose result fills selectedGroup.
     */
    private static final int REQUEST_PICK_GROUP = 100;

    /**
     * Group linked to the meeting through the picker; null means none, and getSelectedRoomId then
     * sends -1.
     */
    private GroupConversation selectedGroup;
    private String logTag = "CreateVideoMeetingActivity";
    /**
     * Request code for the invite screen; on success its result is read from KeyValueDao rather
     * than from the returned intent.
     */
    private final int REQUEST_INVITE_CONTACTS = 0x101;
    /**
     * Background of the finish button, recoloured when the topic becomes empty or non-empty.
     */
    private GradientDrawable finishButtonBackground;
    int titleBarColor;

    private TimePickerView timePicker;

    /**
     * 选择时间日历
     */
    private Calendar startCalendar;
    private Calendar endCalendar;
    /**
     * 最大选择时间,限制5年后好了
     */
    private Calendar maxCalendar;

    /**
     * Slot set by initDefaultTime; isFormUnchanged compares the current times against these
     * values.
     */
    private long defaultStartMillis, defaultEndMillis;
    /**
     * 开始时间
     */
    private long startMillis;
    /**
     * 结束时间
     */
    private long endMillis;
    /**
     * 选择开始时间还是结束时间,0,开始
     */
    private int pickTarget;
    private String defaultTopic;
    /**
     * Chosen by showTimePicker and read by the picker callback to decide whether a selection sets
     * the start or the end time.
     */
    private boolean pickingStart = true;
    /**
     * Built from conversations on create and after each invite result, then sent unchanged to
     * addVideoMeeting.
     */
    private String friendIds = "";
    private String groupIds = "";

    /**
     * 会议开放类型选择
     */
    private int openTypeIndex = 2;
    /**
     * Labels for the open-type dialog in display order; getOpenTypeCode turns a position in this
     * list into the code sent to the server.
     */
    ArrayList<String> openTypeOptions = new ArrayList<>();
    /**
     * Time of the last click that passed the debounce check in onClicks.
     */
    private long lastClickTime = 0;
    /**
     * First value of the groupNickName extra, passed on to sendVideoMeetingMsg after a successful
     * create.
     */
    private String groupNickName = "";

    @OnClick({R.id.iv_openmeetinghint, com.lc.library.R.id.llBack, R.id.tv_meeting_open, R.id.tv_mettingNum, R.id.tv_startTime,
            R.id.tv_endTime, R.id.tv_take_in, R.id.iv_clear, com.yunbiaoju.online.R.id.tv_finish})
    public void onClicks(View view) {
        // Debounce: any click within 500 ms of the last handled one is dropped; for example,
        // clicks at 1000 and 1300 ms handle only the first.
        long now = System.currentTimeMillis();
        if (now - lastClickTime < CLICK_INTERVAL_MS) {
            return;
        }
        lastClickTime = now;
        switch (view.getId()) {
            case R.id.iv_clear:
                etCreateTopic.setText("");
                break;
            case R.id.iv_openmeetinghint:
                DialogAlertUtil.alert(CreateVideoMeetingActivity.this,
                        R.string.hint_title, R.string.openmeeting_hint, CreateVideoMeetingActivity::dismissDialog);
                break;
            case com.lc.library.R.id.llBack:
                // Leaving without a prompt is allowed only while every field still equals its
                // default; otherwise the user must confirm first.
                if (!isFormUnchanged()) {
                    DialogAlertUtil.confirm(CreateVideoMeetingActivity.this,
                            R.string.hint_title, "检测到您填写了视频会议数据，您确定要返回吗？", CreateVideoMeetingActivity.this::onLeaveConfirmed);
                } else {
                    finish();
                }
                break;
            case R.id.tv_endTime:
                // The topic cursor is hidden while a picker is open; onTopicTouch shows it again
                // on the next touch.
                etCreateTopic.setCursorVisible(false);
                pickTarget = 1;
                showTimePicker(false);
                break;
            case com.yunbiaoju.online.R.id.tv_finish:
                submitMeeting();
                break;
            case R.id.tv_meeting_open:
                // The dialog opens with the current selection highlighted, and setOpenType stores
                // the tapped position.
                BottomItemSelectDialog typeSelectDialog = BottomItemSelectDialog.Companion.newInstance("开放会议", openTypeOptions, openTypeIndex);
                typeSelectDialog.onItemClickCommonListener = this::setOpenType;
                typeSelectDialog.show(getSupportFragmentManager(), "");
                break;
            case R.id.tv_mettingNum:
                etCreateTopic.setCursorVisible(false);
                openInviteContacts();
                break;
            case R.id.tv_startTime:
                etCreateTopic.setCursorVisible(false);
                pickTarget = 0;
                showTimePicker(true);
                break;
            case R.id.tv_take_in:
                ArrayList<Integer> defaultRoomId = new ArrayList<>();
                // The current group, if any, is passed as the preselected room so the picker can
                // show it already checked.
                if (selectedGroup != null)
                    defaultRoomId.add(selectedGroup.getImRoomId());
                Intent intent = new Intent(mContext, VideoMeetingSelectSingleGroupActivity.class);
                intent.putIntegerArrayListExtra("default_select", defaultRoomId);
                startActivityForResult(intent, REQUEST_PICK_GROUP);
                break;
            default:
                break;
        }
    }

    /**
     * Confirm callback for the leave prompt; the choice is not checked, so the activity closes on
     * whichever button invokes it.
     */
    private void onLeaveConfirmed(DialogInterface dialog, int which) {
        finish();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Stores the tapped position (not an open-type code) and shows its label.
     */
    private void setOpenType(String typeStr, int type) {
        this.openTypeIndex = type;
        tvMeetingOpen.setText(typeStr);
    }

    /**
     * Opens the screen with one user conversation preselected as an invitee; loadIntentContacts
     * reads it back from the "contact" extra.
     */
    public static void startFromConversation(Activity activity, String targetDomain, String title) {
        Conversation conversation = new Conversation();
        conversation.setChatType(ChatType.user);
        conversation.setTargetAtDomain(targetDomain);
        conversation.setTargetNickName(title);
        activity.startActivity(new Intent(activity, CreateVideoMeetingActivity.class)
                .putExtra("contact", conversation));
    }

    /**
     * Opens the screen with one group preselected as an invitee; only the first groupNickName
     * value is used, and passing none leaves the name empty.
     */
    public static void startFromGroupConversation(Activity activity, int imRoomId, String targetDomain, String title, long subjectId, String... groupNickName) {
        GroupConversation groupConversation = new GroupConversation();
        groupConversation.imRoomId = imRoomId;
        groupConversation.setChatType(ChatType.group);
        groupConversation.setTargetAtDomain(targetDomain);
        groupConversation.setTitle(title);
        groupConversation.setSubjectId(subjectId);
        // The chat room is looked up by the current user's domain and the target domain; for room
        // types 4 and 5 its refImUserName is copied onto the conversation that is passed on.
        ChatRoomEntity chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(UserService.getInstance().getCurrentUser().getUserAtDomain(), targetDomain);
        if (chatRoomEntity != null && (chatRoomEntity.getRoomType() == 4 || chatRoomEntity.getRoomType() == 5)) {
            groupConversation.setRefImUserName(chatRoomEntity.getRefImUserName());
        }
        activity.startActivity(new Intent(activity, CreateVideoMeetingActivity.class)
                .putExtra("group", groupConversation).putExtra("groupNickName", groupNickName));
    }

    private void openInviteContacts() {
        // Both current selections go out as JSON so the invite screen can show them checked; the
        // flag marks that the screen was opened from meeting creation.
        startActivityForResult(new Intent(this, VideoMeetingInviteContactActivity.class)
                .putExtra("contact", GsonUtil.objToJsonStr(conversations))
                .putExtra("group", GsonUtil.objToJsonStr(groupConversations))
                .putExtra("key_boolean_create_video_meeting", true), REQUEST_INVITE_CONTACTS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any bound view is used; tvTitle is the first such view.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_video_meeting);
        tvTitle.setText(R.string.create_videomeeting);

        titleBarColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());

        // The cast expects the button background to be a shape drawable so its fill colour can
        // follow the skin colour.
        finishButtonBackground = (GradientDrawable) tvFinish.getBackground();
        finishButtonBackground.setColor(titleBarColor);

        // Order matters: contacts are loaded before the "已选" label and the id strings are
        // computed, and initOpenTypes sets the default topic and time slot that isFormUnchanged
        // later compares against.
        loadIntentContacts();
        bindListeners();
        initOpenTypes();
        tvMettingNum.setText(hasSelectedContacts() ? "已选" : "");
        friendIds = getDomainParam(conversations);
        groupIds = getGroupIdsParam(groupConversations);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindListeners() {
        etCreateTopic.setOnTouchListener(this::onTopicTouch);
        etRemark.setOnTouchListener(this::onRemarkTouch);

        // Only the topic field is watched; the remark does not affect the button colour or the
        // clear icon.
        etCreateTopic.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty topic hides the clear icon and greys the button, but the button stays
                // clickable, so submitMeeting checks for a blank topic again.
                ivClear.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
                finishButtonBackground.setColor(TextUtils.isEmpty(s)
                        ? getResources().getColor(R.color.color_disable_btn)
                        : titleBarColor);
            }
        });
    }

    /**
     * Returns false so the EditText still gets the touch and handles focus and selection as usual.
     */
    private boolean onTopicTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            etCreateTopic.setCursorVisible(true);
        }
        return false;
    }

    private boolean onRemarkTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            etRemark.setCursorVisible(true);
        }
        return false;
    }

    private void initOpenTypes() {
        // The labels are reordered so OPEN_TYPE[1] comes first; with getOpenTypeCode's mapping
        // (0→1, 1→2, 2→0), the code sent always equals the OPEN_TYPE index of the label shown.
        openTypeOptions.add(VideoMeetingBean.OPEN_TYPE[1]);
        openTypeOptions.add(VideoMeetingBean.OPEN_TYPE[2]);
        openTypeOptions.add(VideoMeetingBean.OPEN_TYPE[0]);

        // Position 0 is the default, which isFormUnchanged also treats as unchanged.
        openTypeIndex = 0;
        tvMeetingOpen.setText(openTypeOptions.get(openTypeIndex));

        String trueName = UserService.getInstance().getCurrentUser().getTrueName();
        // Names longer than 8 characters keep their first 7 plus an ellipsis; a 10-character name
        // becomes 7 characters and "…", while an 8-character name is kept whole.
        if (trueName.length() > 8) {
            trueName = trueName.substring(0, 7) + "…";
        }
        defaultTopic = String.format("%s创建的会议", trueName);
        etCreateTopic.setText(defaultTopic);
        // The time defaults are set here, so they exist before any picker can open.
        initDefaultTime();
    }

    private void loadIntentContacts() {
        if (getIntent() == null)
            return;

        // Each extra that is present adds one entry to the base class lists, so a launch from
        // either start helper arrives with exactly one preselected invitee.
        if (getIntent().getSerializableExtra("contact") != null) {
            Conversation contact = (Conversation) getIntent().getSerializableExtra("contact");
            conversations.add(contact);
        }

        if (getIntent().getSerializableExtra("group") != null) {
            GroupConversation group = (GroupConversation) getIntent().getSerializableExtra("group");
            groupConversations.add(group);
        }

        String[] nickNames = getIntent().getStringArrayExtra("groupNickName");
        if (nickNames != null && nickNames.length > 0 && nickNames[0] != null) {
            groupNickName = nickNames[0];
        }
    }

    /**
     * The state counts as unchanged only when all conditions hold; comparing the trimmed topic
     * means adding spaces around the default topic is not a change.
     */
    private boolean isFormUnchanged() {
        return defaultTopic.equals(etCreateTopic.getText().toString().trim())
                && startMillis == defaultStartMillis
                && endMillis == defaultEndMillis
                && !hasSelectedContacts()
                && selectedGroup == null
                && openTypeIndex == 0
                && StringUtils.isBlank(etRemark.getText().toString());
    }

    private void submitMeeting() {
        // The topic is trimmed before checking and sending; the remark is sent as typed.
        String topic = etCreateTopic.getText().toString().trim();
        String remark = etRemark.getText().toString();
        if (StringUtils.isBlank(topic)) {
            displayToast(getString(R.string.meetingpic_nullhint));
            return;
        }

        // The limit counts Java chars after trimming, so a 16-char topic is rejected and a 15-char
        // one is accepted.
        if (topic.length() > 15) {
            displayToast(getString(R.string.subject_morelimit));
            return;
        }

        if (startMillis == 0) {
            displayToast(getString(R.string.input_starttime));
            return;
        }

        if (endMillis == 0) {
            displayToast(getString(R.string.input_endtime));
            return;
        }

        // The current time is rounded down to the minute because the picker has no seconds column;
        // at 14:10:45, a start of 14:10 still passes.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long nowTime = calendar.getTimeInMillis();
        if (nowTime > startMillis) {
            displayToast("会议开始时间不能早于会议创建时间");
            return;
        }

        // Equal times are rejected as well, so a meeting must last at least one minute of picker
        // time.
        if (startMillis >= endMillis) {
            displayToast(getString(R.string.starttime_big_endtime));
            return;
        }

        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        // The dialog position is turned into a server code here; openTypeIndex itself is never
        // sent.
        int converOpenType = getOpenTypeCode();
        VideoMeetingService.getInstance().addVideoMeeting(topic, getSelectedRoomId(), friendIds, groupIds, converOpenType,
                this.startMillis, endMillis, remark, new VideoMeetingService.CreateMeetingSuc() {
                    @Override
                    public void callback(String connectId, String confUrl) {
                        // Runs only on success: it closes the loading dialog, sends meeting
                        // messages to the selected contacts and groups with the returned id and
                        // URL, then closes with RESULT_OK so the caller can refresh.
                        IntegralToolRouteServiceImpl.newInstance().doRequest("P1500", "T1513");
                        loadingDialog.close();
                        sendVideoMeetingMsg(conversations, groupConversations, connectId, confUrl, topic, startMillis, endMillis, groupNickName);
                        displayToast(getString(R.string.create_videomeeting_suc));
                        setResult(RESULT_OK);
                        finish();
                    }
                }, (errorCode, s) -> onCreateError(loadingDialog, errorCode, s));
    }

    /**
     * Failure path: the loading dialog is closed before the base class handles the error code and
     * message.
     */
    private void onCreateError(LoadingDialog loadingDialog, int errorCode, String s) {
        loadingDialog.close();
        handleBizError(errorCode, s);
    }

    /**
     * Maps a list position to a server code; any position other than 0 or 1 falls through to 0.
     */
    private int getOpenTypeCode() {
        switch (openTypeIndex) {
            case 0:
                return 1;
            case 1:
                return 2;
            default:
                return 0;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored and leave the current selections as they are.
        if (resultCode != RESULT_OK)
            return;

        if (requestCode == REQUEST_INVITE_CONTACTS) {
            // Skips any field named imMessage while reading the shared JSON, whichever class
            // declares it.
            ExclusionStrategy exclusionStrategy = new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return "imMessage".equals(f.getName());
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            };
            Gson gson = new GsonBuilder().setExclusionStrategies(exclusionStrategy).create();
            // The invite screen leaves its selections under the "transfer_data" store, and these
            // lines replace both base class lists with them.
            String contacts = KeyValueDao.getDao("transfer_data").get("contact");
            String groups = KeyValueDao.getDao("transfer_data").get("group");
            conversations = gson.fromJson(contacts, new TypeToken<List<Conversation>>() {
            }.getType());
            // Groups are read as the abstract group type, so entries keep only the fields that
            // type declares.
            groupConversations = gson.fromJson(groups, new TypeToken<List<AbstractGroupConversation>>() {
            }.getType());
            tvMettingNum.setText(hasSelectedContacts() ? "已选" : "");
            friendIds = getDomainParam(conversations);
            groupIds = getGroupIdsParam(groupConversations);
            Lmsg.i(logTag, "friendIds : " + friendIds + "    groupIds : " + groupIds);
        } else if (requestCode == REQUEST_PICK_GROUP) {
            // Only the first returned group is kept; an empty or missing list clears both the
            // selection and its label.
            List<GroupConversation> list = (List<GroupConversation>) data.getSerializableExtra("list");
            if (CommonUtils.isListEmpty(list)) {
                selectedGroup = null;
                tvTakeIn.setText("");
                return;
            } else {
                selectedGroup = list.get(0);
                tvTakeIn.setText(selectedGroup.getTitle());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * True when at least one user or one group is invited; the linked group from the single-group
     * picker is not counted.
     */
    private boolean hasSelectedContacts() {
        return !CommonUtils.isListEmpty(conversations) || !CommonUtils.isListEmpty(groupConversations);
    }

    private long getSelectedRoomId() {
        if (selectedGroup == null) return -1L;
        return selectedGroup.getImRoomId();
    }

    /**
     * Picks the next half-hour mark: before minute 30 of the current hour, the start is :30 of
     * that hour; from :30 on (including exactly :30:00.000), it is the top of the next hour. The
     * end is always three hours later. For example, 14:10 gives 14:30–17:30, and 14:45 gives
     * 15:00–18:00.
     */
    private void initDefaultTime() {
        Calendar calendar = Calendar.getInstance();
        long current = calendar.getTimeInMillis();
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 30);
        if (current >= calendar.getTimeInMillis()) {
            calendar.set(Calendar.MINUTE, 0);
            calendar.add(Calendar.HOUR_OF_DAY, 1);
            defaultStartMillis = calendar.getTimeInMillis();

            calendar.add(Calendar.HOUR_OF_DAY, 3);
            defaultEndMillis = calendar.getTimeInMillis();
        } else {
            defaultStartMillis = calendar.getTimeInMillis();
            calendar.add(Calendar.HOUR_OF_DAY, 3);
            defaultEndMillis = calendar.getTimeInMillis();
        }

        // The calendars are created once and reused; later calls only reset their times.
        if (startCalendar == null) {
            startCalendar = Calendar.getInstance();
        }
        if (endCalendar == null) {
            endCalendar = Calendar.getInstance();
        }
        if (maxCalendar == null) {
            maxCalendar = Calendar.getInstance();
        }

        startCalendar.setTimeInMillis(defaultStartMillis);
        endCalendar.setTimeInMillis(defaultEndMillis);
        // The latest time the picker allows is five years after the default end.
        maxCalendar.setTimeInMillis(defaultEndMillis);
        maxCalendar.add(Calendar.YEAR, 5);

        // The end label's fields are captured here, before endCalendar is moved to the start time
        // on the next step, so the label shows the default end while the end picker first opens at
        // the default start.
        int endYear = endCalendar.get(Calendar.YEAR);
        int endMonth = endCalendar.get(Calendar.MONTH) + 1;
        int endDay = endCalendar.get(Calendar.DAY_OF_MONTH);

        int endHour = endCalendar.get(Calendar.HOUR_OF_DAY);
        int endMinute = endCalendar.get(Calendar.MINUTE);

        endCalendar.setTimeInMillis(defaultStartMillis);

        // The submitted times start equal to the defaults, which keeps isFormUnchanged true until
        // the user picks a time.
        startMillis = defaultStartMillis;
        endMillis = defaultEndMillis;

        tvStartTime.setText(StringUtils.formatAllTimeStr(startCalendar.get(Calendar.YEAR),
                startCalendar.get(Calendar.MONTH) + 1,
                startCalendar.get(Calendar.DAY_OF_MONTH),
                startCalendar.get(Calendar.HOUR_OF_DAY),
                startCalendar.get(Calendar.MINUTE)));

        tvEndTime.setText(StringUtils.formatAllTimeStr(endYear, endMonth, endDay, endHour, endMinute));
    }

    /**
     * Submit button colour comes from the default skin's title bar colour, or colorPrimary when
     * that colour is empty.
     */
    private void initTimePicker() {
        int color2 = Cxt.getColor(R.color.colorPrimary);
        int submitColor = (TextUtils.isEmpty(SkinService.getDefaultSkinEntity().getTitleBarColor())
                ? color2 : CommonUtils.parseColor(SkinService.getDefaultSkinEntity().getTitleBarColor()));
        timePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // One picker serves both labels; pickingStart, set by showTimePicker just before
                // showing, decides which time and label a selection updates.
                if (pickingStart) {
                    startMillis = date.getTime();
                    startCalendar.setTime(date);
                    tvStartTime.setText(StringUtils.formatAllTimeStr(startCalendar.get(Calendar.YEAR),
                            startCalendar.get(Calendar.MONTH) + 1,
                            startCalendar.get(Calendar.DAY_OF_MONTH),
                            startCalendar.get(Calendar.HOUR_OF_DAY),
                            startCalendar.get(Calendar.MINUTE)));
                } else {
                    endMillis = date.getTime();
                    endCalendar.setTime(date);
                    tvEndTime.setText(StringUtils.formatAllTimeStr(endCalendar.get(Calendar.YEAR),
                            endCalendar.get(Calendar.MONTH) + 1,
                            endCalendar.get(Calendar.DAY_OF_MONTH),
                            endCalendar.get(Calendar.HOUR_OF_DAY),
                            endCalendar.get(Calendar.MINUTE)));
                }
            }
        }).setSubmitText(Cxt.getStr(R.string.ok))
                .setCancelText(Cxt.getStr(R.string.cancel))
                .setTitleText(Cxt.getStr(R.string.group_video_meeting_time_select_title))
                .setSubCalSize(14)
                .setTitleSize(16)
                .setTitleColor(Color.BLACK)
                .setTitleBgColor(Cxt.getColor(R.color.white))
                .setBgColor(Cxt.getColor(R.color.white))
                .setSubmitColor(submitColor)
                .setCancelColor(Cxt.getColor(R.color.color_999999))
                .setContentTextSize(16)
                .setItemVisibleCount(7)
                .setTextXOffset(40, 20, 0, -20, -40, 0)
                .setType(new boolean[]{true, true, true, true, true, false})
                .setLineSpacingMultiplier(3.0f)
                .setDate(startCalendar)
                .setRangDate(startCalendar, maxCalendar)
                .build();

        // The wheel container found by its id is given a 250 dp height.
        final View dayView = timePicker.getDialogContainerLayout().findViewById(R.id.timepicker);
        ViewGroup.LayoutParams params = dayView.getLayoutParams();
        params.height = DisplayUtil.dp2px(250f);
    }

    private void showTimePicker(boolean start) {
        // The picker is built on first use, after initDefaultTime has created the calendars its
        // date and range depend on.
        if (timePicker == null) {
            initTimePicker();
        }
        this.pickingStart = start;
        // Each time it opens, the picker starts at the last chosen time for the label being
        // edited.
        if (start) timePicker.setDate(startCalendar);
        else timePicker.setDate(endCalendar);
        timePicker.show();
    }
}
