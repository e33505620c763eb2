/*
 * Screen for adding an SSH desktop. onCreate shows the form, reveals the save button and colours
 * the title bar from the current skin. Tapping save runs saveDesktop, which checks the fields in
 * order and, when all pass, hands the filled SshDesktop to SshDesktopService.save with a success
 * callback and a result callback. The save button stays unclickable while the request runs.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.utils.CommonUtils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.SshDesktop;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

public class AddSshDesktopActivity extends BaseNeedLoginBizActivity {

    @BindView(R.id.ssh_name)
    TextView name;
    @BindView(R.id.ssh_ip)
    TextView ip;
    @BindView(R.id.ssh_port)
    TextView port;
    @BindView(R.id.ssh_username)
    TextView username;
    @BindView(R.id.ssh_password)
    TextView password;

    @BindView(com.yunbiaoju.online.R.id.tv_toolbar_finish)
    View save;
    @BindView(com.yunbiaoju.online.R.id.title_txt)
    TextView titleTxt;
    @BindView(com.yunbiaoju.online.R.id.ll_bg_tab)
    LinearLayout llbgTab;

    private SshDesktopService sshDesktopService = SshDesktopService.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_or_edit_ssh_desktop);
        save.setVisibility(View.VISIBLE);
        titleTxt.setText(R.string.ssh_add_label);
        // The skin stores the title bar colour as a string, and CommonUtils.parseColor turns it
        // into the int that setBackgroundColor expects.
        int color = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        llbgTab.setBackgroundColor(color);
    }

    /**
     * Handles both toolbar buttons: back closes the screen and finish saves. Any other id throws,
     * because only these two ids route to this method.
     */
    @OnClick({com.yunbiaoju.online.R.id.toolbar_back, com.yunbiaoju.online.R.id.tv_toolbar_finish})
    void initBind(View v) {
        int id = v.getId();
        if (id == com.yunbiaoju.online.R.id.toolbar_back) {
            finish();
        } else if (id == com.yunbiaoju.online.R.id.tv_toolbar_finish) {
            saveDesktop();
        } else {
            throw new RuntimeException("unknown button");
        }
    }

    private void saveDesktop() {
        SshDesktop sshDescktop = new SshDesktop();
        String text = name.getText().toString();
        // Holds the label resource of the first empty field. Once it is set, the later emptiness
        // checks are skipped, so an empty name and an empty ip give a toast naming only the name.
        Integer errorStrRes = null;
        if (TextUtils.isEmpty(text)) {
            errorStrRes = R.string.ssh_name;
        } else {
            sshDescktop.setName(text);
        }
        if (errorStrRes == null && TextUtils.isEmpty((text = ip.getText().toString()))) {
            errorStrRes = R.string.ssh_ip;
        } else {
            sshDescktop.setIp(text);
        }
        if (errorStrRes == null) {
            text = port.getText().toString();
            if (TextUtils.isEmpty(text)) {
                errorStrRes = R.string.ssh_port;
            } else {
                try {
                    int portVal = Integer.parseInt(text);
                    // Port must lie in 0..65535. An out-of-range value is turned into
                    // NumberFormatException so that it shares the catch below with non-numeric
                    // text; "70000" parses here but is rejected, and "22a" fails in parseInt.
                    if (portVal < 0 || portVal > 65535) {
                        throw new NumberFormatException("illegal port");
                    }
                    sshDescktop.setPort(portVal);
                } catch (NumberFormatException e) {
                    displayToast(getString(R.string.ssh_port) + "必须是0~65535的正整数");
                    return;
                }
            }
        }
        if (errorStrRes == null && TextUtils.isEmpty(text = username.getText().toString())) {
            errorStrRes = R.string.ssh_username;
        } else {
            sshDescktop.setUsername(text);
        }
        if (errorStrRes == null && TextUtils.isEmpty(text = password.getText().toString())) {
            errorStrRes = R.string.ssh_password;
        } else {
            sshDescktop.setPassword(text);
        }
        // A recorded error stops the save before any request is sent. The toast is the field's
        // label followed by a fixed suffix.
        if (errorStrRes != null) {
            displayToast(getString(errorStrRes) + "不能为空");
            return;
        }
        // Blocks repeated taps while the request is in flight. onSaveResult makes the button
        // clickable again on failure, and on success the screen finishes instead.
        save.setClickable(false);
        sshDesktopService.save(sshDescktop, this::onSaveSuccess, this::onSaveResult);

    }

    private void onSaveSuccess() {
        displayToast(getString(R.string.add_cloud_account_success, getString(R.string.tab_name_ssh_desktop)));
        finish();
    }

    /**
     * A result code of 0 needs nothing here. Any other code re-enables save and passes the code
     * and message to handleBizError.
     */
    private void onSaveResult(int resultCode, String msg) {
        if (resultCode != 0) {
            save.setClickable(true);
            handleBizError(resultCode, msg);
        }
    }
}
