package zenmeto.cn.xiaohui.im.smack;

import zenmeto.cn.xiaohui.im.AbstractIMMessage;

/**
 * Stateless adapter, so one shared instance serves every caller. It forwards the callback to a
 * static method on CommonMessageService.
 */
public final class _$$Lambda$CommonMessageService$OmOisIITbAvKNyn29DFVv5wb01I implements AbstractIMMessageService.MessageResultListener {
    public static final _$$Lambda$CommonMessageService$OmOisIITbAvKNyn29DFVv5wb01I INSTANCE = new _$$Lambda$CommonMessageService$OmOisIITbAvKNyn29DFVv5wb01I();

    private _$$Lambda$CommonMessageService$OmOisIITbAvKNyn29DFVv5wb01I() {
    }

    @Override
    public final void callback(int i, AbstractIMMessage abstractIMMessage) {
        CommonMessageService._lambda$OmOisIITbAvKNyn29DFVv5wb01I(i, abstractIMMessage);
    }
}
