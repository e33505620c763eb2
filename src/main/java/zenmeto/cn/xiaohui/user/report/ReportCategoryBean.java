/*
 * Top-level row of the report category list, carrying its position, an expanded flag and its child
 * rows. The nested ReportSubCategoryBean is the child row, and the two differ only in the view
 * type each returns.
 */
package zenmeto.cn.xiaohui.user.report;

import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.util.List;

/**
 * 大目录
 */
public class ReportCategoryBean extends AbstractReportCategoryBean {

    /**
     * 排序位置
     */
    private int index;

    /**
     * 大目录展开状态
     */
    private boolean expend = false;

    /**
     * Child rows, filled by ReportCategoryFactory.createSubCategories with each child's
     * parentTitle set to this row's title.
     */
    private List<ReportSubCategoryBean> subSelectionBeans;


    private boolean enabled = false;


    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isExpend() {
        return expend;
    }

    public void setExpend(boolean expend) {
        this.expend = expend;
    }


    public List<ReportSubCategoryBean> getSubSelectionBeans() {
        return subSelectionBeans;
    }

    public void setSubSelectionBeans(List<ReportSubCategoryBean> subSelectionBeans) {
        this.subSelectionBeans = subSelectionBeans;
    }

    /**
     * Reports whether the child list is non-empty, as judged by CommonUtils.isListNotEmpty.
     */
    public boolean isCanExtend() {
        return CommonUtils.isListNotEmpty(getSubSelectionBeans());
    }

    @Override
    int getViewType() {
        return ReportCategoryViewType.CATEGORY;
    }


    public static class ReportSubCategoryBean extends AbstractReportCategoryBean {

        @Override
        int getViewType() {
            return ReportCategoryViewType.SUB_CATEGORY;
        }
    }
}
