package zenmeto.cn.xiaohui.cloudaccount.desktop;

/**
 * A desktop that reaches the user through a desktop group: the desktop's own fields plus the
 * name of the group it belongs to.
 */
public class DesktopWithGroupInfo extends Desktop {
    private String groupName;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
