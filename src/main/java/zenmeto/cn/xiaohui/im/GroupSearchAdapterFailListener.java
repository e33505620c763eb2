package zenmeto.cn.xiaohui.im;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

/**
 * Holds no state, so one shared instance serves all searches; failures go to onBizFail.
 */
public final class GroupSearchAdapterFailListener implements BizFailListener {
    public static final GroupSearchAdapterFailListener INSTANCE = new GroupSearchAdapterFailListener();
    private GroupSearchAdapterFailListener() {}
    @Override
    public final void callback(int code, String msg) {
        GroupSearchAdapter.onBizFail(code, msg);
    }
}
