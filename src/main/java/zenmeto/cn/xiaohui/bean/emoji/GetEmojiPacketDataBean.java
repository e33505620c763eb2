/*
 * Holds one page of sticker packages. It has the same shape as GetEmojiDataBean, but its elements
 * are EmojiPacketBean and pagination is declared before the list.
 */
package zenmeto.cn.xiaohui.bean.emoji;

import java.util.List;

public class GetEmojiPacketDataBean {
    private boolean hasNext;
    private EmojiPaginationBean pagination;
    /**
     * Stays null, not empty, until it is set, so a caller that loops over it needs a null check
     * first.
     */
    private List<EmojiPacketBean> list;

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public EmojiPaginationBean getPagination() {
        return pagination;
    }

    public void setPagination(EmojiPaginationBean pagination) {
        this.pagination = pagination;
    }

    public List<EmojiPacketBean> getList() {
        return list;
    }

    public void setList(List<EmojiPacketBean> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "GetEmojiPacketDataBean{" +
                "hasNext=" + hasNext +
                ", pagination=" + pagination +
                ", list=" + list +
                '}';
    }
}
