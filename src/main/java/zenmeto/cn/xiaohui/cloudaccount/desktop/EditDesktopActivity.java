/*
 * Edits an existing desktop record passed in through the intent. onCreate fills the form from the
 * Desktop and hides or disables fields by desktop type: type 2 hides tvAddressStar and
 * tvPointStar, and type 9 hides the domain row and locks server, port and username. It also wires
 * back, finish and the add/remove-domain toggle. save validates the form, writes the values back
 * into the same Desktop object and hands it to DesktopService.update, whose success callback
 * returns that Desktop to the caller. For office desktops a changed password must first be
 * confirmed in a dialog, and modifyConfirmed then lets the repeated save go through.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.android.material.textfield.TextInputEditText;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog;

import kotlin.Unit;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.groupchat.widget.ConfirmAndRejectDialog;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.StringUtils;

/**
 * 编辑桌面
 *
 */
public class EditDesktopActivity extends BaseNeedLoginBizActivity {

    /**
     * Intent extra key used both to receive the Desktop to edit and to return the updated Desktop
     * in the result intent.
     */
    public static  final String DESKTOP_EXTRA = "desktop";

    @BindView(R.id.desktop_domain_layout)
    LinearLayout llDesktopDomain;
    @BindView(com.yunbiaoju.online.R.id.ll_bg_tab)
    LinearLayout llbgTab;
    @BindView(R.id.tv_add_domain)
    TextView tvAddDomain;
    @BindView(R.id.tv_addressStar)
    TextView tvAddressStar;
    @BindView(R.id.tv_pointStar)
    TextView tvPointStar;

    @BindView(R.id.desktop_domain)
    TextInputEditText mEditTextDomain;
    private Desktop desktop;
    /**
     * Copied from the Desktop in onCreate; setFieldsEditable reads it to lock fields, and save
     * reads it to require password-change confirmation.
     */
    private boolean officeDesktop;

