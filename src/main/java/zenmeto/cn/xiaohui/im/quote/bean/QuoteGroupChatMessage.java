package zenmeto.cn.xiaohui.im.quote.bean;

import zenmeto.cn.xiaohui.im.AbstractIMMessage;

/**
 * Same as QuoteChatMessage but fixed to AbstractIMMessage; the checked flag starts false until a
 * caller sets it.
 */
public class QuoteGroupChatMessage {

    /**
     * 是否已选中
     */
    private boolean checked;

    private AbstractIMMessage message;

    public QuoteGroupChatMessage(AbstractIMMessage message) {
        this.message = message;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public AbstractIMMessage getMessage() {
        return message;
    }

    public void setMessage(AbstractIMMessage message) {
        this.message = message;
    }
}
