/*
 * Holds one page of emoji results: the EmojiBean list, an EmojiPaginationBean and a hasNext flag.
 */
package zenmeto.cn.xiaohui.bean.emoji;

import java.util.List;

public class GetEmojiDataBean {
    /**
     * A boolean defaults to false, so this reads false both when the server says there is no next
     * page and when the value was never set. A caller that stops paging on false also stops when
     * the value is missing.
     */
    private boolean hasNext;
    private List<EmojiBean> list;
    private EmojiPaginationBean pagination;

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public List<EmojiBean> getList() {
        return list;
    }

    public void setList(List<EmojiBean> list) {
        this.list = list;
    }

    public EmojiPaginationBean getPagination() {
        return pagination;
    }

    public void setPagination(EmojiPaginationBean pagination) {
        this.pagination = pagination;
    }

    @Override
    public String toString() {
        return "GetEmojiDataBean{" +
                "hasNext=" + hasNext +
                ", list=" + list +
                ", pagination=" + pagination +
                '}';
    }
}
