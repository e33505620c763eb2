package zenmeto.cn.xiaohui.im.assistant;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

/**
 * Stateless BizFailListener shared through INSTANCE. Each failure's code and message go unchanged
 * to AssistantDetailActivity's static handler.
 */
public final /* synthetic */ class _$$Lambda$AssistantDetailActivity$hDlsyeEi_prGq7V6Pnr6UkxgS5o implements BizFailListener {
    public static final /* synthetic */ _$$Lambda$AssistantDetailActivity$hDlsyeEi_prGq7V6Pnr6UkxgS5o INSTANCE = new _$$Lambda$AssistantDetailActivity$hDlsyeEi_prGq7V6Pnr6UkxgS5o();

    private /* synthetic */ _$$Lambda$AssistantDetailActivity$hDlsyeEi_prGq7V6Pnr6UkxgS5o() {
    }

    @Override
    public final void callback(int i, String str) {
        AssistantDetailActivity._lambda$hDlsyeEi_prGq7V6Pnr6UkxgS5o(i, str);
    }
}
