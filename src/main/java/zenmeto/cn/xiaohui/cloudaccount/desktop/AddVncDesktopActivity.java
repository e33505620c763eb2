/*
 * Screen for adding a VNC desktop. It reuses the SSH add layout, hides the user name row and the
 * password star, and sets a VNC hint and password title. The title bar's right action, labelled
 * finish, runs bindClickListeners. That method checks name, ip and port in order and stops with a
 * toast at the first problem. It then passes the VncDesktop to VncDesktopService.addVncDesktop
 * with a success callback and a result callback.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.BaseTitleActivity;

public class AddVncDesktopActivity extends BaseTitleActivity {


    @BindView(R.id.li_userName)
    LinearLayout liuserName;
    @BindView(R.id.ssh_name)
    TextView name;
    @BindView(R.id.ssh_ip)
    TextView ip;
    @BindView(R.id.ssh_port)
    TextView port;
    @BindView(R.id.ssh_password)
    TextView password;
    @BindView(R.id.desktop_password_star)
    TextView desktopPasswordStar;
    private VncDesktopService vncDesktopService = VncDesktopService.getInstance();
    @BindView(R.id.tv_pwdTitle)
    TextView tvPwdTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initContentView from BaseTitleActivity builds the content from the VNC add title and the
        // shared layout id.
        setContentView(initContentView(getString(R.string.vnc_add_label), R.layout.activity_add_ssh_desktop));
        setRightTxt(getString(R.string.finish));
        // The shared layout has a user name row that this screen does not use.
        liuserName.setVisibility(View.GONE);
        name.setHint(R.string.vnc_name_hint);
        tvPwdTitle.setText(R.string.service_pwd_title_vnc);
        desktopPasswordStar.setVisibility(View.GONE);
    }

    @Override
    protected void onRightAction() {
        bindClickListeners();
    }

    private void bindClickListeners() {
        VncDesktop sshDiskDescktop = new VncDesktop();
        String text = name.getText().toString();
        // Each check returns on failure, so only the first problem is shown; an empty name stops
        // before the ip is read.
        if (TextUtils.isEmpty(text)) {
            displayToast(getString(R.string.ssh_name) + getString(R.string.notnull));
            return;
        } else {
            sshDiskDescktop.setName(text);
        }
        if (TextUtils.isEmpty((text = ip.getText().toString()))) {
            displayToast(getString(R.string.ssh_ip) + getString(R.string.notnull));
            return;
        } else {
            sshDiskDescktop.setIp(text);
        }
        text = port.getText().toString();
        if (TextUtils.isEmpty(text)) {
            displayToast(getString(R.string.ssh_port) + getString(R.string.notnull));
            return;
        } else {
            try {
                int portVal = Integer.parseInt(text);
                // Uses the same 0..65535 rule as the SSH screen. Out-of-range values reuse the
                // NumberFormatException path, so "-1" and "abc" both end in the catch.
                if (portVal < 0 || portVal > 65535) {
                    throw new NumberFormatException("illegal port");
                }
                sshDiskDescktop.setPort(portVal);
            } catch (NumberFormatException e) {
                displayToast(getString(R.string.ssh_port) + "必须是0~65535的正整数");
                return;
            }
        }
        text = password.getText().toString();
        // An empty password does not stop the save; the setter is simply not called.
        if (TextUtils.isEmpty(text)) {
            Integer errorStringRes = R.string.ssh_password;
        } else {
            sshDiskDescktop.setPassword(text);
        }
        // onSaveSuccess shows a toast and closes the screen. onSaveResult passes any non-zero code
        // to handleBizError.
        vncDesktopService.addVncDesktop(sshDiskDescktop, this::onSaveSuccess, this::onSaveResult);
    }


    private void onSaveSuccess() {
        displayToast(getString(R.string.add_cloud_account_success, getString(R.string.tab_name_vnc_desktop)));
        finish();
    }

    private void onSaveResult(int resultCode, String msg) {
        if (resultCode != 0) {
            handleBizError(resultCode, msg);
        }
    }
}
