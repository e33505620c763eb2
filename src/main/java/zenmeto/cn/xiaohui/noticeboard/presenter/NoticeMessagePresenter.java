/*
 * Loads pages of notice comments and marks messages as read for a message list screen. Both calls
 * follow the same pattern: a model request, then ResponseTransformer.handleResult, then scheduling
 * through schedulerProvider, then dismissLoading and one view callback. Subscriptions are
 * collected in the disposables from BasePresenter. Failures from either call reach the view
 * through getCommentListDataSuccessError.
 */
package zenmeto.cn.xiaohui.noticeboard.presenter;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import zenmeto.cn.xiaohui.cof.base.BasePresenter;
import zenmeto.cn.xiaohui.cof.ben.NoticeMessageBean;
import zenmeto.cn.xiaohui.cof.ben.Optional;
import zenmeto.cn.xiaohui.cof.http.AbstractMyErrorConsumer;
import zenmeto.cn.xiaohui.cof.http.BasePageResponse;
import zenmeto.cn.xiaohui.cof.http.ResponseTransformer;
import zenmeto.cn.xiaohui.noticeboard.model.NoticeMessageModel;
import zenmeto.cn.xiaohui.noticeboard.view.NoticeMessageView;

public class NoticeMessagePresenter extends BasePresenter<NoticeMessageModel, NoticeMessageView> {

    /**
     * pageNum and pagesize go to the model unchanged. The presenter keeps no paging state, so the
     * caller must track which page to ask for next.
     */
    public void getCommentListData(int pageNum, int pagesize) {
        Disposable disposable = getModel().getCommentList(pageNum, pagesize)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(new Consumer<Optional<BasePageResponse<NoticeMessageBean>>>(){

                               @Override
                               public void accept(Optional<BasePageResponse<NoticeMessageBean>> optional) throws Exception {
                                   getView().dismissLoading();
                                   int page = optional.getIncludeNull().getPageNo();
                                   int total = optional.getIncludeNull().getPageCount();
                                   // Only the page's data list reaches the view. The page fields
                                   // are not passed on.
                                   getView().getCommentListDataSuccess(optional.getIncludeNull().getData());
                               }
                           },
                        new AbstractMyErrorConsumer() {
                            @Override
                            public void doWhileOurException(String msg) {
                                getView().dismissLoading();
                                getView().getCommentListDataSuccessError(msg);
                            }
                        }
                );
        disposables.add(disposable);
    }

    /**
     * Failures here share the list-loading error callback, so the view receives them the same way
     * as a failed page load.
     */
    public void allRead(String messageKey, String id) {
        Disposable disposable = getModel().allRead(messageKey, id)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(this::showAllReadResult,
                        new AbstractMyErrorConsumer() {
                            @Override
                            public void doWhileOurException(String msg) {
                                getView().dismissLoading();
                                getView().getCommentListDataSuccessError(msg);
                            }
                        });
        disposables.add(disposable);
    }

    private void showAllReadResult(Optional optional) throws Exception {
        getView().dismissLoading();
        // Code 0 is the only signal that the request succeeded; the response payload is ignored.
        getView().doSomethingSuccess(0);
    }
}
