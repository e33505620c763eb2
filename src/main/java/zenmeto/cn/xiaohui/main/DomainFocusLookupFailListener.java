package zenmeto.cn.xiaohui.main;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

/**
 * Ignores a failed chat-server lookup of the domain typed in, made when the domain field loses focus.
 */
public final class DomainFocusLookupFailListener implements BizFailListener {
    public static final DomainFocusLookupFailListener INSTANCE = new DomainFocusLookupFailListener();

    private DomainFocusLookupFailListener() {
    }

    @Override
    public final void callback(int code, String msg) {
        AbstractAddAssociateActivity.ignoreDomainFocusLookupFailure(code, msg);
    }
}
