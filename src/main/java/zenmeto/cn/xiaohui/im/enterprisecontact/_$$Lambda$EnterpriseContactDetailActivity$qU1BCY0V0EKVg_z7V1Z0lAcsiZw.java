package zenmeto.cn.xiaohui.im.enterprisecontact;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

/**
 * Stateless BizFailListener shared through INSTANCE; passes each failure code and message
 * unchanged to the matching static method on EnterpriseContactDetailActivity.
 */
public final class _$$Lambda$EnterpriseContactDetailActivity$qU1BCY0V0EKVg_z7V1Z0lAcsiZw implements BizFailListener {
    public static final _$$Lambda$EnterpriseContactDetailActivity$qU1BCY0V0EKVg_z7V1Z0lAcsiZw INSTANCE = new _$$Lambda$EnterpriseContactDetailActivity$qU1BCY0V0EKVg_z7V1Z0lAcsiZw();

    private _$$Lambda$EnterpriseContactDetailActivity$qU1BCY0V0EKVg_z7V1Z0lAcsiZw() {
    }

    @Override
    public final void callback(int i, String str) {
        EnterpriseContactDetailActivity._lambda$qU1BCY0V0EKVg_z7V1Z0lAcsiZw(i, str);
    }
}
