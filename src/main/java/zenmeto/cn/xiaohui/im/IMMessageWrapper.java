/*
 * Holds one AbstractIMMessage, fixed at construction and marked non-null, and returns it unchanged
 * from getImMessage.
 */
package zenmeto.cn.xiaohui.im;

import androidx.annotation.NonNull;

/**
 * 1:1 iMMessage 的抽象
 */
public class IMMessageWrapper{
    private final AbstractIMMessage imMessage;

    public IMMessageWrapper(@NonNull AbstractIMMessage imMessage) {
        this.imMessage = imMessage;
    }

    public AbstractIMMessage getImMessage() {
        return imMessage;
    }
}
