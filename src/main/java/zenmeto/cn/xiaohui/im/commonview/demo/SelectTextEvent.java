package zenmeto.cn.xiaohui.im.commonview.demo;

/** Told to every text message with a selection: type "dismissOperatePop" closes their menus. */
public class SelectTextEvent {

    private final String type;

    public SelectTextEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
