/*
 * Holds the page number, page size and total count of a list response, with a getter and setter
 * for each.
 */
package zenmeto.cn.xiaohui.bean.emoji;

/**
 * The page position of a list response.
 */
public class EmojiPaginationBean {
    /**
     * All three are ints and read 0 when the response omits them.
     */
    private int page;
    private int pageSize;
    private int total;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
