package zenmeto.cn.xiaohui.im.groupchat.adapter;

/**
 * Told which row's delete button was pressed.
 */
public interface OnItemDelClickListener {
    void onItemDelClick(int position);
}