    private DesktopService desktopService = DesktopService.getInstance();
    /**
     * Set by the password dialog's callback; once true, later saves skip the dialog even when the
     * password differs from the stored one.
     */
    private boolean modifyConfirmed;
    private CommonConfirmDialog modifyPwdDialog;
    /**
     * Becomes true when the user removes the domain row, so save still writes an empty domain even
     * though the row is then hidden.
     */
    private boolean domainCleared;
    /**
     * Created on the first add-domain tap and reused on later taps.
     */
    private ConfirmAndRejectDialog domainDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_or_edit_desktop);
        int titleBarColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        llbgTab.setBackgroundColor(titleBarColor);
        // The Desktop must arrive as a Serializable under DESKTOP_EXTRA; every later step reads or
        // mutates this one object.
        desktop = (Desktop) getIntent().getSerializableExtra(DESKTOP_EXTRA);
        assert desktop != null;
        officeDesktop = desktop.isOfficeDesktop();
        if (desktop.getType()== 2){
            tvAddressStar.setVisibility(View.GONE);
            tvPointStar.setVisibility(View.GONE);
        }
        // For non-office desktops, setFieldsEditable below reaches the same disabled state for
        // these three fields, so both places must agree on type 9.
        if (desktop.getType() == 9) {
            llDesktopDomain.setVisibility(View.GONE);
            tvAddDomain.setVisibility(View.GONE);
            TextInputEditText desktopServer = findViewById(R.id.desktop_server);
            desktopServer.setEnabled(false);
            TextInputEditText desktopPort = findViewById(R.id.desktop_port);
            desktopPort.setEnabled(false);
            TextInputEditText desktopUsername = findViewById(R.id.desktop_username);
            desktopUsername.setEnabled(false);
        }
        // title
        setViewText(com.yunbiaoju.online.R.id.title_txt, getString(R.string.desktop_edit_title));
        // password
        TextInputEditText password = findViewById(R.id.desktop_password);
        password.setHint(R.string.desktop_hint_password_edit);
        // form
        setViewText(R.id.desktop_name,desktop.getName());
        setViewText(R.id.desktop_server,desktop.getIp());
        // A port of 0 is shown as an empty field, e.g. 0 gives "" while 5000 gives "5000"; save
        // turns an empty port back into 0.
        setViewText(R.id.desktop_port, desktop.getPort() == 0 ? "" : (desktop.getPort() + ""));
        String domain = desktop.getDomain();
        // With no stored domain the row is hidden and the toggle reads as add; otherwise the row
        // stays visible and the toggle removes it.
        if (TextUtils.isEmpty(domain)) {
            llDesktopDomain.setVisibility(View.GONE);
            tvAddDomain.setText(getResources().getString(R.string.add_desktop_domain));
        } else {
            tvAddDomain.setText(getResources().getString(R.string.delete_desktop_domain));
        }
        setViewText(R.id.desktop_domain,desktop.getDomain());
        setViewText(R.id.desktop_username,desktop.getUserName());
        setViewText(R.id.desktop_password_star,"");
        // Prefilling the stored password is what lets save treat the password as edited only when
        // the text is non-empty and differs from it.
        setViewText(R.id.desktop_password,desktop.getPassword());

        findViewById(com.yunbiaoju.online.R.id.toolbar_back).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                finish();
            }
        });
        findViewById(com.yunbiaoju.online.R.id.tv_finish).setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void noDoubleClick(View v) {
                save();
            }
        });

        // Runs after the fields are filled; it only changes enabled state and colour, never text.
        setFieldsEditable();
        tvAddDomain.setOnClickListener(new NoDoubleClickListener() {

            private void showDomainLayout() {
                llDesktopDomain.setVisibility(View.VISIBLE);
                tvAddDomain.setText(getResources().getString(R.string.delete_desktop_domain));
            }

            @Override
            public void noDoubleClick(View v) {
                // A visible row means this tap removes the domain: the text is cleared, the row
                // hidden and domainCleared set so save writes an empty domain.
                if (llDesktopDomain.getVisibility() == View.VISIBLE) {
                    mEditTextDomain.setText("");
                    llDesktopDomain.setVisibility(View.GONE);
                    domainCleared = true;
                    tvAddDomain.setText(getResources().getString(R.string.add_desktop_domain));
                } else {
                    // A hidden row means adding: a warning dialog comes first, and only its
                    // confirm button reveals the row through showDomainLayout.
                    if (domainDialog == null) {
                        domainDialog = new ConfirmAndRejectDialog();
                        domainDialog.setTitle(Cxt.getStr(R.string.app_tip));
                        domainDialog.setContent(Cxt.getStr(R.string.desktop_alert_domain_content));
                        domainDialog.setCancelable(false);
                        domainDialog.setNo(Cxt.getStr(R.string.close));
                        domainDialog.setYes(Cxt.getStr(R.string.continue_btn));
                        domainDialog.setOnSureClickListener(this::showDomainLayout);
                    }
                    domainDialog.show(getSupportFragmentManager(), "domainTips");
                }
            }
        });
    }

    /**
     * Checks name, server, port and username in that order and returns after a toast at the first
     * failure, leaving the Desktop untouched; only when all pass are the values copied into it and
     * sent.
     */
    public void save() {
        // password
        String password = getViewText(R.id.desktop_password);
        // Empty text counts as unchanged, so clearing the password field never blanks the stored
        // password.
        boolean passwordEdited = !TextUtils.isEmpty(password) && !password.equals(desktop.getPassword());
        // office validation
        if (officeDesktop && passwordEdited && !modifyConfirmed) {
            showModifyPasswordDialog();
            return;
        }
        // name
        String name = getViewText(R.id.desktop_name);
        if (TextUtils.isEmpty(name)) {
            displayToast(R.string.desktop_error_name);
            return;
        }
        // server
        String server = getViewText(R.id.desktop_server);
        // Type 2 accepts an empty server; every other type requires one.
        if (desktop.getType() == 2) {

        } else {
            if (TextUtils.isEmpty(server)) {
                displayToast(R.string.desktop_error_server);
                return;
            }
        }
        // port
        String portStr = getViewText(R.id.desktop_port);
        // Same rule for the port: only type 2 may leave it empty.
        if (desktop.getType() == 2) {

        } else {
            if (TextUtils.isEmpty(portStr)) {
                displayToast(R.string.desktop_error_port);
                return;
            }
        }
        // A blank port, possible only for type 2, skips the range check. Otherwise type 2 allows 0
        // to 65535 and other types 1 to 65535, e.g. "0" fails for a non-2 type but passes for type
        // 2, and "70000" fails for all.
        try {
            if (StringUtils.isNotBlank(portStr)) {
                Integer port = Integer.parseInt(portStr);
                if ((desktop.getType() == 2 || port > 0) && port <= 65535) {

                } else {
                    displayToast(R.string.desktop_error_port);
                    return;
                }
            }
        } catch (NumberFormatException e) {
            // For type 2 an unparsable port is dropped to empty and stored as 0 below; other types
            // reject it.
            if (desktop.getType() == 2) {
                portStr = "";
            } else {
                displayToast(getString(R.string.desktop_error_port));
                return;
            }
        }
        String username = getViewText(R.id.desktop_username);
        if (TextUtils.isEmpty(username)) {
            displayToast(R.string.desktop_error_username);
            return;
        }

        desktop.setName(name);
        desktop.setIp(server);
        // A blank port stores 0, matching how onCreate shows 0 as empty.
        desktop.setPort(StringUtils.isNotBlank(portStr) ? Integer.valueOf(portStr) : 0);
        // The domain is written only when the row is shown or was removed; if it was never shown,
        // as for type 9, the stored domain is kept.
        if (llDesktopDomain.getVisibility() == View.VISIBLE || domainCleared) {
            desktop.setDomain(TextUtils.isEmpty(getViewText(R.id.desktop_domain)) ? "" : getViewText(R.id.desktop_domain));
        }
        desktop.setUserName(username);
        if (!TextUtils.isEmpty(password)) {
            if (!password.equals(desktop.getPassword())) {
                desktop.setPassword(password);
            }
        }

        // On success finishWithResult returns the Desktop to the caller; errors go through
        // handleBizError.
        desktopService.update(desktop, this::finishWithResult, this::onBizError);

    }

    /**
     * Returns the already-mutated Desktop under DESKTOP_EXTRA with RESULT_OK so the caller can
     * refresh its copy.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra(DESKTOP_EXTRA, desktop);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void onBizError(int code, String message) {
        handleBizError(code, message);
    }

    /**
     * Casts the found view to TextView and reads its current text as a String.
     */
    private String getViewText(int viewId) {
        return ((TextView) findViewById(viewId)).getText().toString();
    }

    /**
     * Views missing from the layout are skipped silently.
     */
    private void setViewText(int viewId, String text) {
        TextView viewById = findViewById(viewId);
        if (viewById != null) {
            viewById.setText(text);
        }
    }

    private void setViewEnabled(int viewId, boolean enabled) {
        TextView viewById = findViewById(viewId);
        if (viewById != null) {
            viewById.setEnabled(enabled);
        }
    }
    /**
     * Resolves colorId through mContext's resources before applying it.
     */
    private void setViewTextColor(int viewId, int colorId) {
        TextView viewById = findViewById(viewId);
        if (viewById != null) {
            viewById.setTextColor(mContext.getResources().getColor(colorId));
        }
    }

    /**
     * Office desktops get every field except the password greyed and disabled, and other desktops
     * get them enabled, except server, port and username for type 9. The password is always editable.
     */
    private void setFieldsEditable(){
        if (officeDesktop) {
            setViewTextColor(R.id.desktop_name,R.color.color_cccccc);
            setViewTextColor(R.id.desktop_server,R.color.color_cccccc);
            setViewTextColor(R.id.desktop_port,R.color.color_cccccc);
            setViewTextColor(R.id.desktop_domain,R.color.color_cccccc);
            setViewTextColor(R.id.desktop_username,R.color.color_cccccc);

            setViewEnabled(R.id.desktop_name,false);
            setViewEnabled(R.id.desktop_server,false);
            setViewEnabled(R.id.desktop_port,false);
            setViewEnabled(R.id.desktop_domain,false);
            setViewEnabled(R.id.desktop_username,false);

        }else{
            setViewEnabled(R.id.desktop_name,true);
            setViewEnabled(R.id.desktop_server,desktop.getType() != 9);
            setViewEnabled(R.id.desktop_port,desktop.getType() != 9);
            setViewEnabled(R.id.desktop_domain,true);
            setViewEnabled(R.id.desktop_username,desktop.getType() != 9);
        }
        setViewEnabled(R.id.desktop_password,true);
    }

    /**
     * Built on first use and reused; its callback result is routed to onModifyConfirmed.
     */
    private void showModifyPasswordDialog() {
        if (modifyPwdDialog == null) {
            modifyPwdDialog = new CommonConfirmDialog();
            modifyPwdDialog.setTitle(Cxt.getStr(R.string.app_tip));
            modifyPwdDialog.setContent(Cxt.getStr(R.string.desktop_modify_hint));
            modifyPwdDialog.setNegativeStr(Cxt.getStr(R.string.cancel));
            modifyPwdDialog.setPositiveStr(Cxt.getStr(R.string.confirm_save));
            modifyPwdDialog.setClickCallBack(this::onModifyConfirmed);
        }
        modifyPwdDialog.show(getSupportFragmentManager(), "modifyOfficePwdDialog");
    }

    /**
     * Stores the user's choice, and true reruns save, which now passes the office check;
     * cancelling leaves the flag false, so the next save asks again.
     */
    private Unit onModifyConfirmed(Boolean modifyConfirmed) {
        this.modifyConfirmed = modifyConfirmed;
        if (this.modifyConfirmed) {
            save();
        }
        return null;
    }

}
