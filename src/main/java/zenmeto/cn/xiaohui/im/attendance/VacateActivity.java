/*
 * Shows the activity_vacate layout. All other behaviour comes from BaseNeedLoginBizActivity, whose
 * onCreate runs first.
 */
package zenmeto.cn.xiaohui.im.attendance;

import android.os.Bundle;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

public class VacateActivity extends BaseNeedLoginBizActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vacate);
    }
}
