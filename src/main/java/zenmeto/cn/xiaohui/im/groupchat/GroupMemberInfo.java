package zenmeto.cn.xiaohui.im.groupchat;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * A group member as the member pickers list it (to @-mention, to choose): IM name, avatar, the
 * name shown and its index letter, nicknames in the group; or the "everyone" entry (selectAll).
 */
public class GroupMemberInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String imName;
    private String head;
    private String nickName;
    private String userShowName;
    private String selectedNickName;
    private String firstLetter;
    private LinkedList<String> customNickNames;
    private boolean selectAll;

    public String getImName() {
        return imName;
    }

    public void setImName(String imName) {
        this.imName = imName;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserShowName() {
        return userShowName;
    }

    public void setUserShowName(String userShowName) {
        this.userShowName = userShowName;
    }

    /** The name the member was picked under (what the @-mention shows). */
    public String getSelectedNickName() {
        return selectedNickName;
    }

    public void setSelectedNickName(String selectedNickName) {
        this.selectedNickName = selectedNickName;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public LinkedList<String> getCustomNickNames() {
        return customNickNames;
    }

    public void setCustomNickNames(List<String> customNickNames) {
        this.customNickNames = customNickNames == null ? null : new LinkedList<>(customNickNames);
    }

    public boolean isSelectAll() {
        return selectAll;
    }

    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
    }
}
