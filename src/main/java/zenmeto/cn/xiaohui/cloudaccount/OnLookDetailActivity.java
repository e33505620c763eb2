/*
 * Shows one on-look session, keeps its details current, and lets the user delete it, open its play
 * URL or scan a QR code for it. onCreate reads the session bean and id from the launching intent,
 * renders whatever bean it has, and starts a repeating task that fetches fresh info from
 * OnLookService; each reply replaces onLookBean and re-renders the views. The three buttons go
 * through onClick to a confirm-then-delete flow, a web screen, or a scan screen whose failure
 * result opens a dialog. The watch and scan buttons are enabled only while the host status is 2.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.utils.ThreadExecutorUtil;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.dialog.ScanFailDialog;
import zenmeto.cn.xiaohui.model.OnLookListBean;
import zenmeto.cn.xiaohui.scan.ScanExplicitQrCodeActivity;
import zenmeto.cn.xiaohui.system.BaseTitleActivity;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class OnLookDetailActivity extends BaseTitleActivity {
    /**
     * Latest session data: it starts as the intent's "onLookItem" extra, may be null, and is
     * replaced by each periodic fetch.
     */
    private OnLookListBean onLookBean;
    @BindView(R.id.tv_playerName)
    TextView tvPlayerName;
    @BindView(R.id.tv_topic)
    TextView tvTopic;
    @BindView(R.id.tv_deskName)
    TextView tvDeskName;
    @BindView(R.id.tv_startTime)
    TextView tvStartTime;
    @BindView(R.id.tv_endTime)
    TextView tvEndTime;
    @BindView(R.id.tv_state)
    TextView tvState;
    @BindView(R.id.tv_timeLong)
    TextView tvTimeLong;
    @BindView(R.id.tv_lookerNum)
    TextView tvLookerNum;
    @BindView(R.id.btn_scanelook)
    TextView btnScanelook;
    @BindView(R.id.btn_quicklook)
    TextView btnQuicklook;
    @BindView(R.id.btn_deletelook)
    TextView btnDeletelook;
    private OnLookService onLookService;
    /**
     * Session id used for fetching, for scanning and as the delete fallback; the intent's
     * PLAY_ID_KEY extra takes priority over the bean's id.
     */
    private String playId;
    public static String PLAY_ID_KEY= "playId";
    /**
     * Created on the first scan failure and reused after that.
     */
    private ScanFailDialog scanFailDialog;

    public OnLookDetailActivity() {
        // The service is fetched at construction, so the field is set before onCreate and the
        // periodic task use it.
        this.onLookService = OnLookService.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initContentView(getString(R.string.onlook_desktop), R.layout.activity_onlook_detailservice));
        onLookBean = (OnLookListBean) getIntent().getSerializableExtra("onLookItem");
        playId = getIntent().getStringExtra(PLAY_ID_KEY);
        // Example: an intent with a blank playId and a bean whose id is "7" ends with playId "7";
        // with no bean and no id, playId stays blank.
        if(StringUtils.isBlank(playId) && onLookBean != null){
            playId = onLookBean.getId();
        }
        // refresh the look info every 20 seconds
        Disposable disposable = ThreadExecutorUtil.getInstance().getIoPoolScheduler()
                .schedulePeriodicallyDirect(new UpdateLookInfoTask(), 0L, 20000L, TimeUnit.MILLISECONDS);
        // A zero initial delay starts the first fetch at once, on the IO pool scheduler rather
        // than the main thread; the handle is kept in compositeDisposable so the repeating task
        // can be cancelled through it.
        compositeDisposable.add(disposable);
        // Renders the intent-supplied bean without waiting for the first fetch, and does nothing
        // if there is none.
        refreshDetailViews();
    }

    private class UpdateLookInfoTask implements Runnable {

        @Override
        public void run() {
            // Fetches by the current playId on each run; a reply goes to updateLookBean and an
            // error goes to the activity's handleBizError.
            onLookService.getOnLookInfo(playId, this::updateLookBean,OnLookDetailActivity.this::handleBizError);
        }

        private void updateLookBean(OnLookListBean onLookListBean) {
            OnLookDetailActivity.this.onLookBean = onLookListBean;
            refreshDetailViews();
        }
    }


    @OnClick({R.id.btn_deletelook, R.id.btn_quicklook, R.id.btn_scanelook})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_deletelook:
                bindClickListeners();
                break;
            case R.id.btn_quicklook:
                openQuickLook();
                break;
            case R.id.btn_scanelook:
                onScanClick();
                break;
        }
    }

    private void bindClickListeners() {
        // The listener sends the delete request; success shows a toast and closes this screen, and
        // failure is passed to handleBizError.
        DialogAlertUtil.confirm(this, R.string.delete_onlook_title, getString(R.string.deletelook_hint), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletes by onLookBean's id when it is loaded, otherwise by playId.
                onLookService.deleteLook((onLookBean != null ? onLookBean.getId() : playId) + "",this::onDeleteSuccess,this::onDeleteError);
            }

            private void onDeleteError(int code, String message) {
                handleBizError(code,message);
            }

            private void onDeleteSuccess() {
                displayToast(getString(R.string.deletelook_suc));
                finish();
            }
        });
    }

    private void openQuickLook() {
        // Hands the session's play_url to ScreenLookWebActivity under the "url" key.
        Intent intent = new Intent(this, ScreenLookWebActivity.class);
        // Needs a loaded onLookBean.
        intent.putExtra("url", onLookBean.getPlay_url());
        startActivity(intent);
    }

    private void refreshDetailViews() {
        if(onLookBean == null){
            return;
        }
        tvTopic.setText(onLookBean.getSubject());
        long pre_start_at = this.onLookBean.getPre_start_at();
        long pre_end_at = this.onLookBean.getPre_end_at();
        tvStartTime.setText(StringUtils.longToDateStr(pre_start_at));
        tvEndTime.setText(StringUtils.longToDateStr(pre_end_at));
        tvTimeLong.setText(StringUtils.handleTimeLong(this.onLookBean.getHost_duration()));
        tvState.setText(getStateText(onLookBean.getHost_status()));
        tvDeskName.setText(onLookBean.getDesktop_name());
        tvPlayerName.setText(onLookBean.getHost_nick_name());
        // Shows the audience count only when it is non-blank and parses above zero; for example
        // "5" shows 5, while "0" or a blank value shows "0".
        if(StringUtils.isNotBlank(onLookBean.getOnline_audience_num()) && Integer.parseInt(onLookBean.getOnline_audience_num()) > 0 ){
            tvLookerNum.setText(onLookBean.getOnline_audience_num());
        }else{
            tvLookerNum.setText("0");
        }
        // Status 2 maps to the playing text in getStateText; watching and scanning are enabled
        // only then and disabled for every other status.
        if(onLookBean.getHost_status() == 2){
            btnScanelook.setEnabled(true);
            btnQuicklook.setEnabled(true);
        }else{
            btnScanelook.setEnabled(false);
            btnQuicklook.setEnabled(false);
        }

    }

    /**
     * Maps status 1, 2 and 3 to the pre-play, playing and ended strings; any other value yields an
     * empty string.
     */
    private String getStateText(int state) {
        switch (state) {
            case 1:
                return (getString(R.string.playstate_preplay));
            case 2:
                return (getString(R.string.playstate_playing));
            case 3:
                return (getString(R.string.playstate_end));
        }
        return "";
    }

    private void onScanClick() {
        // startScanQrCode is passed as a callback to the inherited check rather than called
        // directly.
        checkMeetingAndVideoCallCameraStatusBridge(() -> startScanQrCode());
    }

    private void startScanQrCode() {
        Intent intent = new Intent(OnLookDetailActivity.this,
                ScanExplicitQrCodeActivity.class);
        // Request extras: "types" holds the two code-type strings, and "info" carries
        // business_type "5", the session id as business_id and the desk name as login_user.
        intent.putExtra("types", ListUtils.asArrayList(new String[]{"10", "37"}));
        HashMap<String,String> map = new HashMap<>();
        map.put("business_type","5");
        map.put("business_id",playId+"");
        map.put("login_user",onLookBean.getDesktop_name());
        intent.putExtra("info",map);
        // Request code 100 is the value onActivityResult matches.
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            // Result code 101 from the scan screen opens the failure dialog; other result codes
            // are ignored.
            if (resultCode== 101) {
                showScanFailDialog();
            }
        }
    }

    private void showScanFailDialog() {
        if(scanFailDialog == null){
            scanFailDialog  = new ScanFailDialog();
        }
        // Shown under the tag "scanFailDialog" through the support fragment manager.
        scanFailDialog.show(getSupportFragmentManager(),"scanFailDialog");
    }
}
