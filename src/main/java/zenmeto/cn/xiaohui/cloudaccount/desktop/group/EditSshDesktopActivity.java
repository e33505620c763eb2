/*
 * Edits an existing SSH desktop: the form is filled from the SshDesktop passed in the intent.
 * Tapping finish validates the fields, writes the values back into that same object and sends it
 * to SshDesktopService.update. On success the activity returns RESULT_OK with the updated desktop;
 * on failure it reports the error through handleBizError and re-enables the finish button.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.yunbiaoju.online.R;

import zenmeto.cn.xiaohui.cloudaccount.desktop.SshDesktopService;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

public class EditSshDesktopActivity extends BaseNeedLoginBizActivity {

    public static final String DESKTOP_LOG_TAG = "desktop";

    @BindView(R.id.title_txt)
    TextView title;
    @BindView(R.id.ll_bg_tab)
    LinearLayout llbgTab;
    @BindView(R.id.tv_toolbar_finish)
    TextView tvToolbarFinish;
    @BindView(zenmeto.cn.xiaohui.R.id.ssh_name)
    TextView sshName;
    @BindView(zenmeto.cn.xiaohui.R.id.ssh_ip)
    TextView sshIP;
    @BindView(zenmeto.cn.xiaohui.R.id.ssh_port)
    TextView sshPort;
    @BindView(zenmeto.cn.xiaohui.R.id.ssh_username)
    TextView sshUsername;
    @BindView(zenmeto.cn.xiaohui.R.id.ssh_password)
    TextView sshPassword;

    private SshDesktop desktop;
    private SshDesktopService sshDesktopService = SshDesktopService.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(zenmeto.cn.xiaohui.R.layout.activity_add_or_edit_ssh_desktop);
        // Requires a SshDesktop extra named "desktop"; without one the field is null and the next
        // lines throw.
        desktop = (SshDesktop) getIntent().getSerializableExtra("desktop");
        title.setText(getString(zenmeto.cn.xiaohui.R.string.ssh_edit_title));
        sshName.setText(desktop.getName());
        sshIP.setText(desktop.getIp());
        // The int port is concatenated with an empty string to become the field's text, e.g. 22
        // becomes "22".
        sshPort.setText(desktop.getPort() + "");
        sshUsername.setText(desktop.getUsername());
        sshPassword.setHint(zenmeto.cn.xiaohui.R.string.desktop_hint_password_edit);
        sshPassword.setText(desktop.getPassword());
        // The title bar takes its background colour from the current skin, parsed from its colour
        // string.
        int themeColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        llbgTab.setBackgroundColor(themeColor);
        tvToolbarFinish.setVisibility(View.VISIBLE);
        tvToolbarFinish.setText(getString(zenmeto.cn.xiaohui.R.string.finish));
    }

    /**
     * Back finishes without setting a result; finish runs save, which may stop at a validation
     * toast.
     */
    @OnClick({R.id.toolbar_back, R.id.tv_toolbar_finish})
    void initBind(View v) {
        int i = v.getId();
        if (i == R.id.toolbar_back) {
            this.finish();
        } else if (i == R.id.tv_toolbar_finish) {
            save();
        }
    }

    public void save() {
        // Checks run in order (name, ip, port, port range, username), and the first failure shows
        // its toast and returns without touching the desktop.
        String name = sshName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            displayToast(zenmeto.cn.xiaohui.R.string.ssh_name_hint);
            return;
        }
        String ip = sshIP.getText().toString();
        if (TextUtils.isEmpty(ip)) {
            displayToast(zenmeto.cn.xiaohui.R.string.ssh_ip_hint);
            return;
        }
        String port = sshPort.getText().toString();
        if (TextUtils.isEmpty(port)) {
            displayToast(zenmeto.cn.xiaohui.R.string.ssh_port_hint);
            return;
        }
        // Accepts ports 1 to 65535: "0" and "70000" show the range error, and non-numeric text
        // such as "22a" reaches the catch and shows the same message.
        try{
            Integer p = Integer.parseInt(port);
            if(p <= 0 || p > 65535){
                displayToast(zenmeto.cn.xiaohui.R.string.desktop_error_port);
                return;
            }
        }catch (NumberFormatException e){
            displayToast(getString(zenmeto.cn.xiaohui.R.string.desktop_error_port));
            return;
        }

        String username = sshUsername.getText().toString();
        if (TextUtils.isEmpty(username)) {
            displayToast(zenmeto.cn.xiaohui.R.string.ssh_username_hint);
            return;
        }

        desktop.setName(name);
        desktop.setIp(ip);
        // Cannot throw here because the same text already parsed successfully above.
        desktop.setPort(Integer.valueOf(port));
        desktop.setUsername(username);
        String password = sshPassword.getText().toString();
        // An empty password field keeps the desktop's existing password instead of clearing it.
        if (!TextUtils.isEmpty(password)) {
            desktop.setPassword(password);
        }
        // Disabled to stop a second submit while the request is pending; only the error path
        // re-enables it, because success finishes the activity.
        tvToolbarFinish.setClickable(false);
        sshDesktopService.update(desktop, this::finishWithResult, this::onUpdateError);
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        // Returns the same desktop object that save changed, under the extra name it arrived with.
        intent.putExtra("desktop", this.desktop);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void onUpdateError(int errCode, String errMsg) {
        handleBizError(errCode, errMsg);
        tvToolbarFinish.setClickable(true);
    }
}
