package zenmeto.cn.xiaohui.im;

import android.view.View;

/**
 * Binds one holder's values at construction, so a later click acts on those values.
 */
public final class ScanLoginErrorClickListener implements View.OnClickListener {
    private final ScanLoginErrorMsgViewHolder holder;
    private final boolean flag;
    private final String content;
    private final AbstractIMMessage message;
    private final String extra;

    public ScanLoginErrorClickListener(ScanLoginErrorMsgViewHolder holder, boolean flag, String content, AbstractIMMessage message, String extra) {
        this.holder = holder;
        this.flag = flag;
        this.content = content;
        this.message = message;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view goes last, after the captured values in constructor order.
        ScanLoginErrorMsgViewHolder.onErrorClick(this.holder, this.flag, this.content, this.message, this.extra, view);
    }
}
