/*
 * Extends the common chatlet fields with popup settings: a type, a popup height held as a double,
 * a scope string and the action taken on a touch outside the popup. TouchOutsideAction.get turns a
 * string into one of the three constants by exact match after trimming, and falls back to cancel
 * for anything else.
 */
package zenmeto.cn.xiaohui.im.chatlet;

/**
 * 复杂（Complex）ChatLet 视图实体，继承自 {@link CommonChatletViewBean}。
 * <p>
 * 增加了弹窗高度、展示类型、作用范围、触摸外部操作等配置字段。
 */
public class ComplexChatletViewBean extends CommonChatletViewBean {

    /** ChatLet 类型 */
    private String type;

    /** 弹窗显示高度 */
    private double popupDisplayHeight;

    /** 作用范围 */
    private String scope;

    /** 点击弹窗外部时的操作 */
    private TouchOutsideAction touchOutsideAction;

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public double getPopupDisplayHeight() {
        return popupDisplayHeight;
    }

    public void setPopupDisplayHeight(double popupDisplayHeight) {
        this.popupDisplayHeight = popupDisplayHeight;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public TouchOutsideAction getTouchOutsideAction() {
        return touchOutsideAction;
    }

    public void setTouchOutsideAction(TouchOutsideAction touchOutsideAction) {
        this.touchOutsideAction = touchOutsideAction;
    }

    /**
     * 用户点击弹窗外部时的行为枚举，无法匹配时默认为 cancel
     */
    public static enum TouchOutsideAction {

        notify("notify"),

        cancel("cancel"),

        recoding("recoding");

        /**
         * The wire value matched by get; each constant's value equals its own name.
         */
        private String action;

        TouchOutsideAction(String action) {
            this.action = action;
        }

        public static TouchOutsideAction get(String action) {
            TouchOutsideAction[] actions = TouchOutsideAction.values();
            // Examples: " notify " is trimmed and gives notify; "Notify" gives cancel because
            // matching is case-sensitive; null gives cancel.
            if (action != null) {
                action = action.trim();
                for (TouchOutsideAction candidate : actions) {
                    if (candidate.action.equals(action)) {
                        return candidate;
                    }
                }
            }
            return TouchOutsideAction.cancel;
        }
    }
}
