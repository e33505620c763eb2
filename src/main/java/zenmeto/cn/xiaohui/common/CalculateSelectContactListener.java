package zenmeto.cn.xiaohui.common;

/** A host screen told when the number of contacts checked in a selector changes. */
public interface CalculateSelectContactListener {
    void onCalculateChange(boolean isEnterprise, int selectedCount);
}
