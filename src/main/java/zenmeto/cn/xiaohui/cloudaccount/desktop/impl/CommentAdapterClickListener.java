package zenmeto.cn.xiaohui.cloudaccount.desktop.impl;

/**
 * Told the position of a list row whose selection changed.
 */
public interface CommentAdapterClickListener {
    void change(int position);
}
