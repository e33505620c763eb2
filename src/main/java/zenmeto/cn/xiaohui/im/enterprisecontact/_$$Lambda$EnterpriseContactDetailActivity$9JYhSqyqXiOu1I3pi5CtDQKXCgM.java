package zenmeto.cn.xiaohui.im.enterprisecontact;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

/**
 * Stateless BizFailListener shared through INSTANCE; passes each failure code and message
 * unchanged to the matching static method on EnterpriseContactDetailActivity.
 */
public final class _$$Lambda$EnterpriseContactDetailActivity$9JYhSqyqXiOu1I3pi5CtDQKXCgM implements BizFailListener {
    public static final _$$Lambda$EnterpriseContactDetailActivity$9JYhSqyqXiOu1I3pi5CtDQKXCgM INSTANCE = new _$$Lambda$EnterpriseContactDetailActivity$9JYhSqyqXiOu1I3pi5CtDQKXCgM();

    private _$$Lambda$EnterpriseContactDetailActivity$9JYhSqyqXiOu1I3pi5CtDQKXCgM() {
    }

    @Override
    public final void callback(int i, String str) {
        EnterpriseContactDetailActivity._lambda$9JYhSqyqXiOu1I3pi5CtDQKXCgM(i, str);
    }
}
