/*
 * Callback that reports the position of a tapped report item and its action type.
 */
package zenmeto.cn.xiaohui.user.report.callback;

public interface ReportAdapterItemClickLintener {
    void onReportItemClick(int pos,String actionType);
}
