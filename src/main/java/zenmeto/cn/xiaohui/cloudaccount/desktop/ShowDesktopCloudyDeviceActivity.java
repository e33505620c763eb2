/*
 * Adapts the desktop detail screen to one desktop kind. onCreate hides the other detail panels and
 * shows llDesktopVpn with device, account, password and sharing rows, and bindDesktopDetails fills
 * them from a Desktop. The desktop name can be edited in place: the tag on ivUpdateBindVpn acts as
 * the edit flag, and a shared click listener ends editing and commits the change. A rename updates
 * the desktop object first, then calls DesktopService, and rolls back if the call fails.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;

import java.util.Date;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;

public class ShowDesktopCloudyDeviceActivity extends ShowDesktopActivity{

    /**
     * Attached to several rows, so a tap on any of them leaves edit mode. It acts only when the
     * tag is true, and the boolean cast needs the tag to be set already, which onCreate does.
     */
    private NoDoubleClickListener clickListener = new NoDoubleClickListener() {
        @Override
        public void noDoubleClick(View view) {
            //显示和隐藏编辑框
            if ((boolean) ivUpdateBindVpn.getTag()) {
                ivUpdateBindVpn.setTag(false);
                setEditMode(false);
                // Empty or unchanged input just restores the stored name and sends no request. For
                // example, with the name "A" and the field cleared, "A" is shown again.
                if (TextUtils.isEmpty(etDeskNameVpn.getText()) ||
                        desktop.getName().equals(etDeskNameVpn.getText().toString())) {//桌面名称没修改
                    setDesktopName(desktop.getName());
                } else {//修改了桌面名称，请求修改（编辑框和显示名称都修改）
                    updateDeskTopName(etDeskNameVpn.getText().toString());
                }
            }
        }
    };

    /**
     * Left empty so the parent's type-based binding does nothing here. This screen fills its views
     * in bindDesktopDetails instead.
     */
    @Override
    protected void bindDesktopByType() {
        // do nothing
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        desktopDetailNormal.setVisibility(View.GONE);
        desktopDetailShared.setVisibility(View.GONE);
        desktopTrial.setVisibility(View.GONE);
        liHint.setVisibility(View.GONE);
        llDesktopVpn.setVisibility(View.VISIBLE);
        ivUpdateBindVpn.setTag(false);
        ivUpdateNameVpn.setVisibility(View.GONE);
        llCloudyAccount.setVisibility(View.VISIBLE);
        llPasswordCloudy.setVisibility(View.VISIBLE);
        llDevice.setVisibility(View.VISIBLE);
        llShareOrShareMeeting.setVisibility(View.VISIBLE);
        llContainer.setOnClickListener(clickListener);
        // These rows have no bound fields, so they are looked up by id.
        findViewById(R.id.ll_expire_time_vpn).setVisibility(View.GONE);
        findViewById(R.id.ll_username_vpn).setVisibility(View.GONE);
        findViewById(R.id.ll_encode_type_vpn).setOnClickListener(clickListener);
        findViewById(R.id.ll_desktop_bind_xz_vpn).setOnClickListener(clickListener);
    }

    private void setEditMode(boolean edit) {
        if (edit) {
            tvDesknameVpn.setVisibility(View.GONE);
            etDeskNameVpn.setVisibility(View.VISIBLE);
            etDeskNameVpn.setFocusable(true);
            // Puts the cursor after the last character of the current name.
            etDeskNameVpn.setSelection(etDeskNameVpn.getText().length());
        } else {
            tvDesknameVpn.setVisibility(View.VISIBLE);
            etDeskNameVpn.setVisibility(View.GONE);
        }
    }


    /**
     * Writes both views, so entering edit mode starts from the name currently shown.
     */
    private void setDesktopName(String name) {
        tvDesknameVpn.setText(name);
        etDeskNameVpn.setText(name);
    }

    @Override
    protected void bindDesktopDetails(Desktop desktop) {
        setDesktopName(desktop.getName());
        tvDeviceName.setText(desktop.getDeviceName());
        tvExpireTimeVpn.setText(TimeFormatUtil.formatTimeHumanly(new Date(desktop.getValidUntil()),false));
        tvCloudyDeviceAccount.setText(desktop.getUserName());
        tvEncodeTypeVpn.setText("有");

        setupPasswordField();

        tvShareOrShareMeetingState.setText(desktop.isCanShareMeeting()?"开启":"关闭");

        // The bind row is hidden when isSalableVersion is true. Below, a non-empty scanKey means
        // the desktop is already bound.
        llDesktopBindXzVpn.setVisibility(isSalableVersion()?View.GONE:View.VISIBLE);
        if (!TextUtils.isEmpty(desktop.scanKey)) {//绑定
            llUnbindVpn.setVisibility(View.GONE);
            llBindVpn.setVisibility(View.VISIBLE);
            tvBindNameVpn.setText(desktop.xzRemark);
        } else {//未绑定
            llBindVpn.setVisibility(View.GONE);
            llUnbindVpn.setVisibility(View.VISIBLE);
            tvTobindVpn.setBackground(getThemeDrawable());
        }
        ivUpdateBindVpn.setOnClickListener(bindClickListener);
        tvTobindVpn.setOnClickListener(bindClickListener);
        btnVisit.setVisibility(View.GONE);
    }

    /**
     * Each call masks the password and resets isPasswordVisible to false, so the text, the icon
     * and the flag agree. Each tap then flips all three together.
     */
    private void setupPasswordField() {
        setTextById(R.id.desktop_password_cloudy, "********");
        ImageView eyeIcon = findViewById(R.id.desktop_password_eye_cloudy);
        eyeIcon.setImageResource(R.drawable.desktop_detail_eye_off);

        isPasswordVisible = false;
        eyeIcon.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                if (isPasswordVisible) {
                    setTextById(R.id.desktop_password_cloudy,"********");
                    eyeIcon.setImageResource(R.drawable.desktop_detail_eye_off);
                } else {
                    setTextById(R.id.desktop_password_cloudy,desktop.getPassword());
                    eyeIcon.setImageResource(R.drawable.desktop_detail_eye_on);
                }
                isPasswordVisible = !isPasswordVisible;
            }
        });
    }

    /**
     * Sets the new name on desktop before the request and keeps the old name, so onUpdateFailed
     * can restore it.
     */
    public void updateDeskTopName(String name) {
        String oldName=desktop.getName();
        desktop.setName(name);
        showLoadingDialog();
        DesktopService.getInstance().update(desktop, ()-> onUpdateSuccess(name),(i, s) -> onUpdateFailed(oldName, i, s));
    }

    private void onUpdateSuccess(String name) {
        dismissLoadingDialog();
        showToast("修改成功");
        setDesktopName(name);
        setEditMode(false);
    }

    /**
     * Reverts both the desktop object and the views to oldName, then shows the server's message.
     */
    private void onUpdateFailed(String oldName, int errorCode, String errorMsg) {
        setEditMode(false);
        dismissLoadingDialog();
        desktop.setName(oldName);
        setDesktopName(oldName);
        showToast(errorMsg);
    }
}
