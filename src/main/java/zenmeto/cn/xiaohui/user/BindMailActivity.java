/*
 * Lets a logged-in user bind an email address. The save button sends the typed address, together
 * with the validation code from the "valid_code" intent extra, to UserApiService, and the back
 * button closes the screen. An empty field shows an error toast and sends nothing. On success a
 * toast is shown and the screen finishes, while failures go to handleBizError.
 */
package zenmeto.cn.xiaohui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

public class BindMailActivity extends BaseNeedLoginBizActivity implements View.OnClickListener {

    private String validCode;
    private EditText mailInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_mail);
        // May be null if the extra is absent; it is passed to bindMail unchanged.
        validCode = getIntent().getStringExtra("valid_code");
        findViewById(R.id.toolbar_save).setOnClickListener(this);
        findViewById(com.yunbiaoju.online.R.id.toolbar_back).setOnClickListener(this);
        mailInput = findViewById(R.id.mail);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.yunbiaoju.online.R.id.toolbar_back:
                finish();
                break;
            case R.id.toolbar_save:
                if (TextUtils.isEmpty(mailInput.getText())) {
                    displayToast(R.string.user_bind_email_error_email);
                    return;
                }
                UserApiService.getInstance().bindMail(validCode, mailInput.getText().toString(), () -> {
                    displayToast(R.string.user_bind_email_success);
                    finish();
                }, this::handleBizError);
                break;
        }


    }
}
