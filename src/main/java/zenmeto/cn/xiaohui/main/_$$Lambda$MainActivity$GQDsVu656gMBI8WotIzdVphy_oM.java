package zenmeto.cn.xiaohui.main;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

public final class _$$Lambda$MainActivity$GQDsVu656gMBI8WotIzdVphy_oM implements BizFailListener {
    public static final _$$Lambda$MainActivity$GQDsVu656gMBI8WotIzdVphy_oM INSTANCE = new _$$Lambda$MainActivity$GQDsVu656gMBI8WotIzdVphy_oM();

    private _$$Lambda$MainActivity$GQDsVu656gMBI8WotIzdVphy_oM() {
    }

    @Override
    public final void callback(int i, String str) {
        MainActivity._lambda$GQDsVu656gMBI8WotIzdVphy_oM(i, str);
    }
}
