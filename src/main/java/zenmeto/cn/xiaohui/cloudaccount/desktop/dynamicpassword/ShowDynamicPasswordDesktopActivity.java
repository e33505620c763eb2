/*
 * Shows one desktop passed in the intent and refreshes its one-time password once a second while
 * the screen is in the foreground. onCreate fills the fields and switches between the editable
 * layout for an own desktop and the read-only layout for a shared one. onResume starts the tick
 * runnable and onPause stops it, so showPassword runs only while the screen is visible. save
 * writes the edited values back into the same Desktop object and sends it to
 * DesktopService.update.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.dynamicpassword;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.Date;

import butterknife.ButterKnife;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.DesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ShowDesktopActivity;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;

/**
 * A dynamic-password (type 4) desktop: its name, serial number and secret key, and the current
 * one-time password (TOTP, 60-second steps) with the seconds it stays valid. An own desktop can be
 * edited and saved; a shared one shows who shared it instead of the secret key.
 */
public class ShowDynamicPasswordDesktopActivity extends BaseNeedLoginBizActivity {
    /**
     * One password step in milliseconds; the countdown is the time left until the next multiple of
     * this value since the epoch.
     */
    private static final long STEP_MS = 60 * 1000;

    Toolbar toolbar;
    View vSave;
    View vRow;
    View vSpan;
    EditText etDesktopName;
    EditText etDesktopSerialNumber;
    EditText etDesktopSecretKey;
    TextView tvTimer;
    LinearLayout llShareInfo;
    TextView tvShareFrom;
    TextView tvShareRemark;
    TextView tvShareValidUntil;
    TextView tvShareSecond;

    /**
     * Deserialized from the intent; save changes this same instance before it is sent for update.
     */
    private Desktop desktop;
    /**
     * Tick is posted to the main looper, so showPassword can change views directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            showPassword();
            // Reposts itself, giving one refresh per second until removeCallbacks stops it.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_dynamic_password_desktop);
        ButterKnife.bind(this);
        // The extra must be present, because every later step reads desktop without a null check.
        desktop = (Desktop) getIntent().getSerializableExtra(ShowDesktopActivity.EXTRA_DESKTOP);
        setSupportActionBar(toolbar);
        etDesktopName.setText(desktop.getName());
        etDesktopSerialNumber.setText(desktop.getSerial_id());
        etDesktopSecretKey.setText(desktop.getPassword());
        if (desktop.isShared()) {
            // A received desktop is read-only and keeps its secret key hidden.
            vSave.setVisibility(View.GONE);
            vRow.setVisibility(View.GONE);
            etDesktopName.setEnabled(false);
            etDesktopSerialNumber.setEnabled(false);
            llShareInfo.setVisibility(View.VISIBLE);
            tvShareFrom.setText(desktop.getFromNickName());
            tvShareRemark.setText(desktop.getRemark());
            // A validUntil of 0 means no end date and shows the "forever" text instead of a date.
            long validUntil = desktop.getValidUntil();
            tvShareValidUntil.setText(validUntil == 0 ? getString(R.string.dynamic_password_forever)
                    : TimeFormatUtil.formatTimeHumanly(new Date(validUntil), false));
            // Tells the receiver whether they may share this desktop on.
            tvShareSecond.setText(desktop.isAllowShare() ? R.string.trueshare : R.string.falseShare);
        } else {
            llShareInfo.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses post rather than postDelayed, so the code appears at once instead of a second
        // later.
        handler.post(tick);
    }

    @Override
    protected void onPause() {
        // Without this the runnable would keep reposting itself after the screen leaves the
        // foreground.
        handler.removeCallbacks(tick);
        super.onPause();
    }

    private void showPassword() {
        String secret = desktop.getPassword();
        // Covers a null secret as well as an empty one, so TOTP is never called without a key.
        if (TextUtils.isEmpty(secret)) {
            tvTimer.setText("");
            vSpan.setVisibility(View.GONE);
            return;
        }
        vSpan.setVisibility(View.VISIBLE);
        // For example, at 45,500 ms into a step, (60,000 - 45,500) / 1000 = 14 with integer
        // division. At an exact step boundary the remainder is 0 and 60 is shown.
        long left = (STEP_MS - System.currentTimeMillis() % STEP_MS) / 1000;
        try {
            // The code and the seconds left are formatted together by one string resource.
            tvTimer.setText(getString(R.string.dynamic_password_code, TOTP.generateTOTP1(secret, 6), left));
        } catch (RuntimeException e) {
            // A secret that is not base32 gives no code.
            tvTimer.setText(R.string.dynamic_password_invalid_key);
        }
    }

    void onClick(View v) {
        if (v.getId() == R.id.toolbar_save) {
            save();
        } else if (v.getId() == R.id.cancel) {
            finish();
        }
    }

    private void save() {
        String name = etDesktopName.getText().toString().trim();
        String secret = etDesktopSecretKey.getText().toString().trim();
        // Same rule as when adding: name and secret must be non-blank, and the serial number may
        // be empty.
        if (name.isEmpty() || secret.isEmpty()) {
            showToast(R.string.dynamic_password_required);
            return;
        }
        desktop.setName(name);
        desktop.setSerial_id(etDesktopSerialNumber.getText().toString().trim());
        desktop.setPassword(secret);
        // The screen finishes only on success; on error the Desktop instance keeps the edited
        // values.
        DesktopService.getInstance().update(desktop, () -> {
            showToast(R.string.dynamic_password_saved);
            finish();
        }, this::handleBizError);
    }
}
