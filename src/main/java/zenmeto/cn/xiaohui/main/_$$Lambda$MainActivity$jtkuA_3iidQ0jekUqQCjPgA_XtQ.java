package zenmeto.cn.xiaohui.main;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

public final class _$$Lambda$MainActivity$jtkuA_3iidQ0jekUqQCjPgA_XtQ implements BizFailListener {
    public static final _$$Lambda$MainActivity$jtkuA_3iidQ0jekUqQCjPgA_XtQ INSTANCE = new _$$Lambda$MainActivity$jtkuA_3iidQ0jekUqQCjPgA_XtQ();

    private _$$Lambda$MainActivity$jtkuA_3iidQ0jekUqQCjPgA_XtQ() {
    }

    @Override
    public final void callback(int i, String str) {
        MainActivity._lambda$jtkuA_3iidQ0jekUqQCjPgA_XtQ(i, str);
    }
}
