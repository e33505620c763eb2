package zenmeto.cn.xiaohui.calling;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

/* compiled from: lambda */
public final /* synthetic */ class _$$Lambda$AudioVideoCallHandler$SDyWTJfbfHkk4qDTDT93x2y9xrU implements BizFailListener {
    /**
     * One stateless instance is shared by all callers. It forwards each failure code and message
     * unchanged to AudioVideoCallHandler.
     */
    public static final /* synthetic */ _$$Lambda$AudioVideoCallHandler$SDyWTJfbfHkk4qDTDT93x2y9xrU INSTANCE = new _$$Lambda$AudioVideoCallHandler$SDyWTJfbfHkk4qDTDT93x2y9xrU();

    private /* synthetic */ _$$Lambda$AudioVideoCallHandler$SDyWTJfbfHkk4qDTDT93x2y9xrU() {
    }

    @Override // zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
    public final void callback(int i, String str) {
        AudioVideoCallHandler.discardUserInfo(i, str);
    }
}
