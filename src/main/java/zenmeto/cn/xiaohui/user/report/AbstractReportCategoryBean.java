/*
 * Shared base for the two kinds of row in the report category list. It holds an id, a display
 * title, a parent title and a type, and each subclass reports which view type it renders as
 * through getViewType.
 */
package zenmeto.cn.xiaohui.user.report;

abstract  class AbstractReportCategoryBean {

    /**
     * 目录id
     */
    public int id;


    /**
     * 父目录标题
     * */
    private String parentTitle;

    /**
     * 当前目录的文字信息
     * */
    private String selectionTitle;

    /**
     * 当前目录的类型
     * */
    private int type;


    public String getParentTitle() {
        return parentTitle;
    }

    public void setParentTitle(String parentTitle) {
        this.parentTitle = parentTitle;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSelectionTitle() {
        return selectionTitle;
    }

    public void setSelectionTitle(String selectionTitle) {
        this.selectionTitle = selectionTitle;
    }


    /**
     * Returns one of the ReportCategoryViewType constants so a list can pick the row layout for
     * each item.
     */
    @ReportCategoryViewType
    abstract int getViewType();


   public @interface ReportCategoryViewType {
        /**
         * 大目录
         */
        int CATEGORY = 290;
        /**
         * 小目录
         */
        int SUB_CATEGORY = 291;
    }
}
