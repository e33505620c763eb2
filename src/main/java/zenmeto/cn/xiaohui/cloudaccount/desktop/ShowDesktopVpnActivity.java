/*
 * Shows a VPN-type desktop in a panel inherited from ShowDesktopActivity, hiding the parent's
 * other detail panels, and lets the user rename it in place. The tag on ivUpdateBindVpn records
 * whether the name is in edit mode. The pencil icon enters edit mode, and a second tap on it, or a
 * tap on the container or any detail row, leaves it. Leaving edit mode either restores the shown
 * name or sends the new one through DesktopService, and the model is rolled back if that request
 * fails.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;

import java.util.Date;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;

public class ShowDesktopVpnActivity extends ShowDesktopActivity{

    /**
     * The container, the detail rows and the pencil icon all share this listener, and it acts only
     * while in edit mode. An empty field or unchanged text just resets both views to the current
     * name; otherwise the new name goes to the server.
     */
    private NoDoubleClickListener vpnItemClickListener = new NoDoubleClickListener() {
        @Override
        public void noDoubleClick(View v) {
            // The cast needs the tag to hold a Boolean, and onCreate sets it to false before any
            // listener is attached.
            if ((boolean) ivUpdateBindVpn.getTag()) {
                ivUpdateBindVpn.setTag(false);
                setNameEditable(false);
                if (TextUtils.isEmpty(etDeskNameVpn.getText()) || desktop.getName().equals(etDeskNameVpn.getText().toString())) {
                    urlEncode(desktop.getName());
                } else {
                    updateDeskTopName(etDeskNameVpn.getText().toString());
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        desktopDetailNormal.setVisibility(View.GONE);
        desktopDetailShared.setVisibility(View.GONE);
        desktopTrial.setVisibility(View.GONE);
        liHint.setVisibility(View.GONE);
        llDesktopVpn.setVisibility(View.VISIBLE);
        ivUpdateBindVpn.setTag(false);
        ivUpdateNameVpn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                // The tag is read through its string form here, so a null tag counts as false.
                // While editing, a second tap on the icon commits the edit the same way a tap
                // elsewhere does.
                if (Boolean.parseBoolean(ivUpdateBindVpn.getTag() + ""))
                    vpnItemClickListener.onClick(ivUpdateBindVpn);
                else {
                    ivUpdateBindVpn.setTag(true);
                    setNameEditable(true);
                }
            }
        });
        llContainer.setOnClickListener(vpnItemClickListener);
        findViewById(R.id.ll_expire_time_vpn).setOnClickListener(vpnItemClickListener);
        findViewById(R.id.ll_username_vpn).setOnClickListener(vpnItemClickListener);
        findViewById(R.id.ll_encode_type_vpn).setOnClickListener(vpnItemClickListener);
        findViewById(R.id.ll_desktop_bind_xz_vpn).setOnClickListener(vpnItemClickListener);
    }


    private void setNameEditable(boolean isEditable) {
        if (isEditable) {
            tvDesknameVpn.setVisibility(View.GONE);
            etDeskNameVpn.setVisibility(View.VISIBLE);
            etDeskNameVpn.setFocusable(true);
            // Puts the cursor after the last character, so typing continues the current name.
            etDeskNameVpn.setSelection(etDeskNameVpn.getText().length());
        } else {
            tvDesknameVpn.setVisibility(View.VISIBLE);
            etDeskNameVpn.setVisibility(View.GONE);
        }
    }

    private void urlEncode(String name) {
        tvDesknameVpn.setText(name);
        etDeskNameVpn.setText(name);

    }

    @Override
    protected void bindDesktopByType() {

    }

    @Override
    protected void bindDesktopDetails(Desktop desktop) {
        urlEncode(desktop.getName());
        tvExpireTimeVpn.setText(TimeFormatUtil.formatTimeHumanly(new Date(desktop.getValidUntil()), false));
        tvUsernameVpn.setText(desktop.getUserName());
        tvEncodeTypeVpn.setText(R.string.desktop_have);
        llDesktopBindXzVpn.setVisibility(isSalableVersion() ? View.GONE : View.VISIBLE);
        // A non-empty scanKey selects the bound panel and shows its remark; otherwise the unbound
        // panel is shown with the theme drawable behind the bind button.
        if (!TextUtils.isEmpty(desktop.scanKey)) {
            llUnbindVpn.setVisibility(View.GONE);
            llBindVpn.setVisibility(View.VISIBLE);
            tvBindNameVpn.setText(desktop.xzRemark);
        } else {
            llBindVpn.setVisibility(View.GONE);
            llUnbindVpn.setVisibility(View.VISIBLE);
            tvTobindVpn.setBackground(getThemeDrawable());
        }
        ivUpdateBindVpn.setOnClickListener(bindClickListener);
        tvTobindVpn.setOnClickListener(bindClickListener);
        btnVisit.setVisibility(View.GONE);

    }

    public void updateDeskTopName(String name) {
        // The model is renamed before the request so the service sends the new name; the old name
        // is kept so onUpdateNameError can roll back.
        String beforeName = desktop.getName();
        desktop.setName(name);
        showLoadingDialog();
        DesktopService.getInstance().update(desktop, ()-> onUpdateNameSuccess(name)
                , (c,m) -> onUpdateNameError(beforeName,c,m)
        );
    }

    private void onUpdateNameSuccess(String name){
        dismissLoadingDialog();
        showToast(R.string.desktop_change_success);
        urlEncode(name);
        setNameEditable(false);
    }

    /**
     * Undoes the early rename on the shared desktop model, puts the old name back in both views,
     * then shows the server's message.
     */
    private void onUpdateNameError(String beforeName,int code,String msg){
        setNameEditable(false);
        dismissLoadingDialog();
        desktop.setName(beforeName);
        urlEncode(beforeName);
        showToast(msg);
    }
}
