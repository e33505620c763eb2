package zenmeto.cn.xiaohui.scan;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

/**
 * Stateless BizFailListener that forwards the error code and message to a static handler in
 * AbstractScanActivity. One shared INSTANCE serves every caller.
 */
public final class _$$Lambda$AbstractScanActivity$YvY_3vju2gmqJ6uV2TnuSoBKWy0 implements BizFailListener {
    public static final _$$Lambda$AbstractScanActivity$YvY_3vju2gmqJ6uV2TnuSoBKWy0 INSTANCE = new _$$Lambda$AbstractScanActivity$YvY_3vju2gmqJ6uV2TnuSoBKWy0();

    /**
     * A private constructor keeps INSTANCE the only instance.
     */
    private _$$Lambda$AbstractScanActivity$YvY_3vju2gmqJ6uV2TnuSoBKWy0() {
    }

    @Override
    public final void callback(int i, String str) {
        AbstractScanActivity._lambda$YvY_3vju2gmqJ6uV2TnuSoBKWy0(i, str);
    }
}
