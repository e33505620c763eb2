/*
 * onCreate reads the allow flag once and uses it to pick the hint text; the re-record button is
 * enabled only when the flag is true. The button opens DesktopFaceScanActivity in upload mode and
 * waits for a result. onActivityResult returns RESULT_OK to this screen's caller and closes only
 * when that request comes back with RESULT_UPLOAD_SUCCESS. Any other outcome keeps the screen open
 * with no result set.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

/**
 * The face on record for desktop logins. Re-recording it is offered only when the caller allows
 * it ("whether_allow_release_face_recognition", set after a passed face check); a new face that
 * uploads returns RESULT_OK.
 */
public class DesktopFaceScanDetailActivity extends BaseNeedLoginBizActivity {
    public static final String EXTRA_ALLOW_RELEASE = "whether_allow_release_face_recognition";
    private static final int REQUEST_RERECORD = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_desktop_face_scan_detail);
        // Defaults to false, so a caller that omits the extra gets the verify hint and a disabled
        // button.
        boolean allowRelease = getIntent().getBooleanExtra(EXTRA_ALLOW_RELEASE, false);
        findViewById(com.yunbiaoju.online.R.id.toolbar_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(com.yunbiaoju.online.R.id.title_txt)).setText(R.string.face_detail_title);
        ((TextView) findViewById(R.id.tv_face_hint)).setText(allowRelease ? R.string.face_detail_rerecord_hint : R.string.face_detail_verify_hint);
        View rerecord = findViewById(R.id.btn_face_rerecord);
        rerecord.setEnabled(allowRelease);
        rerecord.setOnClickListener(v -> {
            Intent intent = new Intent(this, DesktopFaceScanActivity.class);
            intent.putExtra(DesktopFaceScanActivity.EXTRA_OP_TYPE, DesktopFaceScanActivity.OP_TYPE_UPLOAD);
            intent.putExtra(DesktopFaceScanActivity.EXTRA_WHETHER_HAVE_VERIFIED, getString(R.string.face_recognize));
            startActivityForResult(intent, REQUEST_RERECORD);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checking requestCode makes results of any other request started from this activity fall
        // through without closing the screen.
        if (requestCode == REQUEST_RERECORD && resultCode == DesktopFaceScanActivity.RESULT_UPLOAD_SUCCESS) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
