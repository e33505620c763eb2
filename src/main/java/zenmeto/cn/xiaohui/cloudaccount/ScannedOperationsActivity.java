/*
 * Shows the actions a user can take after scanning a code. It picks one of four layouts from the
 * salable-version flag and the "T" extra. The flows take the scan extras ("k", the scanned code,
 * and "T") from this activity's own intent. Cloud account and H5 logins retarget that intent and
 * wait for a result, and the space-type login calls SendScanDataService through an RxJava stream.
 * The send-file action opens a bottom popup whose picker result goes to
 * SendingFile2XiaoZhiActivity; successful logins finish this screen, while backing out or a login
 * error sends a cancelScan message.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Log;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.codedigger.CodeDiggerActivity;
import zenmeto.cn.xiaohui.im.FileSizeUnitDisplay;
import zenmeto.cn.xiaohui.im.filepicker.FilePickerActivity;
import zenmeto.cn.xiaohui.im.filepicker.Utils;
import zenmeto.cn.xiaohui.scan.SendScanDataService;
import zenmeto.cn.xiaohui.scan.deallogin.VisitLocationResult;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.ImageGridActivity;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.user.model.SkinEntity;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.com.xhbizlib.utils.BizConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫码结果，响应扫码后的相关的操作
 */
public class ScannedOperationsActivity extends BaseNeedLoginBizActivity {
    private String logTag = "ScannedOperationsActivity";
    /**
     * Holds the most recent send-file popup so dismissPopup can close it; each showSendFilePopup
     * call replaces it with a new instance.
     */
    private PopupWindow popupWindow;
    /**
     * Rows of the popup currently shown; they are reassigned on every inflation, and
     * bindPopupClicks reads them, so they must be found first.
     */
    private LinearLayout sendFileLayout, sendImageLayout, emptyLayout, cancelLayout;
    private View rootView;
    /**
     * Set from the "T" extra inside getLayoutResId; only the value "36" changes which layout is
     * chosen.
     */
    String operationType;
    @BindView(R.id.login_desktop)
    @Nullable
    ImageView loginDesktop;
    @BindView(R.id.login_desktop_group)
    @Nullable
    ImageView loginDesktopGroup;
    @BindView(R.id.login_siteaccount)
    @Nullable
    ImageView loginSiteaccount;
    @BindView(R.id.open_deskfile)
    @Nullable
    ImageView openDeskfile;
    @BindView(R.id.access_desktop_live)
    @Nullable
    ImageView accessDesktopLive;
    @BindView(R.id.login_ssh)
    @Nullable
    ImageView loginSsh;
    @BindView(R.id.login_vnc)
    @Nullable
    ImageView loginVnc;
    @BindView(R.id.login_h5_xiao_hui)
    @Nullable
    ImageView loginH5XiaoHui;
    @BindView(R.id.login_video_meeting)
    @Nullable
    ImageView loginVideoMeeting;
    @BindView(R.id.send_file)
    @Nullable
    ImageView sendFile;
    @BindView(R.id.login_yiyun_new_space)
    @Nullable
    ImageView loginNewSpace;
    @BindView(R.id.iv_login_codedigger)
    @Nullable
    ImageView ivLoginCodeDigger;
    /**
     * Created in onCreate and asked to finish its activity in onDestroy.
     */
    VisitLocationResult visitLocationResult;


    private final String scanTypeA  = "15";
    private final String newSpaceType  = "19";


    /**
     * Starts this screen without any scan extras; when stable is true it sets "T" to "36", which
     * makes getLayoutResId pick one of the limited layouts.
     */
    public static void goActivity(Context context, boolean stable) {
        Intent intent = new Intent(context, ScannedOperationsActivity.class);
        if (stable ){
            intent.putExtra("T","36");
        }
        context.startActivity(intent);
    }


    /**
     * Reads the flag from the current user, so a logged-in user must exist before onCreate runs.
     */
    private boolean isSalableVersionEnabled(){
        return UserService.getInstance().getCurrentUser().isSalableVersionEnable();
    }


