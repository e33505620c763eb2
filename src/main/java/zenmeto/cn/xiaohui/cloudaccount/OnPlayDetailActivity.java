/*
 * Shows the details of one screen-share session that the user hosts, and offers the host's actions
 * on it. The activity starts from an OnLookListBean passed in the intent, or from a bare play id.
 * It then fetches a fresh bean through OnLookService, and refreshView redraws every field from
 * whichever bean is current. Topic and time edits happen in other screens, and a successful result
 * from them triggers a reload. Invites go by QR code, conversation or contact. Starting the screen
 * opens a QR scanner, and a scan failure shows a dialog. The status decides the controls: status 2
 * hides the start and delete buttons and makes topic and times non-clickable.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Log;

import java.util.HashMap;

import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.dialog.OnPlayInviteDialog;
import zenmeto.cn.xiaohui.cloudaccount.dialog.ScanFailDialog;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationListActivity;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShowShareCloudAccountQRCodeActivity;
import zenmeto.cn.xiaohui.model.OnLookListBean;
import zenmeto.cn.xiaohui.scan.ScanExplicitQrCodeActivity;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class OnPlayDetailActivity extends BaseNeedLoginBizActivity {
    /**
     * Fetches and deletes sessions. Results come back through the method references passed in.
     */
    private OnLookService onLookService = OnLookService.getInstance();
    private String subject;
    private String desktopName;
    @BindView(R.id.tv_deskName)
    TextView tvDeskName;
    /**
     * The two edit request codes differ so that onActivityResult can tell them apart. The scan
     * uses the literal request code 100.
     */
    private static final int REQUEST_EDIT_TOPIC = 260;
    private static final int REQUEST_EDIT_TIME = 261;
    private static String TAG = "OnPlayDetailActivity";
    @BindView(com.yunbiaoju.online.R.id.toolbar_back)
    LinearLayout toolbarBack;
    @BindView(com.yunbiaoju.online.R.id.title_txt)
    TextView titleTxt;
    @BindView(com.yunbiaoju.online.R.id.ll_bg_tab)
    LinearLayout llbgTab;
    @BindView(R.id.tv_topic)
    TextView tvTopic;
    @BindView(R.id.tv_startTime)
    TextView tvStartTime;
    @BindView(R.id.tv_endTime)
    TextView tvEndTime;
    @BindView(R.id.tv_timeLong)
    TextView tvTimeLong;
    @BindView(R.id.tv_state)
    TextView tvState;
    @BindView(R.id.btn_startscreen)
    TextView btnStartscreen;
    @BindView(R.id.btn_delete)
    TextView btnDelete;
    private OnLookListBean onLookBean;
    private String playId;
    private View rootView;
    @BindView(R.id.tv_lookerNum)
    TextView tvLookerNum;
    @BindView(R.id.btn_invitelook)
    TextView btnInvitelook;

    private ScanFailDialog scanFailDialog;
    private OnPlayInviteDialog inviteDialog;
    /**
     * Intent keys shared with the invite screens, which receive the play id, desktop name and
     * topic under them.
     */
    public static String EXTRA_PLAY_ID = "playId";
    public static String EXTRA_DESKTOP_NAME = "desktopName";
    public static String EXTRA_TOPIC = "topic";

    /**
     * Handles the back button, start, invite and delete clicks.
     */
    @OnClick({com.yunbiaoju.online.R.id.toolbar_back, R.id.btn_startscreen, R.id.btn_invitelook, R.id.btn_delete})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_delete) {
            confirmDelete();
        } else if (id == R.id.btn_invitelook) {
            showInviteDialog();
        } else if (id == R.id.btn_startscreen) {
            startScreen();
        } else if (id == com.yunbiaoju.online.R.id.toolbar_back) {
            finish();
        }
    }

    /**
     * Reuses one dialog instance. The option callback is set again before each show.
     */
    private void showInviteDialog() {
        if (inviteDialog == null) {
            inviteDialog = new OnPlayInviteDialog();
        }
        inviteDialog.setDesktopToolbarClickListener(this::handleInviteOption);
        inviteDialog.show(getSupportFragmentManager(), "OnPlayInviteDialog");
    }

    /**
     * Option ids that match none of the three choices are ignored.
     */
    private void handleInviteOption(int id) {

        if (id == R.id.qr_code) {
            showQrCode();
        } else if (id == R.id.tv_chat) {
            shareConversation();
        } else if (id == R.id.tv_contact) {
            selectContact();
        }
    }

    /**
     * subject is set only by refreshView from a loaded bean. Until then, sharing logs an error and
     * does nothing.
     */
    private void shareConversation() {
        if (!TextUtils.isEmpty(subject)){
            Intent intent = new Intent(OnPlayDetailActivity.this, ShareConversationListActivity.class);
            intent.putExtra(this.EXTRA_PLAY_ID,playId);
            intent.putExtra(this.EXTRA_DESKTOP_NAME,desktopName);
            intent.putExtra(this.EXTRA_TOPIC,subject);
            startActivity(intent);
        }else {
            Log.e(TAG,"subject is null");
        }

    }

    private void selectContact() {
        if (!TextUtils.isEmpty(subject)){
            Intent intent = new Intent(OnPlayDetailActivity.this, LooplaySelectcontactActivity.class);
            intent.putExtra(this.EXTRA_PLAY_ID,playId);
            intent.putExtra(this.EXTRA_DESKTOP_NAME,desktopName);
            intent.putExtra(this.EXTRA_TOPIC,subject);
            startActivity(intent);
        }else {
            Log.e(TAG,"subject is null");
        }

    }

    /**
     * Needs only the play id, so it does not wait for the bean.
     */
    private void showQrCode() {
        Intent intent = new Intent(OnPlayDetailActivity.this, ShowShareCloudAccountQRCodeActivity.class);
        intent.putExtra(EXTRA_PLAY_ID,playId);
        startActivity(intent);
    }

    /**
     * Binds the views before anything touches them. The passed bean is drawn at once, and
     * loadOnLookInfo then replaces it with fetched data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_onplay_detail, null, false);
        setContentView(rootView);
        ButterKnife.bind(this, rootView);
        int topBarColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        llbgTab.setBackgroundColor(topBarColor);

        onLookBean = (OnLookListBean) getIntent().getSerializableExtra("onLookItem");
        playId = getIntent().getStringExtra(EXTRA_PLAY_ID);
        // An explicit play-id extra wins. The bean's id is used only when that extra is blank.
        if (StringUtils.isBlank(playId)&&onLookBean!=null){
            playId = onLookBean.getId();
        }
        refreshView();
        bindClickListeners();
        loadOnLookInfo();
    }

    /**
     * Redraws from the current bean each time the activity returns to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshView();
    }

    /**
     * Also caches subject and desktopName, which the invite actions read.
     */
    private void refreshView() {
        if (onLookBean == null) {
            return;
        }
        subject = onLookBean.getSubject();
        desktopName = onLookBean.getDesktop_name();
        titleTxt.setText(getString(R.string.playstate_title));
        tvTopic.setText(subject);
        long lxStart = onLookBean.getPre_start_at();
        tvStartTime.setText(StringUtils.longToDateStr(lxStart));
        long lxEnd = onLookBean.getPre_end_at();
        tvEndTime.setText(StringUtils.longToDateStr(lxEnd));
        tvTimeLong.setText(StringUtils.handleTimeLong(onLookBean.getHost_duration()));
        tvState.setText(getStateText(onLookBean.getHost_status()));
        tvDeskName.setText(desktopName);
        // A positive audience count is shown as the number. Otherwise the field shows an invite
        // prompt, and tapping it opens the invite dialog.
        if (StringUtils.isNotBlank(onLookBean.getOnline_audience_num())&&Integer.parseInt(onLookBean.getOnline_audience_num())>0){
            tvLookerNum.setText(onLookBean.getOnline_audience_num());
        }else {
            tvLookerNum.setText(getResources().getString(R.string.desktop_live_click_invite));
            tvLookerNum.setOnClickListener(this::onLookerNumClick);
        }
        // Statuses 1 and 3, and any other value, get the same editable layout. Only status 2 locks
        // it.
        if (onLookBean.getHost_status() == 1) {
            tvTopic.setClickable(true);
            tvStartTime.setClickable(true);
            tvEndTime.setClickable(true);
            btnStartscreen.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.VISIBLE);
        } else if (onLookBean.getHost_status() == 2) {
            tvTopic.setClickable(false);
            tvStartTime.setClickable(false);
            tvEndTime.setClickable(false);
            btnStartscreen.setVisibility(View.GONE);
            btnDelete.setVisibility(View.GONE);
        } else {
            tvTopic.setClickable(true);
            tvStartTime.setClickable(true);
            tvEndTime.setClickable(true);
            btnStartscreen.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.VISIBLE);
        }

    }
    private void onLookerNumClick(View view) {
        showInviteDialog();
    }

    private void bindClickListeners() {
        tvTopic.setOnClickListener(this::onTopicClick);
        tvStartTime.setOnClickListener(this::onStartTimeClick);
        tvEndTime.setOnClickListener(this::onEndTimeClick);

    }





    /**
     * Sends the current topic text so the edit screen starts from it.
     */
    private void onTopicClick(View view) {
        Intent intent = new Intent(OnPlayDetailActivity.this, EditScreenTopicActivity.class);
        intent.putExtra("playId", playId);
        intent.putExtra("topicStr", tvTopic.getText().toString());
        startActivityForResult(intent, REQUEST_EDIT_TOPIC);
    }

    /**
     * 点击开始时间
     *
     * @param view view
     */
    private void onStartTimeClick(View view) {
        // Both time clicks open the same editor with both current times, as shown text.
        Intent intent = new Intent(OnPlayDetailActivity.this, ComEditTimeActivity.class);
        intent.putExtra("playId", playId);
        intent.putExtra("startTimeStr", tvStartTime.getText().toString());
        intent.putExtra("endTimeStr", tvEndTime.getText().toString());
        startActivityForResult(intent, REQUEST_EDIT_TIME);
    }

    /**
     * 点击结束时间
     *
     * @param view view
     */
    private void onEndTimeClick(View view) {
        Intent intent = new Intent(OnPlayDetailActivity.this, ComEditTimeActivity.class);
        intent.putExtra("playId", playId);
        intent.putExtra("startTimeStr", tvStartTime.getText().toString());
        intent.putExtra("endTimeStr", tvEndTime.getText().toString());
        startActivityForResult(intent, REQUEST_EDIT_TIME);
    }




    /**
     * The scanner opens only through this callback, which is passed to the base-class camera
     * check.
     */
    private void startScreen() {
        checkMeetingAndVideoCallCameraStatusBridge(this::openScanQrCode);

    }

    /**
     * Sends the allowed code types and a business info map holding the play id and desktop name.
     * The scan result comes back under request code 100.
     */
    private void openScanQrCode() {
        if (onLookBean == null) {
            return;
        }
        Intent intent = new Intent(this, ScanExplicitQrCodeActivity.class);
        intent.putExtra("types", ListUtils.asArrayList(new String[]{"10", "37"}));
        HashMap<String, Object> info = new HashMap<>();
        info.put("business_type","5");
        info.put("business_id",playId);
        info.put("login_user", onLookBean.getDesktop_name());
        intent.putExtra("info", info);

        startActivityForResult(intent, 100);
    }



    private void deleteLook(DialogInterface dlg, int which) {
        // Deletes by the bean's id when a bean is present, otherwise by playId.
        onLookService.deleteLook("" + (onLookBean != null ? onLookBean.getId() : playId), this::onDeleteSuccess, this::handleBizError);

    }

    /**
     * The session is deleted only after the user confirms.
     */
    private void confirmDelete() {
        DialogAlertUtil.confirm(this, R.string.delete_onlook_title, getString(R.string.deletescreen_hint), this::deleteLook);
    }

    /**
     * Closes the detail screen once the server confirms the delete.
     */
    private void onDeleteSuccess() {
        displayToast(getString(R.string.deletelook_suc));
        finish();
    }

    /**
     * Any status outside 1 to 3 gives an empty label.
     */
    private String getStateText(int state) {
        switch (state) {
            case 1:
                return getString(R.string.playstate_preplay);
            case 2:
                return getString(R.string.playstate_playing);
            case 3:
                return getString(R.string.playstate_end);
            default:
                return "";
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The scan failure is checked before the RESULT_OK test, because it arrives as result code
        // 101 and would be dropped otherwise.
        if (requestCode == 100 && resultCode == 101) {
            showScanFailDialog();
            return;
        }
        if (resultCode != RESULT_OK) {
            return;
        }

        // A successful topic or time edit reloads from the server instead of applying the returned
        // data locally.
        switch (requestCode) {
            case REQUEST_EDIT_TOPIC:
            case REQUEST_EDIT_TIME:
                loadOnLookInfo();
                break;
        }
    }


    /**
     * Shows a loading dialog, and each of the two callbacks dismisses it.
     */
    private void loadOnLookInfo() {
        showLoadingDialog();
        onLookService.getOnLookInfo(playId, this::onInfoLoaded, this::onInfoLoadFailed);
    }

    /**
     * Replaces the bean passed in the intent, so later actions use the fetched data.
     */
    private void onInfoLoaded(OnLookListBean bean) {
        dismissLoadingDialog();
        this.onLookBean = bean;
        refreshView();
    }

    private void onInfoLoadFailed(int errCode, String errMsg) {
        dismissLoadingDialog();
        handleBizError(errCode, errMsg);
    }

    /**
     * Reuses one dialog instance across failed scans.
     */
    private void showScanFailDialog() {
        if (scanFailDialog == null) {
            scanFailDialog = new ScanFailDialog();
        }
        scanFailDialog.show(this.getSupportFragmentManager(), "scanFailDialog");
    }

}
