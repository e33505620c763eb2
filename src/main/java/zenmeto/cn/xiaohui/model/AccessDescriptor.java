/*
 * Holds one serializable descriptor record: identity and names, an icon, a group of event
 * mappings, sort keys, scope, touch-outside behavior, chat category and scope codes, and popup and
 * message display sizes. Nested beans carry the icon details, left-click actions, right-click menu
 * entries and content callbacks, each reached through its parent's getters. No method computes,
 * validates or converts anything, so every rule about these values lives with whoever fills or
 * reads them. No serialVersionUID is declared, so adding, removing or retyping a field changes the
 * default serialization identity, and instances serialized before such a change no longer read
 * back.
 */
package zenmeto.cn.xiaohui.model;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class AccessDescriptor implements Serializable{
    private String id;
    private String fullName;
    private String type;
    private String shortName ;
    private IconBean icon;
    private MappableEventBean mappableEvent;
    /**
     * Both sort keys are plain ints that default to 0; there is no comparator here, so the caller
     * decides the ordering and how equal values are broken.
     */
    private int sortCatalog;
    private int sortWeight;
    private String scope;
    /**
     * Kept as a raw string; no set of allowed values is enforced here.
     */
    private String actionOnTouchOutside;
    /**
     * chatCategory and chatScope are int codes, while scope above is a string; this class does not
     * relate them.
     */
    private int chatCategory;
    private int chatScope;
    /**
     * The height number and its unit string are stored separately with no conversion, so a reader
     * must take both together. This value is independent of the popupDisplayHeight inside
     * ChatletIconBean, and setting one leaves the other unchanged.
     */
    private double popupDisplayHeight;
    private String popupDisplayHeightUnit;
    /**
     * Starts true, unlike the other booleans, which start false. A deserializer that builds the
     * object through the implicit no-arg constructor and finds no value for this key keeps true,
     * so isMsgWithdrawable reports true unless the value is set false.
     */
    private boolean msgWithdrawable=true;
    private boolean userDefine;
    /**
     * Has the same default of true as msgWithdrawable, so isMsgDeletable is true until it is set
     * false.
     */
    private boolean msgDeletable=true;
    /**
     * Width and height default to 0.0 when unset and, unlike popupDisplayHeight, have no unit
     * field paired with them.
     */
    private double msgDisplayWidth;
    private double msgDisplayHeight;

    public double getPopupDisplayHeight() {
        return popupDisplayHeight;
    }

    public void setPopupDisplayHeight(double popupDisplayHeight) {
        this.popupDisplayHeight = popupDisplayHeight;
    }

    public String getPopupDisplayHeightUnit() {
        return popupDisplayHeightUnit;
    }

    public void setPopupDisplayHeightUnit(String popupDisplayHeightUnit) {
        this.popupDisplayHeightUnit = popupDisplayHeightUnit;
    }

    public boolean isMsgWithdrawable() {
        return msgWithdrawable;
    }

    public void setMsgWithdrawable(boolean msgWithdrawable) {
        this.msgWithdrawable = msgWithdrawable;
    }

    public boolean isMsgDeletable() {
        return msgDeletable;
    }

    public void setMsgDeletable(boolean msgDeletable) {
        this.msgDeletable = msgDeletable;
    }

    public double getMsgDisplayWidth() {
        return msgDisplayWidth;
    }

    public void setMsgDisplayWidth(double msgDisplayWidth) {
        this.msgDisplayWidth = msgDisplayWidth;
    }

    public double getMsgDisplayHeight() {
        return msgDisplayHeight;
    }

    public void setMsgDisplayHeight(double msgDisplayHeight) {
        this.msgDisplayHeight = msgDisplayHeight;
    }

    @Keep
    public static class IconBean implements Serializable{
        private String path;
        private int width;
        private int height;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }


    @Keep
    public static class MappableEventBean implements Serializable{
        private ChatletIconBean chatletIcon;
        private ChatletMessageBean chatletMessage;
        /**
         * The getter returns the stored list reference itself and the setter keeps the passed list
         * without copying, so a caller's changes to that list show through this bean.
         */
        private List<ContentCallbackBean> contentCallback;
        private ReferenceTriggerBean referenceTrigger;


        public ChatletIconBean getChatletIcon() {
            return chatletIcon;
        }

        public void setChatletIcon(ChatletIconBean chatletIcon) {
            this.chatletIcon = chatletIcon;
        }

        public ReferenceTriggerBean getReferenceTrigger() {
            return referenceTrigger;
        }

        public void setReferenceTrigger(ReferenceTriggerBean referenceTrigger) {
            this.referenceTrigger = referenceTrigger;
        }

        public ChatletMessageBean getChatletMessage() {
            return chatletMessage;
        }

        public void setChatletMessage(ChatletMessageBean chatletMessage) {
            this.chatletMessage = chatletMessage;
        }

        public List<ContentCallbackBean> getContentCallback() {
            return contentCallback;
        }

        public void setContentCallback(List<ContentCallbackBean> contentCallback) {
            this.contentCallback = contentCallback;
        }

        @Keep
        public static class ChatletIconBean implements Serializable{
            private String leftClick;
            private double popupDisplayHeight;
  

            public String getLeftClick() {
                return leftClick;
            }

            public void setLeftClick(String leftClick) {
                this.leftClick = leftClick;
            }

            public double getPopupDisplayHeight() {
                return popupDisplayHeight;
            }

            public void setPopupDisplayHeight(double popupDisplayHeight) {
                this.popupDisplayHeight = popupDisplayHeight;
            }

         
        }

        @Keep
        public static class ReferenceTriggerBean implements Serializable{
        }

        @Keep
        public static class ChatletMessageBean implements Serializable{
            private String leftClick;
            private List<RightClickBean> rightClick;

            public String getLeftClick() {
                return leftClick;
            }

            public void setLeftClick(String leftClick) {
                this.leftClick = leftClick;
            }

            public List<RightClickBean> getRightClick() {
                return rightClick;
            }

            public void setRightClick(List<RightClickBean> rightClick) {
                this.rightClick = rightClick;
            }

            @Keep
            public static class RightClickBean implements Serializable{
                private String menuName;
                private String value;
                private String url;

                public String getMenuName() {
                    return menuName;
                }

                public void setMenuName(String menuName) {
                    this.menuName = menuName;
                }

                public String getValue() {
                    return value;
                }

                public void setValue(String value) {
                    this.value = value;
                }

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }
            }
        }

        @Keep
        public static class ContentCallbackBean implements Serializable{
            private String place;
            private String label;
            private String url;

            public String getPlace() {
                return place;
            }

            public void setPlace(String place) {
                this.place = place;
            }

            public String getLabel() {
                return label;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public IconBean getIcon() {
        return icon;
    }

    public void setIcon(IconBean icon) {
        this.icon = icon;
    }

    public MappableEventBean getMappableEvent() {
        return mappableEvent;
    }

    public void setMappableEvent(MappableEventBean mappableEvent) {
        this.mappableEvent = mappableEvent;
    }

    public int getSortCatalog() {
        return sortCatalog;
    }

    public void setSortCatalog(int sortCatalog) {
        this.sortCatalog = sortCatalog;
    }

    public int getSortWeight() {
        return sortWeight;
    }

    public void setSortWeight(int sortWeight) {
        this.sortWeight = sortWeight;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getActionOnTouchOutside() {
        return actionOnTouchOutside;
    }

    public void setActionOnTouchOutside(String actionOnTouchOutside) {
        this.actionOnTouchOutside = actionOnTouchOutside;
    }

    public int getChatCategory() {
        return chatCategory;
    }

    public void setChatCategory(int chatCategory) {
        this.chatCategory = chatCategory;
    }

    public int getChatScope() {
        return chatScope;
    }

    public void setChatScope(int chatScope) {
        this.chatScope = chatScope;
    }

    public boolean isUserDefine() {
        return userDefine;
    }

    public void setUserDefine(boolean userDefine) {
        this.userDefine = userDefine;
    }
}
