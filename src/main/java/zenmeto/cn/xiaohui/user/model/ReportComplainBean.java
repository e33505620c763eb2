/*
 * Mirrors one complaint category as a tree node with an id, a name, a type and nested child
 * categories. There are no setters, so the values come in by direct field access from outside this
 * class.
 */
package zenmeto.cn.xiaohui.user.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One complaint category of /business/complain/list, with its sub-categories.
 */
public class ReportComplainBean {
    private int id;
    private String name;
    private int type;
    private List<ReportComplainBean> children;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public List<ReportComplainBean> getChildren() {
        // A missing children field yields a new empty list, so callers can loop without a null
        // check; adding to that empty list does not change the bean.
        return children == null ? new ArrayList<>() : children;
    }
}
