package zenmeto.cn.xiaohui.im.enterprisecontact;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

/**
 * Stateless BizFailListener shared through INSTANCE. A failed load of the contact's no-disturb
 * state goes to EnterpriseContactDetailActivity.onNoDisturbStateFailed, which ignores it.
 */
public final class ContactNoDisturbStateFailListener implements BizFailListener {
    public static final ContactNoDisturbStateFailListener INSTANCE = new ContactNoDisturbStateFailListener();

    private ContactNoDisturbStateFailListener() {
    }

    @Override
    public final void callback(int code, String message) {
        EnterpriseContactDetailActivity.onNoDisturbStateFailed(code, message);
    }
}
