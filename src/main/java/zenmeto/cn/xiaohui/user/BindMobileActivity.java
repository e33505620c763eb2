/*
 * Binds a new mobile number to the logged-in account in two steps: sendCode asks the server to
 * send a code to the typed number, and submit passes the number and the code to updateMobile. Both
 * steps first check their fields for empty input and stop with a toast. However updateMobile ends,
 * showResult opens the result screen with the outcome and closes this one, so errors from that
 * call never reach handleBizError.
 */
package zenmeto.cn.xiaohui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.user.statistics.BindMobileResultActivity;

/**
 * Binds a new mobile number to the account: a code is sent to the new number, and the number is
 * saved with it. The result screen tells whether it worked.
 */
public class BindMobileActivity extends BaseNeedLoginBizActivity {
    private EditText mobileInput;
    private EditText codeInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_mobile);
        mobileInput = findViewById(R.id.etMobile);
        codeInput = findViewById(R.id.etValidCodeInput);
        findViewById(R.id.llBack).setOnClickListener(v -> finish());
        findViewById(R.id.btnValidCode).setOnClickListener(v -> sendCode());
        findViewById(R.id.btnNext).setOnClickListener(v -> submit());
    }

    private void sendCode() {
        if (TextUtils.isEmpty(mobileInput.getText())) {
            displayToast(R.string.login_hint_mobile);
            return;
        }
        // Disabled while the request runs so that a second tap cannot request another code; both
        // callbacks turn it back on.
        findViewById(R.id.btnValidCode).setEnabled(false);
        // The bind-mobile type constant tells the server what the code is for.
        UserApiService.getInstance().sendValidCode(ValidateMobileActivity.TYPE_BIND_MOBILE, mobileInput.getText().toString(),
                () -> {
                    ((TextView) findViewById(R.id.btnValidCode)).setText(R.string.login_code_btn);
                    findViewById(R.id.btnValidCode).setEnabled(true);
                },
                (code, msg) -> {
                    findViewById(R.id.btnValidCode).setEnabled(true);
                    handleBizError(code, msg);
                });
    }

    private void submit() {
        if (TextUtils.isEmpty(mobileInput.getText())) {
            displayToast(R.string.login_hint_mobile);
            return;
        }
        if (TextUtils.isEmpty(codeInput.getText())) {
            displayToast(R.string.validate_code_hint);
            return;
        }
        // The number is read again here rather than remembered from sendCode, so editing the field
        // after the code arrives submits the edited number.
        UserApiService.getInstance().updateMobile(mobileInput.getText().toString(), codeInput.getText().toString(),
                () -> showResult(true), (code, msg) -> showResult(false));
    }

    private void showResult(boolean success) {
        BindMobileResultActivity.goActivity(this, success);
        // Finishing after the result screen starts means that pressing back does not return to
        // this form.
        finish();
    }
}
