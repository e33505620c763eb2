package zenmeto.cn.xiaohui.cof.http;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a list: its number (pageNo, also sent as pageNum), size, the page count, the total
 * item count and the items.
 */
public class BasePageResponse<T> implements Serializable {
    private int pageNo;
    private int pageNum;
    private int pageSize;
    private int pageCount;
    private int total;
    private List<T> data;

    public int getPageNo() {
        return pageNo != 0 ? pageNo : pageNum;
    }

    public int getPageNum() {
        return pageNum != 0 ? pageNum : pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getTotal() {
        return total;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
