/*
 * Hosts the two-step password reset in fl_container. It starts with ResetInfoFragment, swaps in
 * ResetNewPwdFragment with the mobile number and code when the first step completes, and on back
 * swaps in a new ResetInfoFragment. It implements both fragments' listener interfaces, which their
 * onAttach checks require.
 */
package zenmeto.cn.xiaohui.common;

import android.os.Bundle;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

public class ResetPwdActivity extends BaseNeedLoginBizActivity implements ResetInfoFragment.OnFragmentNextListener,ResetNewPwdFragment.OnFragmentBackactionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetpwd);
        // replace is committed without addToBackStack, so the steps do not stack up in the
        // fragment back stack.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, ResetInfoFragment.newInstance()).commit();
    }

    @Override
    public void onFragmentBack() {
        // A new instance is used, so values entered earlier in the first step are not restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, ResetInfoFragment.newInstance()).commit();
    }

    @Override
    public void onFragmentNext(String mobile, String code) {
        // The mobile number and code travel through the new fragment's arguments, not through
        // fields of this activity.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, ResetNewPwdFragment.newInstance(mobile,code)).commit();
    }
}
