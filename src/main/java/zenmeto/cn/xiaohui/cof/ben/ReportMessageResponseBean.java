package zenmeto.cn.xiaohui.cof.ben;

import zenmeto.cn.xiaohui.cof.base.BaseBen;

/**
 * Reply to publishing a notice: the new notice's id.
 */
public class ReportMessageResponseBean extends BaseBen {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
