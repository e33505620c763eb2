package zenmeto.cn.xiaohui.main;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

/**
 * Ignores a failure, as MainActivity.discardAcrossResult does for
 * the lookup of an across-domain caller; nothing uses INSTANCE.
 */
public final class AcrossDomainCallerFailListener implements BizFailListener {
    public static final AcrossDomainCallerFailListener INSTANCE = new AcrossDomainCallerFailListener();

    private AcrossDomainCallerFailListener() {
    }

    @Override
    public final void callback(int code, String msg) {
        MainActivity.ignoreAcrossDomainCallerFailure(code, msg);
    }
}
