/*
 * Shows one bound embedded app, taken from the Serializable extra under embedAppInfoKey, and lets
 * the user unbind it. The unbind row opens a confirmation, then asks EmbedAppService to unbind
 * using the embedment's id and IM user name. Success shows a toast, sets result code 116 and
 * finishes, while errors go to handleBizError.
 */
package zenmeto.cn.xiaohui.softembed;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.embed.EmbedAppService;
import zenmeto.cn.xiaohui.embed.EmbedmentInfo;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

public class SoftEmbedAppSettingActivity extends BaseNeedLoginBizActivity {
    public static final String embedAppInfoKey = "embedAppInfo";
    @BindView(com.yunbiaoju.online.R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_name)
    TextView tvName;
    private EmbedmentInfo embedmentInfo;
    @OnClick({R.id.rl_unbindAccount, com.yunbiaoju.online.R.id.toolbar_back})
    public void onClicks(View view) {
        switch (view.getId()) {
            case R.id.rl_unbindAccount:
                //解绑
                DialogAlertUtil.confirm(this,R.string.app_tip,R.string.embedapp_unbind_embed_app_desktop_tip,((dialog, which) -> {
                    EmbedAppService.getInstance().unBindEmbedment(embedmentInfo.getId(), embedmentInfo.getImUserName(),this::onUnbindSuccess,this::handleBizError);
                }));
                break;
            case com.yunbiaoju.online.R.id.toolbar_back:
                finish();
                break;
        }
    }

    private void onUnbindSuccess(){
        displayToast(R.string.embedapp_unbind_success);
        // The result code is set before finish so it is delivered to the screen that started this
        // one for a result.
        setResult(116);
        finish();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_embed_app_setting);
        // Title and name are filled only when the extra is present; otherwise they keep their
        // layout values.
        embedmentInfo = (EmbedmentInfo) getIntent().getSerializableExtra(embedAppInfoKey);
        if (null != embedmentInfo){
            tvTitle.setText(getString(R.string.embedapp_outer_account,embedmentInfo.getName()));
            tvName.setText(embedmentInfo.getOuterId());
        }

    }
}
