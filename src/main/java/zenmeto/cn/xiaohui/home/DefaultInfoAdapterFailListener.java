/*
 * A stateless singleton that passes business-call failures, code and message unchanged, to
 * DefaultInfoAdapter.showToast; callers share INSTANCE.
 */
package zenmeto.cn.xiaohui.home;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

public final class DefaultInfoAdapterFailListener implements BizFailListener {
    public static final DefaultInfoAdapterFailListener INSTANCE=new DefaultInfoAdapterFailListener();
    private DefaultInfoAdapterFailListener(){}
    @Override
    public final void callback(int code, String msg) {
        DefaultInfoAdapter.showToast(code,msg);
    }
}
