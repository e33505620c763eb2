/*
 * Uploads a file passed in the intent, then reports it through the scan-data service, showing
 * progress and a cancel-or-resend button. onCreate reads the File and the "key" and "T" extras and
 * starts the upload, registering this activity for progress and cancel queries. On success,
 * onUploadSuccess sends the uploaded URL and the file name onward. A failure of either the upload
 * or that follow-up call ends in showSendFailed, which sets sendFailed so the single button turns
 * from cancel into resend. Leaving by the back row or by cancelling always opens MainActivity and
 * finishes this screen.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.Lmsg;
import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.io.File;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.smack.FileInfo;
import zenmeto.cn.xiaohui.im.smack.FileUploaderService;
import zenmeto.cn.xiaohui.main.MainActivity;
import zenmeto.cn.xiaohui.scan.SendScanDataService;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ProgressRequestBody;

public class SendingFile2XiaoZhiActivity extends BaseNeedLoginBizActivity implements ProgressRequestBody.ProgressListener {
    private String tag = "SendingFile2XiaoZhiActivity";
    @BindView(com.lc.library.R.id.llBack)
    LinearLayout toolbarBack;
    @BindView(com.lc.library.R.id.tvTitle)
    TextView titleTxt;
    @BindView(com.lc.library.R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.fileTypeIcon)
    ImageView fileTypeIcon;
    @BindView(com.yunbiaoju.online.R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.sending_desc)
    TextView sendingDesc;
    @BindView(R.id.operation_btn)
    Button operationBtn;
    @BindView(R.id.tv_discription)
    TextView tvDiscription;
    private File file;
    /**
     * Returned by isCancel to the uploader, which receives this activity as its progress listener.
     */
    private boolean cancelled;
    /**
     * Decides what the operation button does: true means the next press resends, false means it
     * cancels.
     */
    private boolean sendFailed;
    /**
     * Sent with both the send-file request and the login-feedback request.
     */
    private String extraKey;
    private String sendType;
    /**
     * Intent extra name under which callers put the File to send.
     */
    public static String FILE_EXTRA_KEY = "FILE";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sending_file_to_xiaozhi);
        ButterKnife.bind(this);
        Lmsg.i(tag,"----------");
        int buttonColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        operationBtn.setBackgroundColor(buttonColor);
        titleTxt.setText(R.string.cloud_account_title_sending_file_to_xiaozhi);
        Intent intent = getIntent();
        file = (File) intent.getSerializableExtra(FILE_EXTRA_KEY);
        extraKey = intent.getStringExtra("key");
        sendType = intent.getStringExtra("T");
        FileUploaderService fileUploaderService = FileUploaderService.getInstance();
        progressBar.setVisibility(View.VISIBLE);
        // Names longer than 35 characters are cut to their first 35 characters plus "...". A
        // 40-character name becomes 35 characters and an ellipsis; a name of 35 or fewer is shown
        // whole.
        tvDiscription.setText(getString(R.string.sendfiletoxiaozhi_sending, file.getName().length() > 35 ? file.getName().substring(0, 35) + "..." : file.getName()));
        startUpload(fileUploaderService);
    }

    private void startUpload(FileUploaderService fileUploaderService) {
        // The last argument registers this activity as the ProgressListener, so progress and
        // cancel queries for this upload come to updateProgress and isCancel.
        fileUploaderService.withProgressPostFile(file, true, this::onUploadSuccess, this::onUploadFailed, this);
    }

    private void onUploadSuccess(FileInfo fileInfo) {
        Lmsg.i(tag, "uploadfile success callBack");
        // The fixed "6" and "0" arguments are passed as they stand. Success shows the sent state;
        // failure goes through onLoginFailed.
        SendScanDataService.getInstance().loginActionForSendFile(sendType,
                extraKey
                , "6"
                , "0"
                , fileInfo.getUrl()
                , file.getName(),
                this::showUploadSuccess
                , this::onLoginFailed);
    }

    private void showUploadSuccess() {
        tvDiscription.setText(file.getName().length() > 35 ? file.getName().substring(0, 35) + "..." : file.getName());
        operationBtn.setVisibility(View.GONE);
        sendingDesc.setText(getString(R.string.upload_toxiaozhi_success));
    }

    private void onLoginFailed(int errorCode, String errorMsg) {
        showToast(errorMsg);
        Lmsg.i(tag, "login fail callBack" + errorCode + "    " + errorMsg);
        // The failure view changes widgets, so it is posted to the UI thread.
        runOnUiThread(this::showSendFailed);
    }

    private void onUploadFailed(int errorCode, String errorMsg) {
        showSendFailed();
    }

    @OnClick( {com.lc.library.R.id.llBack, R.id.operation_btn})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == com.lc.library.R.id.llBack) {
              startActivity(new Intent(this,MainActivity.class));
              finish();
        } else if (id == R.id.operation_btn) {
                // After a failure, a press resets both flags, the failed colours and the drawable,
                // then uploads the same file again from the start.
                if (sendFailed) {
                    sendFailed = false;
                    cancelled = false;
                    tvDiscription.setTextColor(getResources().getColor(R.color.colorTitle));
                    sendingDesc.setTextColor(getResources().getColor(R.color.colorTitle));
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.pg));
                    startUpload(FileUploaderService.getInstance());
                    operationBtn.setText(R.string.cloud_account_sending_file_to_xiaozhi_cancel);
                } else {
                    // Setting cancelled lets the uploader see the cancel through isCancel before
                    // the screen is left.
                    cancelled = true;
                    displayToast(R.string.cancel_filttoxiaozhi);
                    startActivity(new Intent(this,MainActivity.class));
                    finish();
                }
        }
    }


    @Override
    public void updateProgress(long uploadedBytes) {
        // The percent is the uploaded share of the file size, truncated: 512 of 2048 bytes gives
        // 0.25 * 100 = 25, and 2047 of 2048 gives 99. With a file length of 0 and zero bytes
        // uploaded, the division gives NaN, which casts to 0.
        int percent = (int) (((double) uploadedBytes / file.length()) * 100);
        // Only the text update is posted to the UI thread; the bar's progress is set directly on
        // the thread that reported it.
        runOnUiThread(() -> showProgress(percent));
        progressBar.setProgress(percent);
    }

    private void showProgress(int progress) {
        sendingDesc.setVisibility(View.VISIBLE);
        sendingDesc.setText(getString(R.string.percent_str, progress));
    }

    @Override
    public boolean isCancel() {
        return cancelled;
    }


    /**
     * Asks the scan-data service for feedback on the same key. Success shows the same sent state
     * as an upload success; failure shows the resend state.
     */
    public void getLoginFeedback() {
        Lmsg.i(tag, "getLoginFeedback  ");
        SendScanDataService.getInstance().getLoginFeedback(extraKey
                , this::showLoginFeedbackSuccess
                , this::onLoginFeedbackFailed);
    }

    private void showLoginFeedbackSuccess() {
        tvDiscription.setText(file.getName().length() > 35 ? file.getName().substring(0, 35) + "..." : file.getName());
        operationBtn.setVisibility(View.GONE);
        sendingDesc.setText(getString(R.string.upload_toxiaozhi_success));
    }

    private void onLoginFeedbackFailed(int errorCode, String errorMsg) {
        showSendFailed();
    }

    /**
     * Leaves the progress bar at its last value but switches it to the red drawable. The button
     * text now offers a resend, and sendFailed makes the next press retry.
     */
    private void showSendFailed() {
        sendFailed = true;
        sendingDesc.setText(getString(R.string.sendfiletoxiaozhi_sendfail, file.getName().length() > 35 ? file.getName().substring(0, 35) + "..." : file.getName()));
        sendingDesc.setTextColor(getResources().getColor(R.color.colorPrimary));
        operationBtn.setText(R.string.resend_filttoxiaozhi);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.pg_red));
    }
}
