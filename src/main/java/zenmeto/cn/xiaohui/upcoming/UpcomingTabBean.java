package zenmeto.cn.xiaohui.upcoming;

import java.io.Serializable;

/**
 * A to-do tag (or, in the account row, a chat server) to filter the to-do list by; withDeleteIcon shows it with a delete mark, checked marks it picked.
 */
public class UpcomingTabBean implements Serializable {
    private String id;
    private String name;
    private int type;
    private boolean withDeleteIcon;
    private boolean checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isWithDeleteIcon() {
        return withDeleteIcon;
    }

    public void setWithDeleteIcon(boolean withDeleteIcon) {
        this.withDeleteIcon = withDeleteIcon;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
