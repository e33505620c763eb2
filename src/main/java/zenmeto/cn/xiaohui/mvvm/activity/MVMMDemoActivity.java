/*
 * A bare MVVM screen that inflates activity_mvvm_demo, gets its view model from the overridable
 * createDemoViewModel hook, and does no setup in initData.
 */
package zenmeto.cn.xiaohui.mvvm.activity;

import android.os.Bundle;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.mvvm.viewmodel.BaseViewModel;
import zenmeto.cn.xiaohui.mvvm.viewmodel.DemoViewModel;

public class MVMMDemoActivity extends BaseMvvmActivity{
    @Override
    protected BaseViewModel createViewModel() {
        return createDemoViewModel();
    }

    @Override
    protected void initData(Bundle savedInstanceData) {

    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.activity_mvvm_demo;
    }

    protected DemoViewModel createDemoViewModel() {
        return null;
    }
}
