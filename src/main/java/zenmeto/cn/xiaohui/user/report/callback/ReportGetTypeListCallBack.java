package zenmeto.cn.xiaohui.user.report.callback;

import java.util.List;

import zenmeto.cn.xiaohui.user.model.ReportComplainBean;

/**
 * Receives the complaint categories the server lists.
 */
public interface ReportGetTypeListCallBack {
    void callBack(List<ReportComplainBean> list);
}
