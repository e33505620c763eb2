/*
 * Drives a notice detail screen. Each public method sends one request through the model, unwraps
 * it with ResponseTransformer.handleResult, moves it onto the schedulers from schedulerProvider,
 * and hands the outcome to the view. Every success handler first calls dismissLoading and then one
 * view callback. Every error goes to an AbstractMyErrorConsumer, which also dismisses loading
 * before it reports the message. Each subscription is added to the disposables shared with
 * BasePresenter. The three detail fetches report through getCommentDataSuccess and
 * getCommentDataError, while the calls that change data report failures through getDataError.
 */
package zenmeto.cn.xiaohui.noticeboard.presenter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;

import java.util.List;

import zenmeto.cn.xiaohui.cof.base.BaseBen;
import zenmeto.cn.xiaohui.cof.base.BasePresenter;
import zenmeto.cn.xiaohui.cof.ben.Optional;
import zenmeto.cn.xiaohui.cof.http.AbstractMyErrorConsumer;
import zenmeto.cn.xiaohui.cof.http.BaseResponse;
import zenmeto.cn.xiaohui.cof.http.ResponseTransformer;
import zenmeto.cn.xiaohui.noticeboard.model.NoticeDetailModel;
import zenmeto.cn.xiaohui.noticeboard.view.NoticeDetailView;

public class NoticeDetailPresenter extends BasePresenter<NoticeDetailModel, NoticeDetailView> {
    private static final String mentionPattern = "@\\w+";
    /**
     * Written only by addComment and holds the most recent add-comment response. A second
     * addComment before the first finishes replaces it.
     */
    private BaseResponse<String> lastResponse = null;

    /**
     * Loads a notice by its identifier. getRaiseDetail and getNoticeSearchDetail run the same
     * pipeline against other model calls and feed the same view callbacks, so the view is not told
     * which of the three answered.
     */
    public void getNoticeDetail(String notice) {
        Disposable disposable = getModel().getNoticeDetail(notice)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(this::showNoticeDetail,
                        new AbstractMyErrorConsumer() {
                            @Override
                            public void doWhileOurException(String msg) {
                                // Loading is dismissed here as well as on success, so the
                                // indicator closes on either outcome.
                                getView().dismissLoading();
                                getView().getCommentDataError(msg);
                            }
                        });
        disposables.add(disposable);
    }

    private void showNoticeDetail(Optional optional) throws Exception {
        getView().dismissLoading();
        // The payload is cast to BaseBen unchecked. In RxJava 2, an exception thrown inside this
        // success consumer is routed to the error consumer given to subscribe.
        BaseBen baseBen = (BaseBen) optional.get();
        getView().getCommentDataSuccess(baseBen);
    }

    public void getRaiseDetail(String notice) {
        Disposable disposable = getModel().getRaiseDetail(notice)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(this::showRaiseDetail,
                        new AbstractMyErrorConsumer() {
                            @Override
                            public void doWhileOurException(String msg) {
                                getView().dismissLoading();
                                getView().getCommentDataError(msg);
                            }
                        });
        disposables.add(disposable);
    }

    private void showRaiseDetail(Optional optional) throws Exception {
        getView().dismissLoading();
        BaseBen baseBen = (BaseBen) optional.get();
        getView().getCommentDataSuccess(baseBen);
    }

    public void getNoticeSearchDetail(String notice) {
        Disposable disposable = getModel().getNoticeSearch(notice)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(this::showNoticeSearchDetail,
                        new AbstractMyErrorConsumer() {
                            @Override
                            public void doWhileOurException(String msg) {
                                getView().dismissLoading();
                                getView().getCommentDataError(msg);
                            }
                        });
        disposables.add(disposable);
    }

    private void showNoticeSearchDetail(Optional optional) throws Exception {
        getView().dismissLoading();
        BaseBen baseBen = (BaseBen) optional.get();
        getView().getCommentDataSuccess(baseBen);
    }

