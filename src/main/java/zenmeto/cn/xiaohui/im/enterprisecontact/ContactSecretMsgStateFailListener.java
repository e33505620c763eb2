package zenmeto.cn.xiaohui.im.enterprisecontact;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

/**
 * Stateless BizFailListener shared through INSTANCE. A failed load of the contact's secret-message
 * state goes to EnterpriseContactDetailActivity.onSecretMsgStateFailed, which ignores it.
 */
public final class ContactSecretMsgStateFailListener implements BizFailListener {
    public static final ContactSecretMsgStateFailListener INSTANCE = new ContactSecretMsgStateFailListener();

    private ContactSecretMsgStateFailListener() {
    }

    @Override
    public final void callback(int code, String message) {
        EnterpriseContactDetailActivity.onSecretMsgStateFailed(code, message);
    }
}
