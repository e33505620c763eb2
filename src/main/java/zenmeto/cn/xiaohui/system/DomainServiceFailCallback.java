/*
 * Singleton BizFailListener that passes each failure code and message on to
 * DomainService.onDomainFailure; the private constructor leaves INSTANCE as the only object.
 */
package zenmeto.cn.xiaohui.system;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

public final class DomainServiceFailCallback implements BizFailListener {
    public static final DomainServiceFailCallback INSTANCE = new DomainServiceFailCallback();
    private DomainServiceFailCallback() {}

    @Override
    public final void callback(int code, String msg) {
        DomainService.onDomainFailure(code, msg);
    }
}
