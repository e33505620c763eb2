package zenmeto.cn.xiaohui.im;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

/**
 * Holds no state, so one shared instance serves every request; failures go to onNicknameLookupFailed.
 */
public final class SearchMsgRecordDetailNicknameLookupFailListener implements BizFailListener {
    public static final SearchMsgRecordDetailNicknameLookupFailListener INSTANCE = new SearchMsgRecordDetailNicknameLookupFailListener();
    private SearchMsgRecordDetailNicknameLookupFailListener() {}
    @Override
    public final void callback(int code, String msg) {
        SearchMsgRecordDetailAdapter.onNicknameLookupFailed(code, msg);
    }
}
