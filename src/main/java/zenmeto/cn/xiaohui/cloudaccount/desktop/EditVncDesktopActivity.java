/*
 * Edits an existing VNC desktop on the SSH add/edit layout. onCreate fills name, address, port and
 * password from the VncDesktop in the intent, hides the username row and password star, and wires
 * back and save. save checks name, address and port in turn and stops with a toast at the first
 * bad one. It then writes the values into the same VncDesktop and passes it to
 * VncDesktopService.updateVncDesktop, which returns it to the caller on success.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.yunbiaoju.online.R;

import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

/**
 * 编辑VNC桌面
 *
 */
public class EditVncDesktopActivity extends BaseNeedLoginBizActivity {

    /**
     * Intent extra key for both the incoming VncDesktop and the one returned in the result.
     */
    public static final String DESKTOP_EXTRA = "desktop";

    @BindView(R.id.title_txt)
    TextView title;
    @BindView(zenmeto.cn.xiaohui.R.id.ssh_name)
    TextView vncName;
    @BindView(zenmeto.cn.xiaohui.R.id.ssh_ip)
    TextView vncIP;
    @BindView(zenmeto.cn.xiaohui.R.id.ssh_port)
    TextView vncPort;
    @BindView(zenmeto.cn.xiaohui.R.id.li_userName)
    LinearLayout vncUsername;
    @BindView(zenmeto.cn.xiaohui.R.id.ssh_password)
    TextView vncPassword;
    @BindView(zenmeto.cn.xiaohui.R.id.tv_pwdTitle)
    TextView tvPwdTitle;
    @BindView(zenmeto.cn.xiaohui.R.id.desktop_password_star)
    TextView tvPwdStar;
    @BindView(R.id.ll_bg_tab)
    LinearLayout llbgTab;

    private VncDesktop desktop;
    private VncDesktopService desktopService = VncDesktopService.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(zenmeto.cn.xiaohui.R.layout.activity_add_or_edit_ssh_desktop);
        // The intent must carry a VncDesktop under DESKTOP_EXTRA; the fields below dereference it
        // directly.
        desktop = (VncDesktop) getIntent().getSerializableExtra(DESKTOP_EXTRA);
        title.setText(getString(zenmeto.cn.xiaohui.R.string.vnc_edit_title));
        vncName.setText(desktop.getName());
        tvPwdTitle.setText(zenmeto.cn.xiaohui.R.string.service_pwd_title_vnc);
        vncUsername.setVisibility(View.GONE);
        tvPwdStar.setVisibility(View.GONE);
        vncIP.setText(desktop.getIp());
        // The port is shown as is, so 0 appears as "0" and save rejects it unless the user changes
        // it.
        vncPort.setText(desktop.getPort() + "");
        vncPassword.setHint(zenmeto.cn.xiaohui.R.string.desktop_hint_password_edit);
        // The stored password is prefilled; an emptied field makes save keep the old one.
        vncPassword.setText(desktop.getPassword());
        int titleBarColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        llbgTab.setBackgroundColor(titleBarColor);

        // back
        View back = findViewById(R.id.toolbar_back);
        back.setOnClickListener(this::onBackClick);

        // save
        View save = findViewById(R.id.tv_toolbar_finish);
        // The finish button must be made visible before it can be tapped on this screen.
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(this::onFinishClick);

    }

    private void onBackClick(View v) {
        finish();
    }

    private void onFinishClick(View v) {
        save();
    }

    public void save() {
        // name
        String name = vncName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            displayToast(zenmeto.cn.xiaohui.R.string.vnc_name_hint);
            return;
        }

        // ip
        String ip = vncIP.getText().toString();
        if (TextUtils.isEmpty(ip)) {
            displayToast(zenmeto.cn.xiaohui.R.string.ssh_ip_hint);
            return;
        }

        // port
        String portStr = vncPort.getText().toString();
        if (TextUtils.isEmpty(portStr)) {
            displayToast(zenmeto.cn.xiaohui.R.string.ssh_port_hint);
            return;
        }
        try {
            Integer port = Integer.parseInt(portStr);
            // Accepts 1 through 65535, e.g. "0" and "65536" show the port error while "5900"
            // passes; non-numeric text lands in the catch below.
            if (port <= 0 || port > 65535) {
                displayToast(zenmeto.cn.xiaohui.R.string.desktop_error_port);
                return;
            }
        } catch (NumberFormatException e) {
            displayToast(getString(zenmeto.cn.xiaohui.R.string.desktop_error_port));
            return;
        }

        // Reached only after every check passes, so invalid input never changes the object;
        // parsing the port again cannot fail here because it already parsed above.
        desktop.setName(name);
        desktop.setIp(ip);
        desktop.setPort(Integer.valueOf(portStr));
        // password
        String password = this.vncPassword.getText().toString();
        // Any non-empty text replaces the password, even when it equals the old value.
        if (!TextUtils.isEmpty(password)) {
            desktop.setPassword(password);
        }
        desktopService.updateVncDesktop(desktop, this::onSaveSuccess, this::onBizError);
    }

    /**
     * Returns the updated VncDesktop with RESULT_OK and shows a success toast before closing.
     */
    private void onSaveSuccess() {
        Intent intent = new Intent();
        intent.putExtra(DESKTOP_EXTRA, desktop);
        setResult(RESULT_OK, intent);
        displayToast(zenmeto.cn.xiaohui.R.string.update_vnc_suc);
        finish();
    }

    private void onBizError(int code, String message) {
        handleBizError(code, message);
    }
}
