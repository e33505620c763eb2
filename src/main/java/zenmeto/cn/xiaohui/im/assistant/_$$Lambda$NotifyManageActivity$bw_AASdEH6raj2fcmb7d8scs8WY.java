package zenmeto.cn.xiaohui.im.assistant;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

/**
 * Stateless BizFailListener shared through INSTANCE. Each failure's code and message go unchanged
 * to NotifyManageActivity's static handler.
 */
public final /* synthetic */ class _$$Lambda$NotifyManageActivity$bw_AASdEH6raj2fcmb7d8scs8WY implements BizFailListener {
    public static final /* synthetic */ _$$Lambda$NotifyManageActivity$bw_AASdEH6raj2fcmb7d8scs8WY INSTANCE = new _$$Lambda$NotifyManageActivity$bw_AASdEH6raj2fcmb7d8scs8WY();

    private /* synthetic */ _$$Lambda$NotifyManageActivity$bw_AASdEH6raj2fcmb7d8scs8WY() {
    }

    @Override
    public final void callback(int i, String str) {
        NotifyManageActivity._lambda$bw_AASdEH6raj2fcmb7d8scs8WY(i, str);
    }
}
