/*
 * Holds the result of an emoji package check as three lists of EmojiPacketBean: packages to
 * update, packages to delete, and a full list. Each list stays null until a setter or a
 * deserializer fills it. toString prints the lists through each bean's own toString.
 */
package zenmeto.cn.xiaohui.bean.emoji;

import java.util.List;

public class EmojiCheckRespBean {
    private List<EmojiPacketBean> updateList;
    private List<EmojiPacketBean> deleteList;
    private List<EmojiPacketBean> list;

    public List<EmojiPacketBean> getUpdateList() {
        return updateList;
    }

    public void setUpdateList(List<EmojiPacketBean> updateList) {
        this.updateList = updateList;
    }

    public List<EmojiPacketBean> getDeleteList() {
        return deleteList;
    }

    public void setDeleteList(List<EmojiPacketBean> deleteList) {
        this.deleteList = deleteList;
    }

    public List<EmojiPacketBean> getList() {
        return list;
    }

    public void setList(List<EmojiPacketBean> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "EmojiCheckRespBean{" +
                "updateList=" + updateList +
                ", deleteList=" + deleteList +
                ", list=" + list +
                '}';
    }
}
