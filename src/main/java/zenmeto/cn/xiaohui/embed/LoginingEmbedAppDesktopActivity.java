/*
 * Shows a waiting screen while an embedded desktop app is logged in. It displays the
 * SysEmbedment's description and icon, then calls EmbedAppService.createHardnessEmbed with the
 * intent's key and the embedment id. The result and error callbacks decide the outcome, and each
 * of them closes the screen.
 */
package zenmeto.cn.xiaohui.embed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.OnClick;

import com.bumptech.glide.Glide;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

public class LoginingEmbedAppDesktopActivity extends BaseNeedLoginBizActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_embedment_logining);
        Intent intent = getIntent();
        SysEmbedment sysEmbedment = (SysEmbedment) intent.getSerializableExtra("sysEmbedment");
        // Without the extra, the screen keeps its layout defaults and no login request is made.
        if(sysEmbedment==null){
            return;
        }
        TextView tvLoginingTip = findViewById(R.id.tv_logining_embed_desktop_tip);
        tvLoginingTip.setText(getString(R.string.embedapp_logining_embed_desktop_tip, sysEmbedment.getDescription()));
        ImageView ivEmbedIcon = findViewById(R.id.embedapp_icon);
        Glide.with(this).load(sysEmbedment.getIcon()).into(ivEmbedIcon);
        String key = intent.getStringExtra("key");

        EmbedAppService embedAppService = EmbedAppService.getInstance();
        embedAppService.createHardnessEmbed(key,sysEmbedment.getId(),(embedmentId,embedmentStatus)->{
            onLoginResult(embedAppService,embedmentId,embedmentStatus);
        },(errcode,errmsg)->{
            onLoginError(errcode,errmsg);
        });

    }

    private void onLoginResult(EmbedAppService embedAppService,long embedmentId, int embedmentStatus) {
        // Status 4 is treated as a failed login. Any other status refreshes all of the user's
        // embedments and reports success.
        if (4 == embedmentStatus) {
            displayToast(R.string.embedapp_login_failed);
            finish();
        } else {
            embedAppService.tryInitAllUserEmbedments();
            onLoginSuccess();
        }
    }

    private void onLoginError(int errcode, String errmsg) {
        // handleBizError runs before finish, so the error is reported while the activity is still
        // open.
        handleBizError(errcode,errmsg);
        finish();
    }

    private void onLoginSuccess() {
        displayToast(R.string.embedapp_login_success);
        finish();
    }

    @OnClick({com.yunbiaoju.online.R.id.toolbar_back, R.id.cancel})
    public void onClicks(View view) {
        switch (view.getId()) {
            case com.yunbiaoju.online.R.id.toolbar_back:
            // Back and cancel fall through to the same finish call.
            case R.id.cancel:
                finish();
                break;
        }
    }
}
