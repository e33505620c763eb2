package zenmeto.cn.xiaohui.main;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

public final class _$$Lambda$AbstractAddAssociateActivity$vts0IDSqMOhpuMu8pahJJTYcSK0 implements BizFailListener {
    public static final _$$Lambda$AbstractAddAssociateActivity$vts0IDSqMOhpuMu8pahJJTYcSK0 INSTANCE = new _$$Lambda$AbstractAddAssociateActivity$vts0IDSqMOhpuMu8pahJJTYcSK0();

    private _$$Lambda$AbstractAddAssociateActivity$vts0IDSqMOhpuMu8pahJJTYcSK0() {
    }

    @Override
    public final void callback(int i, String str) {
        AbstractAddAssociateActivity._lambda$vts0IDSqMOhpuMu8pahJJTYcSK0(i, str);
    }
}
