/*
 * Reads a DeskFile from the intent and fills the detail views once in onCreate. Whether the file
 * is the user's own (src_id equal to DeskFile.SRC_MANUAL) decides three things: if the shared
 * section shows, if the share button shows, and which delete call runs. Opening goes through
 * checkMeetingAndVideoCallCameraStatusBridge before the scanner starts with fixed business fields.
 * Sharing hands the same DeskFile to ShareCloudAccountActivity. Deleting asks for confirmation and
 * then calls CloundDeskFileService, which finishes the screen on success and passes failures to
 * handleBizError.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.model.DeskFile;
import zenmeto.cn.xiaohui.scan.ScanExplicitQrCodeActivity;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;

/**
 * A desktop file (the "deskFile" extra): its name, path and desktop, who shared it and until when.
 * From here it is opened on a device by scanning, shared (own files, or shared ones that allow it)
 * and deleted.
 */
public class CloudFileDetailActivity extends BaseNeedLoginBizActivity {
    private DeskFile deskFile;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_file_detail);
        // The extra must be present, because every following line dereferences deskFile; a missing
        // extra ends onCreate with a NullPointerException.
        deskFile = (DeskFile) getIntent().getSerializableExtra("deskFile");
        findViewById(com.yunbiaoju.online.R.id.toolbar_back).setOnClickListener(v -> finish());
        setText(com.yunbiaoju.online.R.id.title_txt, getString(R.string.clouddeskfile_title));
        setText(R.id.file_name_value, deskFile.getFileName());
        setText(R.id.file_path_value, deskFile.getFilePath());
        setText(R.id.file_desktop_value, deskFile.getDesktopName());
        boolean own = deskFile.getSrc_id() == DeskFile.SRC_MANUAL;
        findViewById(R.id.file_detail_shared).setVisibility(own ? View.GONE : View.VISIBLE);
        if (!own) {
            setText(R.id.file_from_value, deskFile.getFrom() == null ? "" : deskFile.getFrom().getNickname());
            // A valid_until of 0 means the share has no end and shows the "forever" string; any
            // other value is treated as epoch milliseconds and formatted.
            long validUntil = deskFile.getValid_until();
            setText(R.id.file_valid_until_value, validUntil == 0 ? getString(R.string.dynamic_password_forever)
                    : TimeFormatUtil.formatTimeHumanly(new Date(validUntil), false));
        }
        // scanToOpen is passed as a callback rather than called directly, so the base-class bridge
        // decides whether and when it runs.
        findViewById(R.id.file_open_btn).setOnClickListener(v -> checkMeetingAndVideoCallCameraStatusBridge(this::scanToOpen));
        View share = findViewById(R.id.file_share_btn);
        // Own files can always be shared; received files only when isAllowShare is true.
        share.setVisibility(own || deskFile.isAllowShare() ? View.VISIBLE : View.GONE);
        share.setOnClickListener(v -> {
            Intent intent = new Intent(this, ShareCloudAccountActivity.class);
            intent.putExtra("deskFile", deskFile);
            startActivity(intent);
        });
        findViewById(R.id.file_delete_btn).setOnClickListener(v -> confirmDelete(own));
    }

    /**
     * The id must name a TextView in the current content view; a missing id throws
     * NullPointerException and another view type throws ClassCastException.
     */
    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    private void scanToOpen() {
        Intent intent = new Intent(this, ScanExplicitQrCodeActivity.class);
        // The scanner accepts one code type and receives the business fields as a HashMap extra;
        // the file's id and name travel as business_id and login_user.
        intent.putStringArrayListExtra("types", ListUtils.asArrayList(new String[]{"10"}));
        HashMap<String, String> info = new HashMap<>();
        info.put("business_type", "4");
        info.put("business_id", deskFile.getId());
        info.put("login_user", deskFile.getFileName());
        intent.putExtra("info", info);
        startActivity(intent);
    }

    /**
     * The dialog's message is just the file name. own picks the endpoint: own files are deleted by
     * id, while received files go through the list call with a single id. finish runs only on
     * success, so a failed delete keeps the screen open.
     */
    private void confirmDelete(boolean own) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.alert)
                .setMessage(deskFile.getFileName())
                .setPositiveButton(R.string.alert_btn_yes, (dialog, which) -> {
                    CloundDeskFileService service = CloundDeskFileService.getInstance();
                    if (own) {
                        service.delete(deskFile.getId(), this::finish, this::handleBizError);
                    } else {
                        service.deleteSharedDeskFiles(Collections.singletonList(deskFile.getId()), this::finish, this::handleBizError);
                    }
                })
                .setNegativeButton(R.string.alert_btn_no, null)
                .show();
    }
}
