/*
 * Singleton callback that passes each business failure code and message unchanged to
 * DelAccountActivity.onBizFail; the private constructor leaves INSTANCE as the only instance.
 */
package zenmeto.cn.xiaohui.im.accountassociation;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

public final class DelAccountBizFailListener implements BizFailListener {

    public static final DelAccountBizFailListener INSTANCE = new DelAccountBizFailListener();

    private DelAccountBizFailListener() {

    }

    @Override
    public final void callback(int code, String message) {
        DelAccountActivity.onBizFail(code, message);
    }
}
