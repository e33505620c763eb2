/*
 * Shows an encrypted desktop fetched by the id in the intent's "data" extra and lets the user save
 * it as their own, subject to a desktop quota. onCreate starts two independent requests. The
 * result of countMyDesktop decides whether the save button gets a click listener. The result of
 * getEncryptDesktop fills the read-only fields and is kept in the desktop field. Saving sends that
 * same Desktop object to DesktopService.save and closes the screen on success.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ToastUtils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.user.UserGrade;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.wxapi.BuyVIPActivity;

/***
 * 添加加密桌面
 */
public class AddEncryptDesktopActivity extends BaseNeedLoginBizActivity implements View.OnClickListener {

    private DesktopService desktopService = DesktopService.getInstance();
    private UserService userService = UserService.getInstance();
    /**
     * Null until getEncryptDesktop answers; saveEncryptDesktop does nothing while it is null.
     */
    private Desktop desktop;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_encrypt_desktop);
        loadDesktopCount();

        String desktopId = getIntent().getStringExtra("data");
        TextView desktopName = findViewById(R.id.encrypt_desktop_name);
        TextView ipTextView = findViewById(R.id.encrypt_desktop_server);
        TextView domainTextView = findViewById(R.id.encrypt_desktop_domain);
        TextView userName = findViewById(R.id.encrypt_desktop_username);
        TextView password = findViewById(R.id.encrypt_desktop_password);
        TextView port = findViewById(R.id.encrypt_desktop_porter);
        LinearLayout llPoint = findViewById(R.id.li_point);
        LinearLayout llAdd = findViewById(R.id.li_add);
        TextView titleText = findViewById(com.yunbiaoju.online.R.id.title_txt);
        findViewById(com.yunbiaoju.online.R.id.toolbar_back).setOnClickListener(this);

        // The views are handed to the callback because they are local variables of onCreate.
        desktopService.getEncryptDesktop(desktopId, desktop -> fillDesktopInfo(desktopName, titleText, ipTextView, domainTextView, userName, password, port, desktop),
                this::handleBizError);
    }

    private void fillDesktopInfo(TextView nameTextView, TextView titleText, TextView ipTextView, TextView domainTextView,
                                 TextView userNameTextView, TextView passwordTextView, TextView portTextView, Desktop desktop) {
        this.desktop = desktop;
        nameTextView.setText(desktop.getName());
        // Type 2 switches the title to the p2p string; other types keep the layout's title.
        if (desktop.getType() == 2) {
            titleText.setText(R.string.addp2pdesk_title);
        }
        ipTextView.setText(desktop.getIp());
        domainTextView.setText(desktop.getDomain());
        userNameTextView.setText(desktop.getUserName());
        passwordTextView.setText(desktop.getPassword());
        // A port of 0 is shown as an empty field rather than as "0".
        portTextView.setText(desktop.getPort() == 0 ? "" : String.valueOf(desktop.getPort()));
    }


    private void loadDesktopCount() {
        desktopService.countMyDesktop(this::applyQuota, this::handleBizError);
    }

    /**
     * This is the only place that sets the save button's listener, so this class leaves it unset
     * until the count arrives. NORMAL users may hold up to 5 desktops and VIP users up to 100. A
     * NORMAL user with a count of 5 is sent to the VIP purchase screen and this screen closes,
     * while a count of 4 enables saving. Any other grade falls to default, and no listener is
     * attached.
     */
    private void applyQuota(int count) {
        UserGrade currentGrade = userService.getCurrentUser().getUserGrade();
        View saveButton = findViewById(R.id.toolbar_save);
        switch (currentGrade) {
            case NORMAL: {
                if (count >= 5) {
                    saveButton.setOnClickListener(null);
                    openVipPurchase();
                    displayToast(R.string.desktop_out_of_quota);
                    finish();
                } else {
                    saveButton.setOnClickListener(this);
                }
                break;
            }
            case VIP: {
                if (count >= 100) {
                    saveButton.setOnClickListener(null);
                    displayToast(R.string.desktop_out_of_quota);
                    finish();
                } else {
                    saveButton.setOnClickListener(this);
                }
                break;
            }
            default:
                break;
        }
    }

    private void openVipPurchase() {
        Intent intent = new Intent(AddEncryptDesktopActivity.this, BuyVIPActivity.class);
        startActivity(intent);
    }


    private void saveEncryptDesktop() {
        if (desktop == null) {
            return;
        }
        desktopService.save(desktop, this::onSaveSuccess, this::handleBizError);
    }

    private void onSaveSuccess() {
        ToastUtils.showLong(R.string.desktop_share_add_success);
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == com.yunbiaoju.online.R.id.toolbar_back) {
            finish();
        } else if (id == R.id.toolbar_save) {
            saveEncryptDesktop();
        }
    }
}
