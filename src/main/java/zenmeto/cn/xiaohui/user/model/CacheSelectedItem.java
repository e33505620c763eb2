package zenmeto.cn.xiaohui.user.model;

/**
 * An entry of the cache-clearing lists that can be ticked.
 */
public interface CacheSelectedItem {
    boolean isSelect();

    void setSelect(boolean select);
}
