/*
 * Event payload pairing an integer type with an IM message; TYPE_VIDEO_METTING is the only type
 * constant declared.
 */
package zenmeto.cn.xiaohui.bean.event;

import zenmeto.cn.xiaohui.im.AbstractIMMessage;

public class IMMessageEvent {
    public static final int TYPE_VIDEO_METTING = 1;
    public int type;

    public AbstractIMMessage imMessage;

    public IMMessageEvent(int type, AbstractIMMessage imMessage) {
        this.type = type;
        this.imMessage = imMessage;
    }
}
