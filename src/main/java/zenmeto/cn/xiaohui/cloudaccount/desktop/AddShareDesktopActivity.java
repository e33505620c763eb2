/*
 * Previews an item shared through a share key and adds it to the current user's account. The
 * intent's "k" extra is the key and "T" is the type. Type "13" selects the desk file path through
 * CloundDeskFileService, and any other value selects the desktop path through DesktopService.
 * Loading happens only when isCurrentChatServer accepts the intent; otherwise a type-specific
 * toast is shown and the screen finishes. Both paths fill the same four fields of one layout, and
 * the save button dispatches on the same type value.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.yunbiaoju.online.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import zenmeto.cn.xiaohui.cloudaccount.AbstractAddShareCloudAccountActivity;
import zenmeto.cn.xiaohui.model.DeskFile;
import zenmeto.cn.xiaohui.user.UserService;

/***
 * 添加远程桌面
 */
public class AddShareDesktopActivity extends AbstractAddShareCloudAccountActivity{

    private UserService userService = UserService.getInstance();
    private String shareKey;
    private String shareType;
    @BindView(R.id.title_txt)
    TextView titleTxt;
    /**
     * One listener serves both toolbar buttons and tells them apart by view id. The back id comes
     * from com.yunbiaoju.online.R and the save id from zenmeto.cn.xiaohui.R.
     */
    private NoDoubleClickListener clickListener = new NoDoubleClickListener() {
        @Override
        public void noDoubleClick(View v) {
            int id = v.getId();
            if (id == R.id.toolbar_back) {
                finish();
            } else if (id == zenmeto.cn.xiaohui.R.id.toolbar_save) {
                // Tests shareType again, so saving follows the same branch that loading chose in
                // onCreate.
                if ("13".equals(shareType)) {
                    saveShareDeskFile();
                } else {
                    saveShareDesktop();
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(zenmeto.cn.xiaohui.R.layout.activity_add_share_desktop);

        findViewById(R.id.toolbar_back).setOnClickListener(clickListener);
        findViewById(zenmeto.cn.xiaohui.R.id.toolbar_save).setOnClickListener(clickListener);
        Intent intent = getIntent();
        shareKey = intent.getStringExtra("k");
        shareType= intent.getStringExtra("T");
        // Read before the branch so both paths apply the same check; the type only changes which
        // toast is shown on rejection.
        boolean isOwner = isCurrentChatServer(intent);
        if ("13".equals(shareType)) {
            if (!isOwner) {
                displayToast(zenmeto.cn.xiaohui.R.string.scan_cannot_share_outer_deskfile);
                finish();
            } else {
                loadShareDeskFile();
            }
        } else {
            if (!isOwner){
                displayToast(zenmeto.cn.xiaohui.R.string.scan_cannot_share_outer_desktop);
                finish();
            }else {
                loadShareDesktop();
            }
        }

    }

    private void loadShareDesktop() {
        DesktopService.getInstance().getShareDesktop(shareKey, this::showDesktopInfo, this::handleBizError);
    }

    /**
     * Success callback of getShareDesktop; it writes the name, the sharer's nickname, the expiry
     * and the remark into the shared layout.
     */
    private void showDesktopInfo(Desktop desktop) {
        ((TextView) findViewById(zenmeto.cn.xiaohui.R.id.share_desktop_name)).setText(desktop.getName());
        ((TextView) findViewById(zenmeto.cn.xiaohui.R.id.share_desktop_source)).setText(desktop.getFromNickName());

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
                Locale.CHINA);
        // new Date(long) treats the expiry as epoch milliseconds. A value of 0 leaves the time
        // field as the layout set it, so no expiry is shown.
        Long valid = desktop.getValidUntil();
        if (valid != 0){
            ((TextView)findViewById(zenmeto.cn.xiaohui.R.id.share_desktop_time)).setText(sdf.format(new Date(valid)));
        }

        ((TextView)findViewById(zenmeto.cn.xiaohui.R.id.share_desktop_remark)).setText(desktop.getRemark());
    }

    private void loadShareDeskFile() {
        // titleTxt comes from the Butter Knife binding; only the desk file path changes the title
        // here.
        titleTxt.setText(zenmeto.cn.xiaohui.R.string.scanecode_getdeskfileinfo);
        CloundDeskFileService.getInstance().getShareDeskFile(shareKey, this::showDeskFileInfo, this::handleBizError);
    }

    private void showDeskFileInfo(DeskFile deskFile) {
        ((TextView) findViewById(zenmeto.cn.xiaohui.R.id.share_desktop_name)).setText(deskFile.getFileName());
        ((TextView) findViewById(zenmeto.cn.xiaohui.R.id.share_desktop_source)).setText(deskFile.getFromNickName());

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
                Locale.CHINA);
        // Same rule as for desktops: 0 means no expiry is written.
        Long valid = deskFile.getValid_until();
        if (valid != 0){
            ((TextView)findViewById(zenmeto.cn.xiaohui.R.id.share_desktop_time)).setText(sdf.format(new Date(valid)));
        }

        ((TextView)findViewById(zenmeto.cn.xiaohui.R.id.share_desktop_remark)).setText(deskFile.getRemark());
    }

    private void saveShareDeskFile() {
        CloundDeskFileService.getInstance().addShareDeskFile(shareKey, this::onDeskFileAdded, this::onDeskFileAddError);
    }

    private void onDeskFileAdded() {
        ToastUtils.showShort(zenmeto.cn.xiaohui.R.string.getshare_deskfile_suc);
        finish();
    }

    /**
     * The server's msg is dropped, and a fixed localized failure text is passed with the status to
     * handleBizError.
     */
    private void onDeskFileAddError(int status, String msg) {
        handleBizError(status, getString(zenmeto.cn.xiaohui.R.string.desktop_share_file_add_fail));
    }

    private void saveShareDesktop() {
        DesktopService.getInstance().addShareDesktop(shareKey, this::onShareDesktopAdded, this::onShareDesktopAddError);
    }

    /**
     * The returned Desktop is not used; success only shows a toast and closes the screen.
     */
    private void onShareDesktopAdded(Desktop desktop) {
        ToastUtils.showShort(zenmeto.cn.xiaohui.R.string.desktop_share_add_success);
        finish();
    }

    private void onShareDesktopAddError(int status, String msg) {
        handleBizError(status, getString(zenmeto.cn.xiaohui.R.string.desktop_share_add_fail));
    }
}
