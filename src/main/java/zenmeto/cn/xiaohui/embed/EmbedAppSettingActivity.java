/*
 * Shows the outer account bound to one embedded app and offers three actions: going back,
 * unbinding after a confirm dialog, and a bottom popup that either opens a FreeRDP plugin session
 * or starts a QR-scan login. The EmbedmentInfo read from the launching intent is shared state that
 * unbinding, the remote desktop and scan login all read. A successful unbind through
 * EmbedAppService returns result code 116 and closes the screen. The popup is rebuilt on every
 * opening, and its option rows share one listener that dismisses it before acting.
 */
package zenmeto.cn.xiaohui.embed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.Log;
import com.qihoo360.replugin.RePlugin;

import java.util.HashMap;

import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.scan.ScanExplicitQrCodeActivity;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class EmbedAppSettingActivity extends BaseNeedLoginBizActivity {
    /**
     * Intent extra key under which the caller passes the Serializable EmbedmentInfo read in
     * onCreate.
     */
    public static final String EXTRA_EMBED_APP_INFO = "embedAppInfo";
    private EmbedmentInfo embedmentInfo;
    private PopupWindow popupWindow;

    @BindView(R.id.embed_app_account_title)
    TextView tvAppName;
    @BindView(R.id.embed_app_account)
    TextView tvAppAccount;
    private View rootView;
    private View accessDesktopView;
    private View scanLoginView;
    private View nullView;
    private View cancelView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root view is kept because showPopupWindow anchors the popup to it.
        rootView = LayoutInflater.from(this).inflate( R.layout.activity_embedapp_setting, null,false);
        setContentView(rootView);
        Intent intent = getIntent();
        // Without this extra the labels keep their layout text, but the action handlers below
        // still read embedmentInfo, so callers are expected to supply it.
        embedmentInfo = (EmbedmentInfo) intent.getSerializableExtra(EXTRA_EMBED_APP_INFO);
        if(embedmentInfo!=null){
            // The app name is formatted into the embedapp_outer_account string, and the outer id
            // is shown as the account.
            tvAppName.setText(getString(R.string.embedapp_outer_account,embedmentInfo.getName()));
            tvAppAccount.setText(embedmentInfo.getOuterId());
        }
    }

    /**
     * One handler serves three views. The toolbar back id comes from a different R class than the
     * two rows.
     */
    @OnClick({com.yunbiaoju.online.R.id.toolbar_back, R.id.li_unbind_embed_desktop,R.id.li_rdp2desktop})
    public void onClicks(View view) {
        switch (view.getId()) {
            case com.yunbiaoju.online.R.id.toolbar_back:
                finish();
                break;
            case R.id.li_unbind_embed_desktop:
                // Unbinding only proceeds once the user confirms the dialog.
                DialogAlertUtil.confirm(this,R.string.app_tip,R.string.embedapp_unbind_embed_app_desktop_tip,(dialog,which)->{
                    confirmUnbind(dialog,which);
                });
                break;
            case R.id.li_rdp2desktop:
                showPopupWindow();
                break;
        }

    }

    /**
     * The dialog and button index are not used. The embedment id and IM user name identify what to
     * unbind, success goes to onUnbindComplete and failures go to handleBizError.
     */
    private void confirmUnbind(DialogInterface dialog, int which) {

        EmbedAppService.getInstance().unBindEmbedment(embedmentInfo.getId(), embedmentInfo.getImUserName(), () -> {
            onUnbindComplete();
        }, this::handleBizError);
    }

    private void onUnbindComplete() {
        // runOnUiThread moves the work to the main thread if the callback arrives elsewhere,
        // because the toast and finish must run there.
        runOnUiThread(this::showUnbindSuccess);
    }

    private void showUnbindSuccess() {
        displayToast(R.string.embedapp_unbind_success);
        // Result code 116 reaches a caller that started this screen for a result.
        setResult(116);
        finish();
    }

    private void openRemoteDesktop() {
        String toUrl = "freerdp://" + (TextUtils.isEmpty(embedmentInfo.getDomain())?StringUtils.encodeURLToUTF8(embedmentInfo.getDeskUserName()):(StringUtils.encodeURLToUTF8(embedmentInfo.getDeskUserName()+"@"+embedmentInfo.getDomain()))) + "@" + embedmentInfo.getIp() + ":" + embedmentInfo.getPort()  + "/connect?p="+ StringUtils.encodeURLToUTF8(embedmentInfo.getPassword())+"&clipboard=%2b&microphone=&audio-mode=0&sound=&size=fitWidth&bitmap-cache=-";
        // A domain also adds sec=rdp to the query.
        if (!TextUtils.isEmpty(embedmentInfo.getDomain())) {
            toUrl += ("&sec=rdp");
        }
        // the query carries the password, so only the part before it is logged
        Log.d("desktop",toUrl.substring(0, toUrl.indexOf('?')));
        // The intent targets the session activity inside the plugin package and is started through
        // RePlugin.startActivity.
        Intent intent = RePlugin.createIntent("com.freerdp.freerdpcore", "com.freerdp.freerdpcore.presentation.SessionActivity");
        intent.putExtra("DESKTOP_NAME", embedmentInfo.getName());

        // The connection details travel only in the data URI. The extra supplies just the display
        // name.
        intent.setData(Uri.parse(toUrl));
        RePlugin.startActivity(this, intent);
    }

    private void showPopupWindow() {
        // Each call creates a new PopupWindow and content view, replacing the fields from any
        // earlier opening.
        popupWindow = new PopupWindow();
        View contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_login_embedapp_desktop, null, false);
        accessDesktopView = contentView.findViewById(R.id.li_embedapp_access_desktop);
        scanLoginView = contentView.findViewById(R.id.li_scan_login);
        nullView = contentView.findViewById(R.id.li_null);
        cancelView = contentView.findViewById(R.id.li_cancel);
        // Listeners are bound only after all four lookups, because bindPopupClickListeners reads
        // those fields.
        bindPopupClickListeners();
        popupWindow.setContentView(contentView);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // Full width, content height and bottom gravity on the root view make the popup appear
        // from the bottom with the AnimBottom style.
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Shared by all four popup rows, it always dismisses the popup first and then dispatches by
     * id. The cancel and empty rows fall to the default branch, so for them the click only closes
     * the popup and logs a warning.
     */
    private NoDoubleClickListener clickListener = new NoDoubleClickListener() {
        @Override
        public void noDoubleClick(View v) {
            dismissPopupWindow();
            switch (v.getId()) {
                case R.id.li_embedapp_access_desktop:
                    openRemoteDesktop();
                    break;
                case R.id.li_scan_login:
                    openScanLoginActivity();
                    break;
                default:
                    LogUtils.w(getClass().getSimpleName(),"Not handle this view. id="+v.getId());
                    break;
            }
        }
    };

    private void bindPopupClickListeners() {
        accessDesktopView.setOnClickListener(clickListener);
        scanLoginView.setOnClickListener(clickListener);
        cancelView.setOnClickListener(clickListener);
        nullView.setOnClickListener(clickListener);
    }

    /**
     * The guards allow a call before any popup exists or after it is already closed.
     */
    private void dismissPopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Starts the QR scan screen with the accepted code types and a business map that carries the
     * embedment id, plus the outer account as login_user. The HashMap travels as a Serializable
     * extra.
     */
    public void openScanLoginActivity() {
        String outerAccount = embedmentInfo.getOuterAccountDesc();
        Intent intent = new Intent(this, ScanExplicitQrCodeActivity.class);
        intent.putStringArrayListExtra("types", ListUtils.asArrayList(new String[]{"3", "10"}));
        HashMap<String, String> map = new HashMap<>();
        map.put("business_type", "18");
        map.put("business_id", String.valueOf(embedmentInfo.getId()));
        map.put("login_user", outerAccount);
        intent.putExtra("info", map);
        // The launch is handed to the camera-status check as a callback, so the scan screen opens
        // only if that check runs it.
        checkMeetingAndVideoCallCameraStatusBridge(()->launchIntent(intent));
    }
    private void launchIntent(Intent intent){
        startActivity(intent);
    }
}
