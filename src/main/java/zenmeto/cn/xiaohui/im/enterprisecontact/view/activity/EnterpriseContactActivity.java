/*
 * Hosts the contact-tree fragment from the layout under the /enterprise/contact route, and sends
 * Back to that fragment first so it can climb one department level.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.view.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.enterprisecontact.view.fragment.EnterpriseContactLevelFragment;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

@Route(path = "/enterprise/contact")
public class EnterpriseContactActivity extends BaseNeedLoginBizActivity {
    private static final String TAG = "EnterpriseContactActivity";
    private EnterpriseContactLevelFragment levelFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stand_alone_enterprise_contact);
        // The layout must declare an EnterpriseContactLevelFragment with id fragment. Otherwise
        // this is null, and onBackPressed fails.
        levelFragment = (EnterpriseContactLevelFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    @Override
    public void onBackPressed() {
        // Back first climbs one level inside the fragment, and the activity closes only at the top
        // level.
        if (levelFragment.canGoBack()) {
            levelFragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
