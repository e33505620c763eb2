package zenmeto.cn.xiaohui.mvvm.bean.dataanalyst;

import zenmeto.com.xhbizlib.model.BasePojo;

/**
 * The answer to an event upload; data carries the server's detail when it refused the batch.
 */
public class TrackApplyOutputBean extends BasePojo {
    private Object data;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
