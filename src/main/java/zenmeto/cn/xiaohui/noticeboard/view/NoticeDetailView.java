package zenmeto.cn.xiaohui.noticeboard.view;

import zenmeto.cn.xiaohui.cof.base.BaseView;
import zenmeto.cn.xiaohui.cof.http.NoticePageResponse;

/**
 * The notice detail screen as NoticeDetailPresenter reports to it: the notice (T), its comments
 * and the results of commenting, liking and deleting. doSomethingSuccess's type: 1 comment
 * published, 4 comment deleted.
 */
public interface NoticeDetailView<T, B> extends BaseView {
    void getNoticeDetailSuccess(NoticePageResponse response);

    void getCommentDataSuccess(T bean);

    void getCommentDataError(String msg);

    void getDataError(String msg);

    void addCommentSuccess(String commentId);

    void doSomethingSuccess(int type);

    void doLikeResult(int position, Integer endCount);

    void doUnLikeResult(int position, Integer endCount);
}
