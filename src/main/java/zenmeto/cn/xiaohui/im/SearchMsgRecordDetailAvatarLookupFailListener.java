package zenmeto.cn.xiaohui.im;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

/**
 * Holds no state, so one shared instance serves every request; failures go to onAvatarLookupFailed.
 */
public final class SearchMsgRecordDetailAvatarLookupFailListener implements BizFailListener {
    public static final SearchMsgRecordDetailAvatarLookupFailListener INSTANCE = new SearchMsgRecordDetailAvatarLookupFailListener();
    private SearchMsgRecordDetailAvatarLookupFailListener() {}
    @Override
    public final void callback(int code, String msg) {
        SearchMsgRecordDetailAdapter.onAvatarLookupFailed(code, msg);
    }
}
