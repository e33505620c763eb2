/*
 * Sets up the shared cloud-account share screen for chat. It reads its flags and labels from the
 * launching intent and reports the primary share as visible and the phone share as hidden. When
 * the primary share is chosen it returns the duration, remark and desktop details to the caller as
 * an activity result and closes. shareFriend and sharePhone have empty bodies here.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Intent;
import android.os.Bundle;

import com.lanvalor.xhcommonlib.utils.Log;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.AbstractShareCloudAccountActivity;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountType;

public class ImSetShareTimeActivity extends AbstractShareCloudAccountActivity {

    @Override
    protected void shareFriend(long seconds, String desktopName) {

    }

    public static String titleKey = "title";

    public static String desktopNameKey = "desktopName";

    public static String isShowAllowShareKey = "isShowAllowShare";

    public static String isForwardedKey = "isForwarded";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Both flags are set before super.onCreate, so they already hold their values while the
        // base class's onCreate runs. A missing extra leaves each one false.
        isAllowed = intent.getBooleanExtra(isShowAllowShareKey,false);
        isLocked = intent.getBooleanExtra(isForwardedKey,false);
        super.onCreate(savedInstanceState);
        // A missing title or desktop name extra gives null, which the TextView shows as empty
        // text.
        titleText.setText(intent.getStringExtra(titleKey));
        desktopNameText.setText(intent.getStringExtra(desktopNameKey));
        primaryButton.setText(R.string.desktop_detail_option_share);
    }
    @Override
    protected boolean isPrimaryShareVisible(){
        return true;
    }
    @Override
    protected boolean isPhoneShareVisible(){
        return false;
    }
    @Override
    protected void sharePrimary(long seconds, String remarkSubmit) {
        Intent intent = new Intent();
        // desktopType falls back to CloudAccountType.DESKTOP's value when the launching intent
        // lacks it, and allowShare carries the base class's isForever field.
        intent.putExtra("desktopShareSeconds",seconds);
        intent.putExtra("desktopName",getIntent().getStringExtra("desktopName"));
        intent.putExtra("desktopType",getIntent().getIntExtra("desktopType", CloudAccountType.DESKTOP.value()));
        intent.putExtra("businessId",getIntent().getStringExtra("businessId"));
        intent.putExtra("remark",remarkSubmit);
        intent.putExtra("allowShare",isForever);
        setResult(RESULT_OK,intent);
        Log.d("SHARE","PRIMARY BTN CLICK");
        finish();
    }

    @Override
    protected void sharePhone(long seconds, String remarkSubmit) {

    }

}
