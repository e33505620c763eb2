/*
 * Under the /enterprise/select_contact route, inflates the same layout and fragment as the plain
 * contact screen, with the same rule for Back.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.view.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.enterprisecontact.view.fragment.EnterpriseContactLevelFragment;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

@Route(path = "/enterprise/select_contact")
public class EnterpriseSelectContactActivity extends BaseNeedLoginBizActivity {
    private static final String TAG = "EnterpriseSelectContactActivity";
    private EnterpriseContactLevelFragment levelFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stand_alone_enterprise_contact);
        // Depends on the layout holding an EnterpriseContactLevelFragment with id fragment. A null
        // result here would make every Back press fail.
        levelFragment = (EnterpriseContactLevelFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    @Override
    public void onBackPressed() {
        // Until the fragment reports it is at its root, Back moves up one level instead of
        // finishing.
        if (levelFragment.canGoBack()) {
            levelFragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
