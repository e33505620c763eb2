/*
 * Screen that previews an SSH desktop shared by another user and lets the current user add it.
 * After the chat-server check it reads the share key from the "k" extra and fetches the desktop
 * through SshDesktopService to show its name, sharer, expiry and remark. On save it sends the key
 * back to accept the share. One onClick handles both toolbar buttons by view id.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.yunbiaoju.online.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import zenmeto.cn.xiaohui.cloudaccount.AbstractAddShareCloudAccountActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.SshDesktopService;

public class AddShareSshDesktopActivity extends AbstractAddShareCloudAccountActivity
        implements View.OnClickListener {
    private String shareKey;
    private String shareToken;
    /**
     * Filled by AddShareSshDesktopActivity_ViewBinding, not by findViewById here.
     */
    @BindView(R.id.title_txt)
    TextView titleTxt;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(zenmeto.cn.xiaohui.R.layout.activity_add_share_desktop);
        // Both listeners are set before the server check, so they exist even when the screen is
        // about to finish.
        findViewById(R.id.toolbar_back).setOnClickListener(this);
        findViewById(zenmeto.cn.xiaohui.R.id.toolbar_save).setOnClickListener(this);

        Intent intent = getIntent();
        if (!isCurrentChatServer(intent)) {
            displayToast(zenmeto.cn.xiaohui.R.string.scan_cannot_share_outer_ssh_desktop);
            finish();
            // Returning keeps the share from being loaded for a rejected intent.
            return;
        }

        shareKey = intent.getStringExtra("k");
        shareToken = intent.getStringExtra("T");
        loadShareDesktop();
    }

    private void loadShareDesktop() {
        // The title is set before the request, so it already shows while the desktop loads.
        titleTxt.setText(zenmeto.cn.xiaohui.R.string.scan_share_ssh_desktop);
        SshDesktopService.getInstance().getShareDesktop(shareKey, this::showDesktop, this::handleBizError);
    }

    private void showDesktop(SshDesktop sshDesktop) {
        ((TextView) findViewById(zenmeto.cn.xiaohui.R.id.share_desktop_name)).setText(sshDesktop.getName());
        ((TextView) findViewById(zenmeto.cn.xiaohui.R.id.share_desktop_source)).setText(sshDesktop.getFromNickName());

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        Long validUntil = sshDesktop.getValidUntil();
        // A zero expiry leaves the time field as the layout defines it.
        if (validUntil != 0L) {
            ((TextView) findViewById(zenmeto.cn.xiaohui.R.id.share_desktop_time)).setText(format.format(new Date(validUntil)));
        }

        ((TextView) findViewById(zenmeto.cn.xiaohui.R.id.share_desktop_remark)).setText(sshDesktop.getRemark());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids must come from the same R class used when each listener was set: back uses
        // com.yunbiaoju.online.R, save uses zenmeto.cn.xiaohui.R.
        if (id == R.id.toolbar_back) {
            finish();
        } else if (id == zenmeto.cn.xiaohui.R.id.toolbar_save) {
            submitShare();
        }
    }

    private void submitShare() {
        SshDesktopService.getInstance().addShareDesktop(shareKey,
                this::onShareSuccess,
                this::onShareError);
    }

    private void onShareSuccess() {
        ToastUtils.showShort(zenmeto.cn.xiaohui.R.string.scan_share_ssh_desktop_success);
        finish();
    }

    private void onShareError(int code, String msg) {
        // The server message is replaced with a fixed failure text, and the screen stays open.
        handleBizError(code, getString(zenmeto.cn.xiaohui.R.string.scan_share_ssh_desktop_fail));
    }
}
