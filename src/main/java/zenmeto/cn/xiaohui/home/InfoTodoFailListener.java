/*
 * A stateless singleton that forwards business-call failures, type and parameter unchanged, to
 * Info.onTodoInfoFailure; callers share INSTANCE.
 */
package zenmeto.cn.xiaohui.home;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

public final class InfoTodoFailListener implements BizFailListener {
    public static final InfoTodoFailListener INSTANCE=new InfoTodoFailListener();
    private InfoTodoFailListener(){}
    @Override
    public final void callback(int type, String param) {
        Info.onTodoInfoFailure(type,param);
    }
}
