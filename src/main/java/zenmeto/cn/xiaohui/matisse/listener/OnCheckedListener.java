package zenmeto.cn.xiaohui.matisse.listener;

/** Told when the "original" switch of the picker changes. */
public interface OnCheckedListener {
    void onCheck(boolean isChecked);
}