    /**
     * Posts a comment and, when sendName is non-empty, forwards it through publishToXhAssistant
     * before the view hears of it. sendName and mentionedUsers are not sent with the comment
     * itself; they only shape the forwarding step.
     */
    public void addComment(String messageId, String recvId, String recvName, String title, String sendId, String sendName, List<String> mentionedUsers) {
        // Whatever publishToXhAssistant emits is mapped back to this call's add-comment response. Here handleResult is
        // applied after the scheduler switch, the reverse of the other calls.
        Disposable disposable = getModel().addComment(messageId, recvId, recvName, title, sendId)
                .concatMap(stringBaseResponse -> Observable.just(stringBaseResponse)
                .map(addCommentResponse -> {
                    // Set from the raw response before handleResult runs downstream, so
                    // lastResponse is updated even when handleResult rejects that response.
                    lastResponse = stringBaseResponse;
                    // Example: a sendName of null or "" gives false, so the comment is not
                    // forwarded, while "x" gives true.
                    boolean shouldSync2XHAssitant = sendName != null && !sendName.isEmpty();
                    return shouldSync2XHAssitant;
                })
                .<Object>concatMap(shouldSync2XHAssitant -> {
                    // The forwarded text is messageId with mention strings removed. The removal
                    // runs only when that text contains '@', so mentionedUsers is read only in
                    // that case.
                    String content = messageId;
                    if (content.contains("@")) {
                        content = removeMentions(content, mentionedUsers);
                    }
                    // Whatever either branch emits is replaced by this comment's response in the
                    // map below, so handleResult sees the add-comment response and never the
                    // assistant's reply. If publishToXhAssistant completes without emitting,
                    // nothing reaches the view, and its errors go to the error consumer below.
                    if (shouldSync2XHAssitant)
                        return getModel().publishToXhAssistant(sendName, recvId, content, stringBaseResponse.getValue());
                    else return Observable.create(emitter -> {
                        emitter.onNext(stringBaseResponse);
                        emitter.onComplete();
                    });

                })
                .map(resultX -> stringBaseResponse))
                .compose(schedulerProvider.applySchedulers())
                .compose(ResponseTransformer.handleResult())
                .subscribe(this::showAddCommentResult,
                        new AbstractMyErrorConsumer() {
                            @Override
                            public void doWhileOurException(String msg) {
                                getView().dismissLoading();
                                // Add-comment failures, including failures of the forwarding step,
                                // use getDataError rather than the detail error callback.
                                getView().getDataError(msg);
                            }
                        });
        disposables.add(disposable);
    }

    private void showAddCommentResult(Optional optional) throws Exception {
        getView().dismissLoading();
        // The unchecked cast assumes that handleResult wraps the String value of the add-comment
        // response.
        String ret = ((Optional<String>) optional).get();
        getView().addCommentSuccess(ret);
    }

    public void delMessage(String notice) {
        Disposable disposable = getModel().delMessage(notice)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(this::showDeleteMessageResult,
                        new AbstractMyErrorConsumer() {
                            @Override
                            public void doWhileOurException(String msg) {
                                getView().dismissLoading();
                                getView().getDataError(msg);
                            }
                        });
        disposables.add(disposable);
    }

    private void showDeleteMessageResult(Optional optional) throws Exception {
        getView().dismissLoading();
        // Passes code 1, which the view must tell apart from the 4 sent by deleteComment; the
        // response payload is ignored.
        getView().doSomethingSuccess(1);
    }


    /**
     * position is not sent to the server. It only travels to the view callback, so the view can
     * update the item the action came from.
     */
    public void collectMessage(String notice, int position) {
        Disposable disposable = getModel().collectMessage(notice)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(integerOptional -> showLikeResult(position, integerOptional),
                        new AbstractMyErrorConsumer() {
                            @Override
                            public void doWhileOurException(String msg) {
                                getView().dismissLoading();
                                getView().getDataError(msg);
                            }
                        });
        disposables.add(disposable);
    }

    private void showLikeResult(int position, Optional integerOptional) throws Exception {
        getView().dismissLoading();
        // getIncludeNull lets a null Integer through to doLikeResult, whereas the detail handlers
        // read their payload with get.
        Integer o = (Integer) integerOptional.getIncludeNull();
        getView().doLikeResult(position, o);
    }

    public void unCollectMessage(String notice, int position) {
        Disposable disposable = getModel().unCollectMessage(notice)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(integerOptional -> showUnlikeResult(position, integerOptional),
                        new AbstractMyErrorConsumer() {
                            @Override
                            public void doWhileOurException(String msg) {
                                getView().dismissLoading();
                                getView().getDataError(msg);
                            }
                        });
        disposables.add(disposable);
    }

    private void showUnlikeResult(int position, Optional integerOptional) throws Exception {
        getView().dismissLoading();
        // Reads the payload the same way as showLikeResult, null included; only the view callback
        // differs.
        Integer o = (Integer) integerOptional.getIncludeNull();
        getView().doUnLikeResult(position, o);
    }

    public void deleteComment(String notice) {
        Disposable disposable = getModel().deleteComment(notice)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(this::showDeleteCommentResult,
                        new AbstractMyErrorConsumer() {
                            @Override
                            public void doWhileOurException(String msg) {
                                getView().dismissLoading();
                                getView().getDataError(msg);
                            }
                        });
        disposables.add(disposable);
    }

    private void showDeleteCommentResult(Optional optional) throws Exception {
        getView().dismissLoading();
        // Passes code 4, distinct from delMessage's 1. The response payload is not read.
        getView().doSomethingSuccess(4);
    }

    private String removeMentions(String str, List<String> mentionedUsers) {
        StringBuilder messageBuilder = new StringBuilder(str);
        for (String user : mentionedUsers) {
            int mentionIndex = messageBuilder.indexOf(user);
            if (mentionIndex != -1)
                messageBuilder.delete(mentionIndex, mentionIndex + user.length());
        }
        return messageBuilder.toString();
    }
}
