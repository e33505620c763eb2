package zenmeto.cn.xiaohui.noticeboard.view;

import java.util.List;

import zenmeto.cn.xiaohui.cof.base.BaseView;

/**
 * The notice message list as NoticeMessagePresenter reports to it: a page of messages (T), a load
 * error, and doSomethingSuccess(0) once all are marked read.
 */
public interface NoticeMessageView<T, B> extends BaseView {
    void getCommentListDataSuccess(List<T> data);

    void getCommentListDataSuccessError(String message);

    void doSomethingSuccess(int type);
}
