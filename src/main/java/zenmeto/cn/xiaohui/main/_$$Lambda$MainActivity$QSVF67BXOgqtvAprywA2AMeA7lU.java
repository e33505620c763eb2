package zenmeto.cn.xiaohui.main;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

public final class _$$Lambda$MainActivity$QSVF67BXOgqtvAprywA2AMeA7lU implements BizFailListener {
    public static final _$$Lambda$MainActivity$QSVF67BXOgqtvAprywA2AMeA7lU INSTANCE = new _$$Lambda$MainActivity$QSVF67BXOgqtvAprywA2AMeA7lU();

    private _$$Lambda$MainActivity$QSVF67BXOgqtvAprywA2AMeA7lU() {
    }

    @Override
    public final void callback(int i, String str) {
        MainActivity._lambda$QSVF67BXOgqtvAprywA2AMeA7lU(i, str);
    }
}
