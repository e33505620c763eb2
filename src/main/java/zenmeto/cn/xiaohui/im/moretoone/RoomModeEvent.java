package zenmeto.cn.xiaohui.im.moretoone;

/**
 * Posted when a room's chat mode or owner changed: the room (name@muc) and whether it is now in
 * single chat mode.
 */
public class RoomModeEvent {
    private final String roomAtDomain;
    private final boolean singleChatMode;

    public RoomModeEvent(String roomAtDomain, boolean singleChatMode) {
        this.roomAtDomain = roomAtDomain;
        this.singleChatMode = singleChatMode;
    }

    public String getRoomAtDomain() {
        return roomAtDomain;
    }

    public boolean getSingleChatMode() {
        return singleChatMode;
    }
}
