/*
 * Edits the user's Xiaohui ID, prefilled from the "xiaohuiId" intent extra; on save the value is
 * checked on the device before it goes to UserApiService.changeXiaoHuiId, which finishes the
 * screen on success.
 */
package zenmeto.cn.xiaohui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

public class EditXiaohuiIdActivity extends BaseNeedLoginBizActivity {
    private TextView xiaohuiIdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_xiaohui_id);
        String xiaohuiId = this.getIntent().getStringExtra("xiaohuiId");
        xiaohuiIdView = (TextView)findViewById(R.id.xiaohui_id);
        xiaohuiIdView.setText(xiaohuiId);

        findViewById(R.id.toolbar_save).setOnClickListener(this::onSaveClicked);
        findViewById(com.yunbiaoju.online.R.id.toolbar_back).setOnClickListener(this::onBackClicked);
    }

    private void onSaveClicked(View view) {
        saveXiaohuiId();
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Three checks run in order (empty, whitespace, allowed characters); the first one that fails
     * shows its own toast and stops the save.
     */
    private void saveXiaohuiId() {
        String newId = xiaohuiIdView.getText().toString();
        if (TextUtils.isEmpty(newId)) {
            super.displayToast(getString(R.string.edit_xiaohui_id_hint));
            return;
        }
        if (containsWhitespace(newId)) {
            super.displayToast(R.string.edit_xiaohui_id_no_white_space_hint);
            return;
        }
        // matches() needs the whole string to be ASCII letters, digits, dot, hyphen or underscore:
        // "ab.c_01" passes and "ab@c" gets the format toast; whitespace would fail here too but is
        // caught earlier with its own message.
        if (!newId.matches("[a-zA-Z0-9.\\-_]+")) {
            super.displayToast(R.string.edit_xiaohui_id_format_hint);
            return;
        }
        UserApiService.getInstance().changeXiaoHuiId(newId, this::finish, this::handleBizError);
    }

    /**
     * find() reports a single whitespace character anywhere in the string; the pattern is compiled
     * again on every call.
     */
    private boolean containsWhitespace(String newId) {
        String regex = "\\s";
        Matcher matcher = Pattern.compile(regex).matcher(newId);
        return matcher.find();
    }
}
