/*
 * Builds a new desktop from the values a scanned code put into the intent, lets the user correct
 * them, and saves it through DesktopService. onCreate fills the three fields from the extras and
 * wires the toolbar buttons. save checks the form, copies it into a fresh Desktop and closes the
 * screen only when the service reports success.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.dynamicpassword;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.DesktopService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

/**
 * Adds a dynamic-password (type 4) desktop from a scanned code (scan type 27). The code's
 * "name", "serial_code" and "secret" values fill the form; the secret key is the base32 key of
 * the desktop's one-time passwords.
 */
public class AddDynamicPasswordDesktopActivity extends BaseNeedLoginBizActivity {
    /**
     * Written as the type of every desktop this screen saves.
     */
    public static final int TYPE_DYNAMIC_PASSWORD = 4;

    private EditText etName;
    private EditText etSerialNumber;
    private EditText etSecretKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_dynamic_password_desktop);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        etName = findViewById(R.id.desktop_name);
        etSerialNumber = findViewById(R.id.desktop_serial_number);
        etSecretKey = findViewById(R.id.desktop_secret_key);
        // An absent extra returns null, and a null text leaves the field empty rather than
        // failing.
        etName.setText(getIntent().getStringExtra("name"));
        etSerialNumber.setText(getIntent().getStringExtra("serial_code"));
        etSecretKey.setText(getIntent().getStringExtra("secret"));
        // A desktop that is not yet saved has no share data and no code to count down, so both
        // parts of the shared layout are hidden.
        findViewById(R.id.desktop_detail_shared).setVisibility(View.GONE);
        findViewById(R.id.timer_span).setVisibility(View.GONE);
        findViewById(R.id.toolbar_save).setOnClickListener(v -> save());
        findViewById(R.id.cancel).setOnClickListener(v -> finish());
    }

    private void save() {
        String name = etName.getText().toString().trim();
        String secret = etSecretKey.getText().toString().trim();
        // Name and secret must not be blank after trim, so a value of only spaces counts as empty;
        // the serial number may stay empty.
        if (name.isEmpty() || secret.isEmpty()) {
            showToast(R.string.dynamic_password_required);
            return;
        }
        Desktop desktop = new Desktop();
        desktop.setName(name);
        desktop.setSerial_id(etSerialNumber.getText().toString().trim());
        // The secret key is kept in the desktop's password field, which the show screen reads back
        // to compute codes.
        desktop.setPassword(secret);
        desktop.setType(TYPE_DYNAMIC_PASSWORD);
        // On failure the screen stays open with the user's input, and the error goes to
        // handleBizError.
        DesktopService.getInstance().save(desktop, () -> {
            showToast(R.string.dynamic_password_saved);
            finish();
        }, this::handleBizError);
    }
}
