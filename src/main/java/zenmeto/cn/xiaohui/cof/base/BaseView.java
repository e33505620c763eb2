package zenmeto.cn.xiaohui.cof.base;

/**
 * 公告板 MVP 中的界面接口。
 */
public interface BaseView {
    void showLoading(String msg);

    void dismissLoading();
}
