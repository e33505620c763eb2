package zenmeto.cn.xiaohui.calling;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

public final class AcrossDomainUserInfoFailListener implements BizFailListener {
    /**
     * One stateless instance is shared by all callers. It forwards each failure code and message
     * unchanged to AudioVideoCallHandler.discardUserInfo, which ignores them.
     */
    public static final AcrossDomainUserInfoFailListener INSTANCE = new AcrossDomainUserInfoFailListener();

    private AcrossDomainUserInfoFailListener() {
    }

    @Override // zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
    public final void callback(int code, String message) {
        AudioVideoCallHandler.discardUserInfo(code, message);
    }
}
