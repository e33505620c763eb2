/*
 * Wraps a message of any type with a selection flag, so a list can track which messages are
 * checked. The flag starts false and is independent of the message.
 */
package zenmeto.cn.xiaohui.im.quote.bean;

/**
 * Wraps an IM message with a checked flag. The search fragment fills these by converting search
 * results, then marks the rows whose message id is already in the caller's quote list.
 */
public class QuoteChatMessage<T> {

    /**
     * 是否已选中
     */
    private boolean checked;

    private T message;

    public QuoteChatMessage(T message) {
        this.message = message;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public T getMessage() {
        return message;
    }

    public void setMessage(T message) {
        this.message = message;
    }
}
