/*
 * Previews a VNC desktop shared through a share key and adds it to the current user's account via
 * VncDesktopService. onCreate rejects an intent that isCurrentChatServer does not accept with a
 * toast and finish. Only after that does it read the "k" key and start loading. The loaded desktop
 * fills the same four fields of the share layout used by the other share screen, and the save
 * button sends the key to addShareDesktop.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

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
import zenmeto.cn.xiaohui.user.UserService;

/***
 * 添加vnc桌面
 */
public class AddShareVncDesktopActivity extends AbstractAddShareCloudAccountActivity implements View.OnClickListener {

    private UserService userService = UserService.getInstance();
    private String shareKey;
    private String shareType;
    @BindView(R.id.title_txt)
    TextView titleTxt;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(zenmeto.cn.xiaohui.R.layout.activity_add_share_desktop);
        findViewById(R.id.toolbar_back).setOnClickListener(this);
        findViewById(zenmeto.cn.xiaohui.R.id.toolbar_save).setOnClickListener(this);
        Intent intent = getIntent();
        boolean isOwner = isCurrentChatServer(intent);
        if (!isOwner) {
            displayToast(zenmeto.cn.xiaohui.R.string.scan_cannot_share_outer_ssh_desktop);
            finish();
            // Returning here skips reading the key and the network request, so a rejected screen
            // never loads anything.
            return;
        }
        shareKey = intent.getStringExtra("k");
        shareType = intent.getStringExtra("T");
        loadShareVncDesktop();
    }

    private void loadShareVncDesktop() {
        // Replaces the layout's title so the shared layout reads as a VNC share.
        titleTxt.setText(zenmeto.cn.xiaohui.R.string.scan_share_vnc_desktop);
        VncDesktopService.getInstance().getShareDesktop(shareKey, this::showVncDesktopInfo, this::handleBizError);
    }

    private void showVncDesktopInfo(VncDesktop vncDesktop) {
        ((TextView) findViewById(zenmeto.cn.xiaohui.R.id.share_desktop_name)).setText(vncDesktop.getName());
        ((TextView) findViewById(zenmeto.cn.xiaohui.R.id.share_desktop_source)).setText(vncDesktop.getFromNickName());

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
                Locale.CHINA);
        Long valid = vncDesktop.getValidUntil();
        // A value of 0 counts as no expiry and leaves the time field unset; any other value is
        // taken as epoch milliseconds and formatted down to minutes.
        if (valid != 0){
            ((TextView)findViewById(zenmeto.cn.xiaohui.R.id.share_desktop_time)).setText(sdf.format(new Date(valid)));
        }

        ((TextView)findViewById(zenmeto.cn.xiaohui.R.id.share_desktop_remark)).setText(vncDesktop.getRemark());

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.toolbar_back) {
            finish();
        } else if (id == zenmeto.cn.xiaohui.R.id.toolbar_save) {
            saveShareVncDesktop();
        }
    }

    private void saveShareVncDesktop() {
        VncDesktopService.getInstance().addShareDesktop(shareKey, this::onVncDesktopAdded, this::onVncShareError);
    }

    private void onVncDesktopAdded() {
        ToastUtils.showShort(zenmeto.cn.xiaohui.R.string.scan_share_vnc_desktop_success);
        finish();
    }

    /**
     * The server message is replaced by a fixed localized failure text; only the code is kept.
     */
    private void onVncShareError(int code, String message) {
        handleBizError(code, getString(zenmeto.cn.xiaohui.R.string.scan_share_vnc_desktop_fail));
    }
}
