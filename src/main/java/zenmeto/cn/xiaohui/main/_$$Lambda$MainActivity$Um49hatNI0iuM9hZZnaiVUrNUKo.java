package zenmeto.cn.xiaohui.main;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

public final class _$$Lambda$MainActivity$Um49hatNI0iuM9hZZnaiVUrNUKo implements BizFailListener {
    public static final _$$Lambda$MainActivity$Um49hatNI0iuM9hZZnaiVUrNUKo INSTANCE = new _$$Lambda$MainActivity$Um49hatNI0iuM9hZZnaiVUrNUKo();

    private _$$Lambda$MainActivity$Um49hatNI0iuM9hZZnaiVUrNUKo() {
    }

    @Override
    public final void callback(int i, String str) {
        MainActivity._lambda$Um49hatNI0iuM9hZZnaiVUrNUKo(i, str);
    }
}
