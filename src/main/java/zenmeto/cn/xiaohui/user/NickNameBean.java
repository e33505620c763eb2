/*
 * Holds one nickname tag, its server id and its text, as an item of the draggable flow layout.
 */
package zenmeto.cn.xiaohui.user;

import com.lanvalor.xhcommonlib.widget.dragflowlayout.IDraggable;

public class NickNameBean implements IDraggable {
    private int id;
    private String nickName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }


    /**
     * Every nickname can be dragged; there is no per-item condition.
     */
    @Override
    public boolean isDraggable() {
        return true;
    }
}