    /**
     * Chooses among four layouts from two inputs. For example, salable enabled with T equal to
     * "36" gives activity_scan_limited_stable_operations, and salable disabled with T absent gives
     * activity_scan_operations_revision. It also stores T in operationType as a side effect.
     */
    private int getLayoutResId(){
        operationType = getIntent().getStringExtra("T");

        if (isSalableVersionEnabled()){
            return "36".equals(operationType)? R.layout.activity_scan_limited_stable_operations:R.layout.activity_scan_stable_operations;
        }
        return "36".equals(operationType)? R.layout.activity_scan_limited_operations:R.layout.activity_scan_operations_revision;
    }
    @Override
    protected void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layout = getLayoutResId();
        // The inflated root is kept because showSendFilePopup anchors the popup to it.
        rootView = LayoutInflater.from(this).inflate(layout,null,false);
        setContentView(rootView);
        visitLocationResult = new VisitLocationResult(this);

        // Head and title may be absent from some layouts, so both are null-checked before styling;
        // the bar color comes from the current skin.
        View headLayout = findViewById(R.id.llHead);
        if (headLayout != null) {
            headLayout.setBackgroundColor(CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor()));
        }
        TextView tvTitle = findViewById(com.lc.library.R.id.tvTitle);
        if (tvTitle != null) {
            tvTitle.setText(R.string.cloud_account_choose_one_operation);
        }

        // Each icon present in the chosen layout gets its image from the skin's login function
        // theme, loaded against the application context rather than this activity.
        SkinEntity.LoginFunctionTheme loginFunctionTheme = SkinService.getSkinEntity().getLoginFunctionTheme();
        if (sendFile!=null){
            Glide.with(XiaohuiApp.getApp()).load(loginFunctionTheme.getFunction_send_file()).into(sendFile);
        }

        if (loginDesktop!=null){
            Glide.with(XiaohuiApp.getApp()).load(loginFunctionTheme.getFunction_cloud_desktop()).into(loginDesktop);
        }

        if (loginDesktopGroup!=null){
            Glide.with(XiaohuiApp.getApp()).load(loginFunctionTheme.getFunction_desktop_group()).into(loginDesktopGroup);
        }
        if (loginSiteaccount!=null){
            Glide.with(XiaohuiApp.getApp()).load(loginFunctionTheme.getFunction_browser()).into(loginSiteaccount);
        }
        if (openDeskfile!=null){
            Glide.with(XiaohuiApp.getApp()).load(loginFunctionTheme.getFunction_open_cloud_file()).into(openDeskfile);
        }
        if (accessDesktopLive!=null){
            Glide.with(XiaohuiApp.getApp()).load(loginFunctionTheme.getFunction_same_screen()).into(accessDesktopLive);
        }
        if (loginSsh!=null){
            Glide.with(XiaohuiApp.getApp()).load(loginFunctionTheme.getFunction_ssh()).into(loginSsh);
        }
        if (loginVnc!=null){
            Glide.with(XiaohuiApp.getApp()).load(loginFunctionTheme.getFunction_vnc()).into(loginVnc);
        }
        if (loginH5XiaoHui!=null){
            Glide.with(XiaohuiApp.getApp()).load(loginFunctionTheme.getFunction_webchat()).into(loginH5XiaoHui);
        }
        if (loginVideoMeeting!=null){
            Glide.with(XiaohuiApp.getApp()).load(loginFunctionTheme.getFunction_video_conference()).into(loginVideoMeeting);
        }
        if (loginNewSpace!=null){
            Glide.with(XiaohuiApp.getApp()).load(loginFunctionTheme.getFunction_new_space()).into(loginNewSpace);
        }
        if (ivLoginCodeDigger!=null){
            // Only this icon has a bundled fallback drawable, shown when the themed image fails to
            // load.
            GlideApp.with(XiaohuiApp.getApp()).load(loginFunctionTheme.getFunction_codedigger()).error(R.drawable.icon_codedigger).into(ivLoginCodeDigger);
        }
    }

    /**
     * Tells the scanning side the scan is cancelled, then closes; super is not called, so finish
     * is the only exit step. The back row in the title bar routes here too.
     */
    @Override
    public void onBackPressed() {
        cancelScan();
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Routes each icon to one flow: CloudAccountLoginActivity with a tab tag, the H5 login, the
     * space-type login with type "19", the code digger screen, or the send-file popup.
     */
    @Optional
    @OnClick({R.id.access_desktop_live, R.id.iv_login_codedigger,com.lc.library.R.id.llBack, R.id.login_desktop, R.id.login_desktop_group, R.id.login_h5_xiao_hui, R.id.login_siteaccount,R.id.login_ssh,R.id.login_vnc,R.id.login_video_meeting,R.id.login_yiyun_new_space, R.id.open_deskfile, R.id.send_file})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_login_codedigger:
                openCodeDigger();
                break;
            case com.lc.library.R.id.llBack:
                onBackPressed();
                break;
            case R.id.login_desktop:
                startCloudAccountLogin("desktop");
                break;
            case R.id.login_desktop_group:
                startCloudAccountLogin("desktop_group");
                break;
            case R.id.login_siteaccount:
                startCloudAccountLogin("site_account");
                break;
            case R.id.login_ssh:
                startCloudAccountLogin("ssh_account");
                break;
            case R.id.login_vnc:
                startCloudAccountLogin("vnc_account");
                break;
            case R.id.open_deskfile:
                startCloudAccountLogin("desktop_file");
                break;
            case R.id.access_desktop_live:
                startCloudAccountLogin("same_screen");
                break;
            case R.id.login_h5_xiao_hui:
                openH5Login();
                break;
            case R.id.login_yiyun_new_space:
                loginWithSpaceType(newSpaceType);
                break;
            case R.id.send_file:
                showSendFilePopup();
                break;
            case R.id.login_video_meeting:
                startCloudAccountLogin("video_meeting");
                break;
            default:
                break;
        }
    }

    /**
     * Passes the scanned code "k" and the "T" extra on, and does nothing when the code is null or
     * empty; this screen stays open.
     */
    private void openCodeDigger(){
        Intent intent = getIntent();
        String codeResult = intent.getStringExtra("k");
        String senderId = intent.getStringExtra("T");
        if (!TextUtils.isEmpty(codeResult)){
            CodeDiggerActivity.toCodeDiggerActivity(ScannedOperationsActivity.this,codeResult,senderId);
        }
    }



    /**
     * Reuses this activity's own intent so every scan extra travels along, then adds the tab tag
     * and retargets it. Because the intent object is shared, the tag also stays on this activity's
     * intent for later calls. onActivityResult finishes this screen when request code 6 returns
     * success.
     */
    private void startCloudAccountLogin(String tagKey) {
        Intent intent = getIntent();
        intent.putExtra(BizConstants.selectTabTagKey, tagKey);
        intent.setClass(this, CloudAccountLoginActivity.class);
        startActivityForResult(intent, 6);
    }

    /**
     * Builds a fresh full-width popup at the bottom each time; it is focusable and
     * outside-touchable, so tapping outside or pressing back closes it.
     */
    private void showSendFilePopup() {
        popupWindow = new PopupWindow();
        View view = LayoutInflater.from(this).inflate(R.layout.popwindow_send_file_to_xiaozhi, null, false);
        sendFileLayout = view.findViewById(R.id.li_send_file);
        sendImageLayout = view.findViewById(R.id.li_send_image);
        emptyLayout = view.findViewById(R.id.li_null);
        cancelLayout = view.findViewById(R.id.li_cancel);
        // Must follow the four findViewById calls, since the listeners are attached to those
        // fields.
        bindPopupClicks();
        popupWindow.setContentView(view);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    private void bindPopupClicks() {
        // Both pick rows request storage permission first and pass the picker launch as the
        // callback; NoDoubleClickListener filters repeated taps.
        sendFileLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                requestStoragePermission(() -> pickFileFromStorage());
            }
        });
        sendImageLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                requestStoragePermission(() -> pickImageFromGallery());
            }
        });
        cancelLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                dismissPopup();
            }
        });
        // The empty area of the popup layout behaves like the cancel row.
        emptyLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                dismissPopup();
            }
        });
    }

    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) popupWindow.dismiss();
    }

    /**
     * Single mode is set on the shared ImagePicker singleton before launching; the pick comes back
     * under request code 1.
     */
    private void pickImageFromGallery() {
        ImagePicker.getInstance().setMultiMode(false);
        ImageGridActivity.start(this, new Intent(this, ImageGridActivity.class), 1);
    }

    /**
     * The pick comes back under request code 2 and is handled in onActivityResult.
     */
    private void pickFileFromStorage() {
        Intent i = new Intent(this, FilePickerActivity.class);

        // Single file, no directory creation, file mode
        i.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
        i.putExtra("nononsense.intent.ALLOW_CREATE_DIR", false);
        i.putExtra("nononsense.intent.MODE", 0);

        // Configure initial directory by specifying a String.
        i.putExtra("nononsense.intent.START_PATH", Environment.getExternalStorageDirectory().getAbsolutePath());
        // The limit is 1024 * 1024 * 5 = 5,242,880 bytes, the same threshold sendImageByPath
        // applies to images.
        i.putExtra("nononsense.intent.SIZE_LIMIT", 1024 * 1024 * 5L);

        startActivityForResult(i, 2);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Login results (6 and 311) close this screen on RESULT_OK or result code 10, while the H5
        // result (9) closes it only on RESULT_OK. Codes 1 and 2 carry picked media to send, and
        // any other code goes to the base class.
        switch (requestCode) {
            case 6:
            case 311:
                if (resultCode == Activity.RESULT_OK || resultCode==10) {
                    finish();
                }
                break;
            case 1:
                if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
                    // Only the first item is used, matching single mode; an empty or missing list
                    // is only logged.
                    List<ImageItem> images = (List<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                    if (images != null && images.size() > 0) {
                        ImageItem imageItem = images.get(0);
                        sendImageByPath(imageItem.path);
                    } else {
                        Log.e(logTag, "no image selected");
                    }
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    LogUtils.v(logTag, "data:" + data);
                    // Every returned Uri is converted to a File and sent on its own; with multiple
                    // selection turned off this is normally one file.
                    List<Uri> selectedFiles = Utils.getSelectedFilesFromResult(data);
                    for (Uri uri : selectedFiles) {
                        File file = Utils.getFileForUri(uri);
                        sendSelectedFile(file);
                    }
                }
                break;
            case 9:
                if (resultCode == Activity.RESULT_OK) {
                    finish();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;

        }
    }


    //选择的是图片
    private void sendImageByPath(String selectedImagePath) {
        // A missing file is logged, and one over 5,242,880 bytes gets a toast showing the
        // formatted limit. In both cases the popup stays open; otherwise the sending screen starts
        // and the popup closes.
        File file = new File(selectedImagePath);
        Log.d(logTag, "is file exist::" + file.exists());
        if (!file.exists()) {
            Log.e(logTag, "image no found after selected:" + selectedImagePath);
            return;
        }
        if (file.length() > 1024 * 1024 * 5) {
            String errorMessage = this.getString(R.string.user_im_send_file_quota, FileSizeUnitDisplay.fixFileSizeToDisplayMax2Scale(1024 * 1024 * 5L));
            displayToast(errorMessage);
            return;
        }
        startSendFileActivity(file);
        dismissPopup();
    }


    //选择的是文件
    private void sendSelectedFile(File file) {
        // A null File from the Uri conversion is treated like a missing file and only logged.
        if (file == null || !file.exists()) {
            Log.e(logTag, "file no found after selected:" + file);
            return;
        }
        startSendFileActivity(file);
        dismissPopup();
    }

    /**
     * Forwards the file with the scanned code under "key" and the T extra; no result is requested,
     * so this screen stays open behind the sending screen.
     */
    private void startSendFileActivity(File file) {
        Intent intent = getIntent();
        String codeResult = intent.getStringExtra("k");
        String senderId = intent.getStringExtra("T");
        Intent sendingIntent = new Intent(this, SendingFile2XiaoZhiActivity.class);
        sendingIntent.putExtra(SendingFile2XiaoZhiActivity.FILE_EXTRA_KEY, file);
        sendingIntent.putExtra("key", codeResult);
        sendingIntent.putExtra("T", senderId);
        startActivity(sendingIntent);
    }


    /**
     * Retargets the shared intent so the H5 login receives the same scan extras; its result
     * returns under request code 9.
     */
    private void openH5Login() {
        Intent intent = getIntent();
        intent.setClass(this, LoginH5XiaoHuiActivity.class);
        startActivityForResult(intent, 9);
    }


    /**
     * Shows the loading dialog, runs doLogin on the io scheduler and delivers its single Boolean
     * to dealLoginResult on the main thread. The current chat server id is turned into a string to
     * travel with the login. The subscription is kept in compositeDisposable.
     */
    private void loginWithSpaceType(String spaceType) {
        Intent intent = getIntent();
        String codeResult = intent.getStringExtra("k");
        String senderId = intent.getStringExtra("T");
        String scanServerId = String.valueOf(ChatServerService.getInstance().getCurrentChatServerId());
        showLoadingDialog();
        Disposable disposable = Observable.<Boolean>unsafeCreate(emitter -> doLogin(senderId,codeResult, spaceType,scanServerId,emitter)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::dealLoginResult);
        compositeDisposable.add(disposable);
    }
    /**
     * Turns the callback API into one emission: success emits true, while failure first passes
     * code and message to handleBizError and then emits false. Either way the stream completes
     * after one value.
     */
    private void doLogin(String senderId,String codeResult, String loginType,String scanServerId,Observer<? super Boolean> emitter) {
        SendScanDataService.getInstance().loginWithSubType(senderId,codeResult, loginType,scanServerId,null,null, () -> {
            emitter.onNext(true);
            emitter.onComplete();
        }, (code, message) -> {
            handleBizError(code,message);
            emitter.onNext(false);
            emitter.onComplete();
        });

    }

    /**
     * Hides the loading dialog for both outcomes; only true shows the success toast, sets
     * RESULT_OK and closes. On false the screen stays open, and error reporting is left to
     * handleBizError.
     */
    private void dealLoginResult(Boolean result) throws Exception {
        dismissLoadingDialog();
        if (result) {
            displayToast(R.string.login_success);
            setResult(Activity.RESULT_OK);
            finish();
        }
    }


    /**
     * Sends {"action":"cancelScan"} for the scanned code "k"; both callbacks are empty methods, so
     * the outcome is not acted on, and a JSONException is swallowed.
     */
    private void cancelScan() {
        Intent intent = getIntent();
        String codeResult = intent.getStringExtra("k");
        try {
            JSONObject object = new JSONObject();
            object.put("action", "cancelScan");
            SendScanDataService.getInstance().send(codeResult, object.toString(),
                    () -> {
                        onCancelSuccess();
                    }, (errorCode, message) -> {
                        onCancelError(errorCode, message);
                    });
        } catch (JSONException e) {
        }
    }

    private static void onCancelSuccess() {
    }

    private static void onCancelError(int errorCode, String message) {
    }

    @Override
    protected void handleOtherError(int errorCode, String errorMessage) {
        // Shows the server message, or a default text meaning login failed when the message is
        // null or empty, then finishes and sends the scan cancel.
        showToast(TextUtils.isEmpty(errorMessage) ? "登录失败" : errorMessage);
        finish();
        cancelScan();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the construction in onCreate and runs before the base class teardown.
        visitLocationResult.finishActivity();
        super.onDestroy();
    }
}
