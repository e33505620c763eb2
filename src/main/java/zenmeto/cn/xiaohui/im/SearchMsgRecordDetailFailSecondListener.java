package zenmeto.cn.xiaohui.im;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

/**
 * Holds no state, so one shared instance serves every request; failures go to onBizFailSecond.
 */
public final class SearchMsgRecordDetailFailSecondListener implements BizFailListener {
    public static final SearchMsgRecordDetailFailSecondListener INSTANCE = new SearchMsgRecordDetailFailSecondListener();
    private SearchMsgRecordDetailFailSecondListener() {}
    @Override
    public final void callback(int code, String msg) {
        SearchMsgRecordDetailAdapter.onBizFailSecond(code, msg);
    }
}
