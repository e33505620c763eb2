package zenmeto.cn.xiaohui.main;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

public final class _$$Lambda$MainActivity$gKERSdbRuFKvd6SDCCoRNtWZu4k implements BizFailListener {
    public static final _$$Lambda$MainActivity$gKERSdbRuFKvd6SDCCoRNtWZu4k INSTANCE = new _$$Lambda$MainActivity$gKERSdbRuFKvd6SDCCoRNtWZu4k();

    private _$$Lambda$MainActivity$gKERSdbRuFKvd6SDCCoRNtWZu4k() {
    }

    @Override
    public final void callback(int i, String str) {
        MainActivity._lambda$gKERSdbRuFKvd6SDCCoRNtWZu4k(i, str);
    }
}
