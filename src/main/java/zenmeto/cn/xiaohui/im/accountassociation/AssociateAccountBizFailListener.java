/*
 * Singleton callback that forwards each business failure code and message unchanged to
 * AssociateAccountActivity.onBizFail; the private constructor keeps INSTANCE as the only instance.
 */
package zenmeto.cn.xiaohui.im.accountassociation;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

public final class AssociateAccountBizFailListener implements BizFailListener {

    public static final AssociateAccountBizFailListener INSTANCE = new AssociateAccountBizFailListener();

    private AssociateAccountBizFailListener() {

    }

    @Override
    public final void callback(int code, String message) {
        AssociateAccountActivity.onBizFail(code, message);
    }
}
