/*
 * Lets the user edit one name, prefilled from the current user's true name, and on save sends it
 * through UserApiService.changeNickname, which finishes the screen on success.
 */
package zenmeto.cn.xiaohui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

public class EditUserTruenameActivity extends BaseNeedLoginBizActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_truename);
        findViewById(com.yunbiaoju.online.R.id.toolbar_back).setOnClickListener(this::onBackClicked);
        findViewById(R.id.toolbar_save).setOnClickListener(this::onSaveClicked);
        EditText truenameView = findViewById(R.id.user_truename);
        truenameView.setText(UserService.getInstance().getCurrentUser().getTrueName());
    }
    private void onBackClicked(View view) {
        finish();
    }

    private void onSaveClicked(View view) {
        saveTruename();
    }
    private void saveTruename() {
        EditText truenameView = findViewById(R.id.user_truename);
        String nickname = truenameView.getText().toString();
        // Empty input shows the hint toast and sends nothing; text made only of spaces is not
        // empty, so it is sent.
        if (TextUtils.isEmpty(nickname)) {
            super.displayToast(getString(R.string.user_truename_update_input_hint));
            return;
        }
        UserApiService userApiService = UserApiService.getInstance();
        // finish is called only on success; any error goes to the base class's handleBizError.
        userApiService.changeNickname(nickname, this::finish, this::handleBizError);
    }
}
