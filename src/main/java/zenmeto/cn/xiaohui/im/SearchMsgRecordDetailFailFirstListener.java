package zenmeto.cn.xiaohui.im;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

/**
 * Holds no state, so one shared instance serves every request; failures go to onBizFailFirst.
 */
public final class SearchMsgRecordDetailFailFirstListener implements BizFailListener {
    public static final SearchMsgRecordDetailFailFirstListener INSTANCE = new SearchMsgRecordDetailFailFirstListener();
    private SearchMsgRecordDetailFailFirstListener() {}
    @Override
    public final void callback(int code, String msg) {
        SearchMsgRecordDetailAdapter.onBizFailFirst(code, msg);
    }
}
