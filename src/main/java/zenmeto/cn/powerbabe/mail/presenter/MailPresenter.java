/*
 * Sends mail and mailbox-setting requests through MailRepository on the IO scheduler and reports
 * each result on the main thread, either by filling a Message (what, str, obj, arg1) and passing
 * it to the target view's handleMessage, or by showing the server's text. Each subscription is
 * handed to addDispose, and each subscriber is built on the shared RxErrorHandler. The two paged
 * loads, pullMailByConfId and getMailConfByUserId, share pageNum, isFirstLoad, loadState and
 * insertPosition: onNext records loadState and writes the page into the adapter's own list, and
 * doFinally turns loadState into the code sent to the view. Which constructor was used decides
 * which list is bound to the adapter, so each paged load needs the matching constructor, and
 * getMailConfByUserId also needs the RxPermissions passed in. Saving a mail with new attachments
 * first uploads the files, parses the returned JSON, joins the new URLs onto the kept ones and
 * then saves the mail.
 */
package zenmeto.cn.powerbabe.mail.presenter;

import android.text.TextUtils;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.base.BaseDefaultAdapter;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.mvp.BasePresenter;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.PermissionUtil;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;
import me.jessyan.rxerrorhandler.handler.RetryWithDelay;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import zenmeto.cn.powerbabe.mail.MailApp;
import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.model.MailRepository;
import zenmeto.cn.powerbabe.mail.model.entity.BaseData;
import zenmeto.cn.powerbabe.mail.model.entity.BaseResponse;
import zenmeto.cn.powerbabe.mail.model.entity.BaseResponseNew;
import zenmeto.cn.powerbabe.mail.model.entity.Contacts;
import zenmeto.cn.powerbabe.mail.model.entity.Mail;
import zenmeto.cn.powerbabe.mail.model.entity.MailBox;
import zenmeto.cn.powerbabe.mail.model.entity.MailData;
import zenmeto.cn.powerbabe.mail.model.entity.MailType;
import zenmeto.cn.powerbabe.mail.utils.FileUtils;
import zenmeto.cn.powerbabe.mail.utils.RxUtils;
import zenmeto.com.xhbizlib.route.IntegralInfo;

import rxhttp.wrapper.entity.Progress;
import rxhttp.wrapper.param.RxHttp;

/**
 * Typed on MailRepository, so mModel is the repository that every constructor creates from the
 * AppComponent's repository manager.
 */
public class MailPresenter extends BasePresenter<MailRepository> {

    /**
     * Values for message.what that the view switches on.
     */
    public static final int GET_MAIL_LIST_NONE = 1022;
    /**
     * GET_MAIL_LIST_NONE, EMPTY and SUCCESS are set only by the finishLoading inside
     * getMailConfByUserId's permission listener; there NONE means the request failed, not that the
     * user has no list.
     */
    public static final int GET_MAIL_LIST_EMPTY = 1023;
    public static final int GET_MAIL_LIST_SUCCESS = 1024;
    /**
     * Sent by setDefaultMail when the server accepts the change, with the server text in str and
     * its data in obj.
     */
    public static final int MODIFY_DEFAULT_MAIL_SUCCESS = 1025;
    /**
     * Sent by deleteByIds on an accepted delete.
     */
    public static final int DELETE_MAIL = 1026;
    /**
     * updateIcon sends SUCCESS with the updated Mail in obj, and FAIL for a refused upload, a
     * refused update, a null response or a stream error.
     */
    public static final int MODIFY_MAIL_AVATAR_SUCCESS = 1027;
    public static final int MODIFY_MAIL_AVATAR_FAIL = 1028;
    /**
     * Sent by updateSignature when msgCode is 100.
     */
    public static final int MODIFY_MAIL_SIGNATURE_SUCCESS = 1029;
    /**
     * Sent by updateName with the new name, not the server text, in message.str.
     */
    public static final int MODIFY_MAIL_NICK_NAME_SUCCESS = 1030;

    /**
     * Given to every ErrorHandleSubscriber and to PermissionUtil; onDestroy sets it to null, so a
     * request started after that is built with a null handler.
     */
    private RxErrorHandler errorHandler;
    /**
     * Kept for its Gson instance, which saveMailAfterUpload uses to parse the upload reply.
     */
    private AppComponent appComponent;
    /**
     * Set only by the three-argument constructor; getMailConfByUserId passes it to PermissionUtil,
     * so that method needs a presenter built with it.
     */
    private RxPermissions rxPermissions;
    /**
     * Set by the two- and three-argument constructors; pullMailByConfId and getMailConfByUserId
     * notify it, so both need a presenter built with an adapter.
     */
    private BaseDefaultAdapter adapter;
    /**
     * The three-argument constructor replaces this with the adapter's own list, so items added
     * here are the items the adapter shows; getMailConfByUserId fills it.
     */
    private List<Mail> mailList = new ArrayList<>();
    /**
     * The two-argument constructor replaces this with the adapter's own list; pullMailByConfId
     * fills it.
     */
    private List<MailBox> mailBoxList = new ArrayList<>();
    /**
     * Size of the list just before a page is appended, used as the start of
     * notifyItemRangeInserted; after a refresh clears the list it is 0.
     */
    private int insertPosition;//插入数据的起始点
    /**
     * Set to false by the first load that runs with the refresh flag true; getMailsCount has a
     * parameter of the same name that shadows it there.
     */
    private boolean isFirstLoad = true;//是否首次加载
    private int pageSize = 6;//每页大小
    /**
     * 是否有附件
     */
    boolean hasAttachments = false;
    /**
     * Reset to 1 by a refresh and raised by one after each non-empty page; pullMailByConfId sends
     * it as the page to fetch. Refresh gives page 1, then a non-empty reply makes it 2 for the
     * next append.
     */
    private int pageNum;//当前页数 下一页等于当前页+1
    /**
     * 1 means a page with data, 2 an empty page, 9 a failed request; onNext or onError writes it
     * and the finishLoading run from doFinally reads it. It is not reset when a load starts, so a
     * load that ends without onNext or onError leaves the previous value in place.
     */
    private int loadState;//加载状态

    /**
     * Builds only the repository and error handler, which is enough for the methods that reply
     * through the Message or the view alone.
     */
    public MailPresenter(AppComponent appComponent) {
        super(appComponent.repositoryManager().createRepository(MailRepository.class));
        this.appComponent = appComponent;
        this.errorHandler = appComponent.rxErrorHandler();
    }

    /**
     * Binds mailBoxList to the adapter's items, so pullMailByConfId changes the adapter's data
     * directly; mailList stays a private empty list.
     */
    public MailPresenter(AppComponent appComponent, BaseDefaultAdapter adapter) {
        super(appComponent.repositoryManager().createRepository(MailRepository.class));
        this.appComponent = appComponent;
        this.errorHandler = appComponent.rxErrorHandler();
        this.adapter = adapter;
        this.mailBoxList = adapter.getInfos();
    }

    /**
     * Binds mailList to the adapter's items and keeps RxPermissions; getMailConfByUserId needs
     * this form.
     */
    public MailPresenter(AppComponent appComponent, BaseDefaultAdapter adapter, RxPermissions rxPermissions) {
        super(appComponent.repositoryManager().createRepository(MailRepository.class));
        this.appComponent = appComponent;
        this.errorHandler = appComponent.rxErrorHandler();
        this.adapter = adapter;
        this.rxPermissions = rxPermissions;
        this.mailList = adapter.getInfos();
    }

    /**
     * The message target must implement IMailList, or the cast throws before any request is made.
     * The page number goes to the repository as a string. A failed request is retried up to 3 more
     * times, 2 seconds apart, before onError runs.
     */
    public void getMailByConfId(Message message, boolean pullToRefresh, String confId, int page, String tag, String order, int limit, int start) {
        IMailList iMailList = (IMailList) message.getTarget();
        mModel.getMailByConfId(confId, String.valueOf(page), tag, order, limit, start)
                .doOnSubscribe(disposable -> addDispose(disposable))
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, 2))
                .doOnSubscribe(this::addDispose)
                .subscribeOn( AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.noLoadingAnimationWithErrorDispatch())
                .subscribe(new ErrorHandleSubscriber<List<MailBox>>(errorHandler) {
                    @Override
                    public void onNext(List<MailBox> mailBoxes) {
                        // The list goes to the view as received, so an empty list arrives as an
                        // empty list.
                        iMailList.setData(pullToRefresh, mailBoxes);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // null stands for failure here; onError does not call super, so the shared
                        // error handler does not see this error.
                        iMailList.setData(pullToRefresh,null);
                    }
                });
    }


    public void pullMailListByConfId(Message message, String userId, String keyword, String type, String sort, int limit, int start) {
        // message.objs[0] must hold a Boolean; any other type, or null, throws before the request
        // starts.
        boolean isLoadMore = (boolean) message.objs[0];
        // The reply goes to this view through handleMessage or showMessage, not through
        // handleMessageToTarget.
        IView iView = message.getTarget();
        // These update the shared paging state, though the request itself is paged by the limit
        // and start arguments, not by pageNum.
        if (isLoadMore) {
            pageNum = 1;
        }
        if (isLoadMore && isFirstLoad) {
            isFirstLoad = false;
        }
        mModel.getMailByConfId(userId, keyword, type, sort, limit, start)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, 2))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(iView))
                .subscribe(new ErrorHandleSubscriber<BaseResponse<List<MailBox>>>(errorHandler) {
                    @Override
                    public void onNext(BaseResponse<List<MailBox>> baseResponse) {
                        if (baseResponse.isSuccess()) {
                            // Code 11 with a "no data" text for an empty or null list. Code 10
                            // carries the list in obj and the total in arg1. An unsuccessful response
                            // sends nothing.
                            if (baseResponse.data == null || baseResponse.data.size() <= 0) {
                                message.what = 11;
                                message.str = "暂无数据";
                                iView.handleMessage(message);
                            } else {
                                message.what = 10;
                                message.obj = baseResponse.data;
                                // arg1 carries the server's total count, so the view can tell when
                                // the loaded rows reach the total.
                                message.arg1 = baseResponse.count;
                                iView.handleMessage(message);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // loadState is recorded, the global error handler runs and the error text
                        // is shown.
                        loadState = 9;
                        super.onError(t);
                        iView.showMessage(t.getMessage());
                    }

                });
    }

    /**
     * With the refresh flag true the list is cleared, paging restarts at page 1 and a loading
     * indicator is shown and hidden; with it false the next page is appended with no indicator.
     * The view gets its code only from doFinally, through handleMessageToTarget.
     */
    public void pullMailByConfId(Message message, String userId, String keyword, String type, String sort, String sortValue, String pageSize) {
        boolean isLoadMore = (boolean) message.objs[0];
        IView iView = message.getTarget();
        if (isLoadMore) {
            pageNum = 1;
        }
        if (isLoadMore && isFirstLoad) {
            isFirstLoad = false;
        }
        // The page is sent as text built from pageNum; after a refresh and two non-empty pages
        // this is "3". The pageSize argument here shadows the field of the same name.
        mModel.pullMailByConfId(userId, keyword, type, sort, "" + pageNum, pageSize)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, 2))//遇到错误时重试,第一个参数为重试几次,第二个参数为重试的间隔
                .doOnSubscribe(disposable -> trackLoading(isLoadMore, iView, disposable))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> finishLoading(isLoadMore, iView, message))
                .compose(RxUtils.noLoadingAnimationWithErrorDispatch())
                .subscribe(new ErrorHandleSubscriber<List<MailBox>>(errorHandler) {

                    @Override
                    public void onNext(List<MailBox> mailBoxes) {
                        // An empty page leaves the list and pageNum untouched, so the next append
                        // asks for the same page again.
                        if (mailBoxes == null || mailBoxes.size() == 0) {
                            loadState = 2;
                        } else {
                            loadState = 1;
                            pageNum++;
                            if (isLoadMore) {//如果是加载刷新则清空列表
                                mailBoxList.clear();
                            }
                            // Taken after the refresh clear, so a refresh inserts from 0; with 6
                            // rows shown and 6 new ones, an append notifies the range starting at
                            // 6 with count 6.
                            insertPosition = mailBoxList.size();
                            mailBoxList.addAll(mailBoxes);
                            if (isLoadMore) {
                                // A refresh removed the old rows, so it needs a full redraw; an
                                // append only needs the new range.
                                adapter.notifyDataSetChanged();
                            } else {
                                adapter.notifyItemRangeInserted(insertPosition, mailBoxes.size());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // super is not called, so the shared error handler never sees this error;
                        // the view learns of it only through code 9 on a refresh, while an append
                        // still sends 0.
                        loadState = 9;
                    }
                });
    }

    /**
     * Shows loading only for a refresh, matching finishLoading, which hides it only for a refresh.
     */
    private void trackLoading(boolean isLoadMore, IView iView, Disposable disposable) throws Exception {
        addDispose(disposable);
        if (isLoadMore) {
            iView.showLoading();
        }
    }

    /**
     * Maps loadState to the code the view receives: 2 for empty, 9 for error, 1 for data. A plain
     * load always sends 0. If loadState is none of these, message.what keeps whatever the caller put
     * in it.
     */
    private void finishLoading(boolean isLoadMore, IView iView, Message message) throws Exception {
        if (isLoadMore) {
            iView.hideLoading();
            if (loadState == 2) {
                message.what = 2;
            } else if (loadState == 9) {
                message.what = 9;
            } else if (loadState == 1) {
                message.what = 1;
            }
            message.handleMessageToTarget();
        } else {
            message.what = 0;
            message.handleMessageToTarget();
        }
    }


    //检查用户默认邮箱
    public void checkUserDefaultEmail(Long userId, String email, IMailCheck iMailCheck) {
        mModel.checkMail(userId, email)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<BaseResponseNew<List<MailData>>>(errorHandler) {
                    @Override
                    public void onNext(BaseResponseNew<List<MailData>> baseResponse) {
                        if (baseResponse.data != null && baseResponse.data.size() > 0) {
                            // Only the first MailData is read and only its inner Mail reaches the
                            // callback; an empty or null list, or an error, gives null.
                            MailData mailData = baseResponse.data.get(0);
                            Mail mailInfo = mailData.data;
                            iMailCheck.setData(mailInfo);
                        } else {
                            iMailCheck.setData(null);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // super is not called, so the shared error handler is skipped and the
                        // caller sees only null.
                        iMailCheck.setData(null);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    /**
     * 获取用户邮箱配置
     */
    public void getMailConfListByUserId(Message message, String userId) {
        // Unlike the paged loads this sends the whole list at once with code 10 and does not touch
        // the adapter.
        IView iView = message.getTarget();
        mModel.getMailConfByUserId(userId)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(iView))
                .subscribe(new ErrorHandleSubscriber<BaseResponse<List<Mail>>>(errorHandler) {
                    @Override
                    public void onNext(BaseResponse<List<Mail>> baseResponse) {
                        // msgCode 100 with an empty list sends nothing to the view. Any other code
                        // shows the server's text.
                        if (baseResponse.msgCode == 100) {
                            if (baseResponse.data != null && baseResponse.data.size() > 0) {
                                message.what = 10;
                                message.obj = baseResponse.data;
                                iView.handleMessage(message);
                            }
                        } else
                            iView.showMessage(baseResponse.msg);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Errors set loadState, go to the global handler and show their text.
                        loadState = 9;
                        super.onError(t);
                        iView.showMessage(t.getMessage());
                    }
                });
    }

    /**
     * 获取邮箱配置列表一级目录
     */

    public void getMailConfByUserId(Message message, String userId) {
        boolean isLoadMore = (boolean) message.objs[0];
        IView iView = message.getTarget();

        if (isLoadMore) {
            pageNum = 1;
        }
        if (isLoadMore && isFirstLoad) {
            isFirstLoad = false;
        }
        // The permission request uses the stored RxPermissions and error handler; if it is denied,
        // no request is made and no Message code is sent, only a text.
        PermissionUtil.externalStorage(new PermissionUtil.RequestPermission() {
            @Override
            public void onRequestPermissionSuccess() {
                mModel.getMailConfByUserId(userId)
                        .subscribeOn(Schedulers.io())
                        .retryWhen(new RetryWithDelay(3, 2))//遇到错误时重试,第一个参数为重试几次,第二个参数为重试的间隔
                        .doOnSubscribe(disposable -> trackDisposable(disposable))
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(() -> finishLoading(isLoadMore, iView, message))
                        .compose(RxUtils.noLoadingAnimationWithErrorDispatch())
                        .subscribe(new ErrorHandleSubscriber<List<Mail>>(errorHandler) {

                            @Override
                            public void onNext(List<Mail> mailList) {
                                // The view receives the same message twice: first here with -111,
                                // then again from doFinally with a GET_MAIL_LIST_* code. A handler
                                // that keeps the message must expect message.what to change in
                                // between.
                                message.what = -111;
                                iView.handleMessage(message);

                                if (CommonUtils.isListEmpty(mailList)) {
                                    loadState = 2;
                                } else {
                                    loadState = 1;
                                    pageNum++;
                                    if (isLoadMore) {//如果是加载刷新则清空列表
                                        // MailPresenter.this is needed because the onNext
                                        // parameter is also named mailList; without it the refresh
                                        // would clear the response list instead of the adapter's
                                        // list.
                                        MailPresenter.this.mailList.clear();
                                    }
                                    insertPosition = MailPresenter.this.mailList.size();
                                    MailPresenter.this.mailList.addAll(mailList);
                                    if (isLoadMore) {
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        // The inserted count is the size of this response page,
                                        // which lines up with the addAll just above.
                                        adapter.notifyItemRangeInserted(insertPosition, mailList.size());
                                    }
                                }

                            }

                            @Override
                            public void onError(Throwable t) {
                                // super is not called; on a refresh the error becomes
                                // GET_MAIL_LIST_NONE, and the -111 message is not sent because
                                // onNext never ran.
                                loadState = 9;
                            }
                        });
            }

            // Only registers the subscription; unlike trackLoading it shows no loading indicator.
            private void trackDisposable(Disposable disposable) throws Exception {
                addDispose(disposable);
            }

            // This replaces the outer finishLoading inside this listener. It sends the
            // GET_MAIL_LIST_* codes: EMPTY for loadState 2, NONE for 9, and SUCCESS for 1. A plain
            // load always gets SUCCESS.
            private void finishLoading(boolean isLoadMore, IView iView, Message message) throws Exception {
                if (isLoadMore) {
                    iView.hideLoading();
                    if (loadState == 2) {
                        message.what = GET_MAIL_LIST_EMPTY;
                    } else if (loadState == 9) {
                        message.what = GET_MAIL_LIST_NONE;
                    } else if (loadState == 1) {
                        message.what = GET_MAIL_LIST_SUCCESS;
                    }
                } else {
                    message.what = GET_MAIL_LIST_SUCCESS;
                }
                message.handleMessageToTarget();
            }

            @Override
            public void onRequestPermissionFailure(List<String> permissions) {
                iView.showMessage("Request permissions failure");
            }

            @Override
            public void onRequestPermissionFailureWithAskNeverAgain(List<String> permissions) {
                iView.showMessage("Need to go to the settings");
            }

        }, rxPermissions, errorHandler);

    }

    //创建或修改默认邮箱
    public void setDefaultMail(Message message, String mail, String password, String server, String sendServer, String mailAlias, boolean defaultMail) {
        // Loading is shown before the request and hidden in doFinally, so the indicator goes away
        // on success, refusal and error alike.
        IView iView = message.getTarget();
        iView.showLoading();
        mModel.setDefaultMail(mail, password, server, sendServer, mailAlias, defaultMail)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(iView))
                .doFinally(iView::hideLoading)
                .subscribe(new ErrorHandleSubscriber<BaseResponse<Object>>(errorHandler) {
                    @Override
                    public void onNext(BaseResponse<Object> baseResponse) {
                        if (baseResponse.isSuccess()) {
                            message.what = MODIFY_DEFAULT_MAIL_SUCCESS;
                            message.str = baseResponse.msg;
                            message.obj = baseResponse.data;
                            iView.handleMessage(message);
                        } else {
                            iView.showMessage(baseResponse.msg);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // The shared error handler runs first, then the view shows the error text
                        // itself.
                        super.onError(t);
                        iView.showMessage(t.getMessage());
                    }
                });
    }

    /**
     * Replies with code 0 and the server text on success, or shows the text on refusal; loading is
     * shown before the request and hidden in doFinally.
     */
    public void save(Message message,
                     String confId, String confName, String emailAddress, String emailHost,
                     String emailHostPort, String emailUser, String emailPwd,
                     String emailHostSecurity, boolean emailHostSSl,
                     String emailSendHost, String emailSendPort, String emailSendUser,
                     String emailSendPwd, String emailSendSecurity, String sign,
                     String replyTo, boolean saveCopy, String confFrom, String forward,
                     String confState, String sonConfId, String inPicture,
                     boolean alwaysSave, String outPicture, boolean usingTls) {
        IView iView = message.getTarget();
        iView.showLoading();
        // The fixed string "smtp" fills the slot after saveCopy, where the confFrom argument would
        // otherwise go; confFrom is not passed on.
        mModel.save(confId, confName, emailAddress, emailHost, emailHostPort, emailUser,
                emailPwd, emailHostSecurity, emailHostSSl, emailSendHost,
                emailSendPort, emailSendUser, emailSendPwd, emailSendSecurity, sign,
                replyTo, saveCopy, "smtp", forward, confState, sonConfId,
                inPicture, alwaysSave, outPicture, usingTls)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(iView))
                .doFinally(iView::hideLoading)
                .subscribe(new ErrorHandleSubscriber<BaseResponseNew<Object>>(errorHandler) {
                    @Override
                    public void onNext(BaseResponseNew<Object> response) {
                        if (response.isSuccess()) {
                            message.what = 0;
                            // BaseResponseNew carries its text in message, not msg as BaseResponse
                            // does.
                            message.str = response.message;
                            iView.handleMessage(message);
                        } else
                            iView.showMessage(response.message);
                    }


                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        iView.showMessage(t.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        // onComplete follows onNext whether the save was accepted or refused, and
                        // does not run after an error, so IntegralInfo.go runs for every save that
                        // reaches the server without a stream error.
                        super.onComplete();
                        //上传分数
                        IntegralInfo.Companion.go("P1500", "T1518");

                    }
                });
    }

    /**
     * Replies with code 1 on success; no loading indicator is shown for this call.
     */
    public void update(Message message, String id, String confName, String emailAddress, String emailHost, String emailHostPort, String emailUser, String emailPwd, String emailHostSecurity, boolean emailHostSSl, String emailSendHost, String emailSendPort, String emailSendUser, String emailSendPwd, String emailSendSecurity, String sign, String replyTo, boolean saveCopy, String forward, String state, String sonConfId, String inPicture, String outPicture, boolean usingTls, String confFrom) {
        IView iView = message.getTarget();
        mModel.update(id, confName, emailAddress, emailHost, emailHostPort, emailUser,
                emailPwd, emailHostSecurity, emailHostSSl, emailSendHost,
                emailSendPort, emailSendUser, emailSendPwd, emailSendSecurity, sign,
                replyTo, saveCopy, forward, state, sonConfId, inPicture,
                outPicture, usingTls, confFrom)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(iView))
                .subscribe(new ErrorHandleSubscriber<BaseResponse<Object>>(errorHandler) {
                    @Override
                    public void onNext(BaseResponse<Object> baseResponse) {
                        if (baseResponse.isSuccess()) {
                            message.what = 1;
                            message.str = baseResponse.msg;
                            iView.handleMessage(message);
                        } else {
                            iView.showMessage(baseResponse.msg);
                        }
                    }


                    @Override
                    public void onError(Throwable t) {
                        // Two network errors get their own texts, network unavailable and check
                        // the server address or port, and skip the shared error handler; every
                        // other error goes to it.
                        if (t instanceof UnknownHostException) {
                            iView.showMessage("当前网络不可用");
                        } else if (t instanceof SocketTimeoutException) {
                            iView.showMessage("请检查服务器地址或者端口号！");
                        } else
                            super.onError(t);
                    }
                });
    }

    /**
     * Code 0 is sent with the list even when it is null or empty, and the no-data text is then
     * shown as well, so the view must handle a null obj.
     */
    public void getMailConfSettingByUserId(Message message, String userId) {
        IView iView = message.getTarget();

        mModel.getMailConfByUserId(userId)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.noLoadingAnimationWithErrorDispatch())
                .subscribe(new ErrorHandleSubscriber<List<Mail>>(errorHandler) {
                    @Override
                    public void onNext(List<Mail> mailList) {
                        message.what = 0;
                        message.obj = mailList;
                        iView.handleMessage(message);
                        if (mailList == null || mailList.size() == 0) {
                            iView.showMessage("暂无数据");
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        iView.showMessage(t.getMessage());
                    }
                });
    }

    /**
     * The only reply is the server text; no code is sent, whether the server accepted or refused.
     */
    public void closeMailById(Message message, String id) {
        IView iView = message.getTarget();
        mModel.closeMailById(id)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(iView))
                .subscribe(new ErrorHandleSubscriber<BaseResponse<Object>>(errorHandler) {
                    @Override
                    public void onNext(BaseResponse<Object> model) {
                        iView.showMessage(model.msg);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        iView.showMessage(t.getMessage());
                    }
                });
    }

    /**
     * Only an accepted delete reaches handleMessage; a refusal shows the server text.
     */
    public void deleteByIds(Message message, String ids) {
        IView iView = message.getTarget();
        mModel.deleteByIds(ids)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(iView))
                .subscribe(new ErrorHandleSubscriber<BaseResponse<Object>>(errorHandler) {
                    @Override
                    public void onNext(BaseResponse<Object> baseResponse) {
                        if (baseResponse.isSuccess()) {
                            message.what = DELETE_MAIL;
                            message.str = baseResponse.msg;
                            iView.handleMessage(message);
                        } else {
                            iView.showMessage(baseResponse.msg);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        iView.showMessage(t.getMessage());
                    }
                });
    }

    /**
     * Like closeMailById, the only reply is the server text.
     */
    public void openMailById(Message message, String id) {
        IView iView = message.getTarget();
        mModel.openMailById(id)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(iView))
                .subscribe(new ErrorHandleSubscriber<BaseResponse<Object>>(errorHandler) {
                    @Override
                    public void onNext(BaseResponse<Object> t) {
                        iView.showMessage(t.msg);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        iView.showMessage(t.getMessage());
                    }
                });
    }

    /**
     * Success is judged by non-null data, not isSuccess. onError skips the shared handler and
     * shows the error text.
     */
    public void findById(Message message, String id) {
        IView iView = message.getTarget();
        mModel.findById(id)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(iView))
                .subscribe(new ErrorHandleSubscriber<BaseResponse<Mail>>(errorHandler) {

                    @Override
                    public void onNext(BaseResponse<Mail> baseResponse) {
                        if (baseResponse.data != null) {
                            message.obj = baseResponse.data;
                            message.what = 0;
                            iView.handleMessage(message);
                        } else {
                            iView.showMessage(baseResponse.msg);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        iView.showMessage(t.getMessage());
                    }
                });
    }

    /**
     * There is no onError override, so a failed request goes only to the shared error handler and
     * no code reaches the view; loading is still hidden in doFinally.
     */
    public void deleteMailByIds(Message message, String ids) {
        IView iView = message.getTarget();
        iView.showLoading();
        mModel.deleteMailByIds(ids)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(iView))
                .doFinally(iView::hideLoading)
                .subscribe(new ErrorHandleSubscriber<BaseResponse<Object>>(errorHandler) {

                    @Override
                    public void onNext(BaseResponse<Object> t) {
                        // Code 1 is sent without checking isSuccess; the full response is in obj so
                        // the view can check it.
                        message.what = 1;
                        message.str = t.msg;
                        message.presenter = "删除成功";
                        message.obj = t;
                        iView.handleMessage(message);
                    }
                });
    }

    /**
     * Both branches carry the MailType in obj; the isFirstLoad argument picks code 0 for a first
     * load and 1 otherwise.
     */
    public void getMailsCount(Message message, String userId,boolean isFirstLoad) {
        IView iView = message.getTarget();
        mModel.getMailsCount(userId)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(iView))
                .subscribe(new ErrorHandleSubscriber<BaseResponse<MailType>>(errorHandler) {

                    @Override
                    public void onNext(BaseResponse<MailType> t) {
                        if (t.data != null) {
                            // obj is set before the code is chosen, so both codes carry the same
                            // data.
                            message.obj = t.data;if(isFirstLoad) {
                                message.what = 0;
                            } else {
                                message.what = 1;
                            }
                            iView.handleMessage(message);
                        } else {
                            iView.showMessage(t.msg);
                        }
                    }
                });
    }

    /**
     * Success here is msgCode 100, not isSuccess; the updated Mail goes in obj.
     */
    public void updateSignature(Message message, String id, String value) {
        IView iView = message.getTarget();
        mModel.updateSignature(id, value)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(iView))
                .subscribe(new ErrorHandleSubscriber<BaseResponse<Mail>>(errorHandler) {

                    @Override
                    public void onNext(BaseResponse<Mail> baseResponse) {
                        if (baseResponse.msgCode == 100) {
                            message.what = MODIFY_MAIL_SIGNATURE_SUCCESS;
                            message.obj = baseResponse.data;
                            message.str = baseResponse.msg;
                            iView.handleMessage(message);
                        } else {
                            iView.showMessage(baseResponse.msg);
                        }
                    }
                });
    }

    /**
     * Code 22 for an accepted mark and 23 for a refused one, sent in both cases; isSucessMsg only
     * decides whether a toast is shown. With isSucessMsg false and a refusal, the view gets 23 and
     * no toast.
     */
    public void setMailRead(Message message, String mailIds, boolean isSucessMsg) {
        IView iView = message.getTarget();
        iView.showLoading();
        mModel.setMailRead(mailIds)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(iView))
                .doFinally(iView::hideLoading)
                .subscribe(new ErrorHandleSubscriber<BaseResponse<Object>>(errorHandler) {

                    @Override
                    public void onNext(BaseResponse<Object> t) {
                        message.str = t.msg;
                        message.presenter = "设置成功";
                        if (t.isSuccess()) {
                            message.what = 22;
                            if (isSucessMsg)
                                iView.showMessage("标记成功");
                        } else {
                            message.what = 23;
                            if (isSucessMsg)
                                iView.showMessage(t.msg);
                        }
                        iView.handleMessage(message);
                    }
                });
    }

    /**
     * The second argument is the fixed "1"; code 0 is sent with the server text whatever the
     * outcome.
     */
    public void setMailAllRead(Message message, String ids) {
        IView iView = message.getTarget();
        mModel.setMailAllRead(ids, "1")
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(iView))
                .subscribe(new ErrorHandleSubscriber<BaseResponse<Object>>(errorHandler) {

                    @Override
                    public void onNext(BaseResponse<Object> t) {
                        message.str = t.msg;
                        message.what = 0;
                        iView.handleMessage(message);
                    }
                });
    }


    /**
     * Code 2 is sent without checking isSuccess; only the server text tells the outcome.
     */
    public void setMailSign(Message message, String mailIds) {
        IView iView = message.getTarget();
        iView.showLoading();
        mModel.setMailSign(mailIds)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(iView))
                .doFinally(iView::hideLoading)
                .subscribe(new ErrorHandleSubscriber<BaseResponse<Object>>(errorHandler) {

                    @Override
                    public void onNext(BaseResponse<Object> t) {
                        message.str = t.msg;
                        message.presenter = "设置成功";
                        message.what = 2;
                        iView.handleMessage(message);
                    }
                });
    }

    public void resumeMailByIds(Message message, String ids) {
        IView iView = message.getTarget();
        mModel.resumeMailByIds(ids)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(iView))
                .subscribe(new ErrorHandleSubscriber<BaseResponse<Object>>(errorHandler) {
                    @Override
                    public void onNext(BaseResponse<Object> t) {
                        iView.showMessage(t.msg);
                    }
                });
    }

    /**
     * Code 3 with the full response in obj, so the view can check isSuccess itself.
     */
    public void cancelMailSign(Message message, String mailmsgIds) {
        IView iView = message.getTarget();
        iView.showLoading();
        mModel.cancelMailSign(mailmsgIds)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(iView))
                .doFinally(iView::hideLoading)
                .subscribe(new ErrorHandleSubscriber<BaseResponse<Object>>(errorHandler) {

                    @Override
                    public void onNext(BaseResponse<Object> t) {
                        message.str = t.msg;
                        message.presenter = "设置成功";
                        message.what = 3;
                        message.obj = t;
                        iView.handleMessage(message);
                    }
                });
    }

    //设置是否收件
    public void setMailReceive(Message message, String mailmsgIds) {
        IView iView = message.getTarget();
        iView.showLoading();
        mModel.setMailReceice(mailmsgIds)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(iView))
                .doFinally(iView::hideLoading)
                .subscribe(new ErrorHandleSubscriber<BaseResponse<Object>>(errorHandler) {

                    @Override
                    public void onNext(BaseResponse<Object> t) {
                        message.str = t.msg;
                        message.presenter = "移动成功";
                        message.what = 4;
                        message.obj = t;
                        iView.handleMessage(message);
                    }
                });
    }

    /**
     * Shares code 4 with setMailReceive and setMailType.
     */
    public void setMailArchive(Message message, String mailmsgIds) {
        IView iView = message.getTarget();
        iView.showLoading();
        mModel.setMailArchive(mailmsgIds)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(iView))
                .doFinally(iView::hideLoading)
                .subscribe(new ErrorHandleSubscriber<BaseResponse<Object>>(errorHandler) {

                    @Override
                    public void onNext(BaseResponse<Object> t) {
                        message.str = t.msg;
                        message.presenter = "移动成功";
                        message.what = 4;
                        message.obj = t;
                        iView.handleMessage(message);
                    }
                });
    }

    /**
     * Code 5 is used only by this junk move.
     */
    public void setMailJunk(Message message, String mailmsgIds) {
        IView iView = message.getTarget();
        iView.showLoading();
        mModel.setMailJunk(mailmsgIds)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(iView))
                .doFinally(iView::hideLoading)
                .subscribe(new ErrorHandleSubscriber<BaseResponse<Object>>(errorHandler) {

                    @Override
                    public void onNext(BaseResponse<Object> t) {
                        message.str = t.msg;
                        message.presenter = "移动成功";
                        message.what = 5;
                        message.obj = t;
                        iView.handleMessage(message);
                    }
                });
    }

    /**
     * The type argument goes straight to the repository; the reply is code 4 like the other moves.
     */
    public void setMailType(Message message, String mailmsgIds, int type) {
        IView iView = message.getTarget();
        iView.showLoading();
        mModel.setMailType(mailmsgIds, type)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(iView))
                .doFinally(iView::hideLoading)
                .subscribe(new ErrorHandleSubscriber<BaseResponse<Object>>(errorHandler) {

                    @Override
                    public void onNext(BaseResponse<Object> t) {
                        message.str = t.msg;
                        message.presenter = "移动成功";
                        message.what = 4;
                        message.obj = t;
                        iView.handleMessage(message);
                    }
                });
    }


    /**
     * Mirrors setMailRead with codes 20 for accepted and 21 for refused.
     */
    public void setMailUnread(Message message, String mailIds, boolean isSucessMsg) {
        IView iView = message.getTarget();
        iView.showLoading();
        mModel.setMailUnread(mailIds)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(iView))
                .doFinally(iView::hideLoading)
                .subscribe(new ErrorHandleSubscriber<BaseResponse<Object>>(errorHandler) {

                    @Override
                    public void onNext(BaseResponse<Object> t) {
                        message.str = t.msg;
                        message.presenter = "设置成功";
                        if (t.isSuccess()) {
                            message.what = 20;
                            if (isSucessMsg)
                                iView.showMessage("标记成功");
                        } else {
                            message.what = 21;
                            if (isSucessMsg)
                                iView.showMessage(t.msg);
                        }
                        iView.handleMessage(message);
                    }
                });
    }


    /**
     * On msgCode 100 the uploaded file's string data goes in obj with code 0; any other code shows
     * the server text.
     */
    public void uploadFile(Message message, MultipartBody.Part file) {
        IView iView = message.getTarget();
        mModel.uploadFile(file)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(iView))
                .subscribe(new ErrorHandleSubscriber<BaseResponse<String>>(errorHandler) {

                    @Override
                    public void onNext(BaseResponse<String> t) {
                        if (t.msgCode == 100) {
                            message.obj = t.data;
                            message.what = 0;
                            iView.handleMessage(message);
                        } else {
                            iView.showMessage(t.msg);
                        }
                    }
                });
    }


    /**
     * Code 100 or 500 is set in onNext and sent from doFinally, so the view also gets the Message
     * after a stream error, with what still holding the caller's value.
     */
    public void sendMail(Message message, String from, String to, String cc, String bcc, String subject, String text, String attachment, String html, String draftId) {
        IView iView = message.getTarget();
        mModel.sendMail(from, to, cc, bcc, subject, text, attachment, html, draftId)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(iView))
                .doFinally(() -> dispatchMessage(iView, message))
                .subscribe(new ErrorHandleSubscriber<BaseResponse<Object>>(errorHandler) {
                    @Override
                    public void onNext(BaseResponse<Object> t) {
                        message.str = t.msg;
                        if (t.isSuccess()) {
                            // 100 for an accepted send, 500 for a refused one. message.str carries
                            // the server text either way.
                            message.what = 100;
                        } else {
                            message.what = 500;
                        }
                    }
                });
    }

    private static void dispatchMessage(IView iView, Message message) throws Exception {
        iView.handleMessage(message);
    }


    /**
     * Only msgCode 100 reaches handleMessage, with the contact list in obj; any other code sends
     * nothing, though loading is still hidden.
     */
    public void findcontactById(Message message, String keyword) {
        IView iView = message.getTarget();
        iView.showLoading();
        mModel.findcontactById(keyword)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(iView))
                .doFinally(iView::hideLoading)
                .subscribe(new ErrorHandleSubscriber<BaseResponse<List<Contacts>>>(errorHandler) {

                    @Override
                    public void onNext(BaseResponse<List<Contacts>> t) {
                        if (t.msgCode == 100) {
                            message.str = t.msg;
                            message.what = 0;
                            message.obj = t.data;
                            iView.handleMessage(message);
                        }
                    }
                });
    }

    /**
     * Like the other open and close toggles below, the only reply is the server text; nothing is
     * sent through the Message.
     */
    public void closeMailDisturb(Message message, String userId) {
        IView iView = message.getTarget();
        mModel.closeMailDisturb(userId)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(iView))
                .subscribe(new ErrorHandleSubscriber<BaseResponse<Object>>(errorHandler) {
                    @Override
                    public void onNext(BaseResponse<Object> t) {
                        iView.showMessage(t.msg);
                    }
                });
    }

    /**
     * Replies with the server text only.
     */
    public void closeMailOnlyInbox(Message message, String userId) {
        IView iView = message.getTarget();
        mModel.closeMailOnlyInbox(userId)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(iView))
                .subscribe(new ErrorHandleSubscriber<BaseResponse<Object>>(errorHandler) {
                    @Override
                    public void onNext(BaseResponse<Object> t) {
                        iView.showMessage(t.msg);
                    }
                });
    }

    /**
     * Replies with the server text only.
     */
    public void openMailDisturb(Message message, String userId) {
        IView iView = message.getTarget();
        mModel.openMailDisturb(userId)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(iView))
                .subscribe(new ErrorHandleSubscriber<BaseResponse<Object>>(errorHandler) {
                    @Override
                    public void onNext(BaseResponse<Object> t) {
                        iView.showMessage(t.msg);
                    }
                });
    }

    /**
     * Replies with the server text only.
     */
    public void openMailOnlyInbox(Message message, String userId) {
        IView iView = message.getTarget();
        mModel.openMailOnlyInbox(userId)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(iView))
                .subscribe(new ErrorHandleSubscriber<BaseResponse<Object>>(errorHandler) {
                    @Override
                    public void onNext(BaseResponse<Object> t) {
                        iView.showMessage(t.msg);
                    }
                });
    }

    /**
     * Replies with the server text only.
     */
    public void closeMailSend(Message message, String userId) {
        IView iView = message.getTarget();
        mModel.closeMailSend(userId)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(iView))
                .subscribe(new ErrorHandleSubscriber<BaseResponse<Object>>(errorHandler) {
                    @Override
                    public void onNext(BaseResponse<Object> t) {
                        iView.showMessage(t.msg);
                    }
                });
    }

    /**
     * Replies with the server text only.
     */
    public void openMailSend(Message message, String userId) {
        IView iView = message.getTarget();
        mModel.openMailSend(userId)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(iView))
                .subscribe(new ErrorHandleSubscriber<BaseResponse<Object>>(errorHandler) {
                    @Override
                    public void onNext(BaseResponse<Object> t) {
                        iView.showMessage(t.msg);
                    }
                });
    }

    /**
     * Sends the folder name with the user id; replies with the server text only.
     */
    public void updateMailConfReceive(Message message, String userId, String folderName) {
        IView iView = message.getTarget();
        mModel.updateMailConfReceive(userId, folderName)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(iView))
                .subscribe(new ErrorHandleSubscriber<BaseResponse<Object>>(errorHandler) {
                    @Override
                    public void onNext(BaseResponse<Object> t) {
                        iView.showMessage(t.msg);
                    }
                });
    }

    /**
     * Same as updateMailConfReceive for the sending folder.
     */
    public void updateMailConfSend(Message message, String userId, String folderName) {
        IView iView = message.getTarget();
        mModel.updateMailConfSend(userId, folderName)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(iView))
                .subscribe(new ErrorHandleSubscriber<BaseResponse<Object>>(errorHandler) {
                    @Override
                    public void onNext(BaseResponse<Object> t) {
                        iView.showMessage(t.msg);
                    }
                });
    }

    /**
     * Success sends the name the caller passed, so the view can show it without reading the server
     * data.
     */
    public void updateName(Message message, String userId, String name) {
        IView iView = message.getTarget();
        iView.showLoading();
        mModel.updateName(userId, name)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(iView))
                .doFinally(iView::hideLoading)
                .subscribe(new ErrorHandleSubscriber<BaseResponse<Object>>(errorHandler) {
                    @Override
                    public void onNext(BaseResponse<Object> t) {
                        if (t.isSuccess()) {
                            message.what = MODIFY_MAIL_NICK_NAME_SUCCESS;
                            message.str = name;
                            iView.handleMessage(message);
                        } else {
                            iView.showMessage(t.msg);
                        }
                    }
                });
    }

    /**
     * Uploads the file, then updates the icon with the path the upload returned; the view gets one
     * Message from doFinally after both steps, after loading is hidden.
     */
    public void updateIcon(Message message, String userId, File file) {
        IView iView = message.getTarget();
        iView.showLoading();

        // The MIME type comes from the file, and the part is sent under the form field "file" with
        // the file's own name.
        RequestBody requestBody = RequestBody.create(MediaType.parse(FileUtils.getMIMEType(file)), file);
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        mModel.uploadFile(filePart)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(baseResponse -> uploadIconResult(userId, baseResponse))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(iView))
                .doFinally(() -> hideLoadingAndDispatch(iView, message))
                .subscribe(new ErrorHandleSubscriber<BaseResponse<Mail>>(errorHandler) {

                    @Override
                    public void onNext(BaseResponse<Mail> response) {
                        if (response == null) {
                            message.what = MODIFY_MAIL_AVATAR_FAIL;
                            message.str = Cxt.getStr(R.string.mail_box_modify_avatar_fail);
                        } else {
                            message.str = response.msg;
                            if (response.isSuccess()) {
                                message.obj = response.data;
                                message.what = MODIFY_MAIL_AVATAR_SUCCESS;
                            } else {
                                message.what = MODIFY_MAIL_AVATAR_FAIL;
                                message.str = response.msg;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // The shared handler runs, then the fail code and text are set for
                        // doFinally to send.
                        super.onError(throwable);
                        message.what = MODIFY_MAIL_AVATAR_FAIL;
                        message.str = Cxt.getStr(R.string.mail_box_modify_avatar_fail);
                    }

                });
    }

    /**
     * On a successful upload its data is taken as the uploaded path for updateIcon. Otherwise a
     * new response carrying only the fail text is emitted, so message.str gets that text in either
     * onNext branch. The raw return type lets this response pass as a BaseResponse of Mail.
     */
    private ObservableSource uploadIconResult(String userId, BaseResponse response) throws Exception {
        if (response.isSuccess()) {
            return mModel.updateIcon(userId, (String) response.data);
        } else {
            BaseResponse baseResponse = new BaseResponse();
            baseResponse.msg = Cxt.getStr(R.string.mail_box_modify_avatar_fail);
            return Observable.just(baseResponse);
        }
    }

    private static void hideLoadingAndDispatch(IView iView, Message message) throws Exception {
        iView.hideLoading();
        iView.handleMessage(message);
    }


    /**
     * Attachments whose file is set are new and get uploaded; the rest keep their URLs. With two
     * kept URLs and one new file, the mail is saved with the kept URLs followed by the URL the
     * upload returns. Codes are 20 for saved and 21 for failed, sent from doFinally.
     */
    public void saveMail(Message message, String id, String name, String confFrom, String confDesc, String subject, String content, String send_time, String priority, String isReplyReceipt, String sendId, List<MailBox.FileListBean> fileList) {
        IView iView = message.getTarget();
        iView.showLoading();
        //发送给用户的文件列表内容
        StringBuilder attachmentUrl = new StringBuilder();
        List<File> fileListChecked = new ArrayList<>();

        // Reset on each call; it is true whenever any attachment is listed, even if none is new.
        // It is a field because saveMailAfterUpload reads it later, so a second saveMail started
        // before the first upload ends overwrites it.
        hasAttachments = false;
        if (fileList != null && fileList.size() > 0) {
            hasAttachments = true;

            //遍历邮件信息列表，将获得每个文件内容append()加入到stringbuilder内容获取中
            for (MailBox.FileListBean fileListBean : fileList) {

                if (fileListBean.file != null) {//说明这是新增的文件
                    fileListChecked.add(fileListBean.file);
                } else {
                    attachmentUrl.append(fileListBean.url);
                    attachmentUrl.append(",");
                }
            }
            // Drops the comma after the last kept URL; nothing is removed when no URL was
            // appended.
            if (attachmentUrl.length() > 0) {//删除最后一个逗号
                attachmentUrl.deleteCharAt(attachmentUrl.length() - 1);
            }
        }

        // With no new files the mail is saved at once with the kept URLs, which may be an empty
        // string.
        if (fileListChecked.isEmpty()) {
            mModel.saveMail(id, name, "2", confFrom, confDesc, hasAttachments, subject, content, send_time, priority, isReplyReceipt, sendId, attachmentUrl.toString())
                    .doOnSubscribe(this::addDispose)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(new Action() { //操作完成

                        @Override
                        public void run() throws Exception {
                            iView.hideLoading();
                            iView.handleMessage(message);
                        }
                    })
                    .subscribe(new ErrorHandleSubscriber<BaseResponse<Object>>(errorHandler) {

                        @Override
                        public void onNext(BaseResponse<Object> data) {
                            // 20 marks a saved mail and 21 a failure, with the text in message.str.
                            // Dispatch happens in doFinally above, not here.
                            if (data == null) {
                                message.what = 21;
                                message.str = "保存失败";
                            } else {
                                message.str = data.msg;
                                if (data.isSuccess()) {
                                    message.str = data.msg;
                                    message.what = 20;
                                } else {
                                    message.what = 21;
                                    message.str = data.msg;
                                }

                            }
                        }
                    });
        } else {
            //发起文件上传表单
            RxHttp.postForm(MailApp.getServerUrl("/upload/uploadFiles"))
                    .addFile("files", fileListChecked)
                    .asUpload(progress -> onUploadProgress(progress), AndroidSchedulers.mainThread())
                    .doOnSubscribe(this::addDispose)
                    .compose(RxUtils.applySchedulers(iView))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io()) // 设置异步
                    .flatMap(baseData ->
                            saveMailAfterUpload(id, name, confFrom, confDesc, subject, content, send_time, priority, isReplyReceipt, sendId, attachmentUrl, baseData))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> dispatchAfterHide(iView, message))
                    .subscribe(new ErrorHandleSubscriber<BaseResponse<Object>>(errorHandler) {

                        @Override
                        public void onNext(BaseResponse<Object> data) {
                            if (data == null) {
                                message.what = 21;
                                message.str = "保存失败";
                            } else {
                                message.str = data.msg;
                                if (data.isSuccess()) {
                                    message.str = data.msg;
                                    message.what = 20;
                                } else {
                                    message.what = 21;
                                    message.str = data.msg;
                                }

                            }
                        }
                    });
        }


    }

    /**
     * Parses the upload reply with the app's Gson; a parse failure becomes a stream error. On
     * msgCode 100 the returned URLs are joined after the kept ones with a comma, so kept "a,b"
     * plus returned "c" gives "a,b,c". Any other code skips the save and emits a response with
     * only the server's text.
     */
    private ObservableSource saveMailAfterUpload(String id, String name, String confFrom, String confDesc, String subject, String content,
                                                 String send_time, String priority, String isReplyReceipt, String sendId, StringBuilder attachmentUrl, String baseData) throws Exception {
        //将上传文件获得的路径追加到附件地址中再保存邮件
        BaseData baseDataGsoned = appComponent.gson().fromJson(baseData, BaseData.class);
        if (baseDataGsoned.msgCode == 100) {
            String attachmentUrlTemp = baseDataGsoned.data;

            // An empty returned string saves with the kept URLs alone, with no extra comma.
            if (TextUtils.isEmpty(attachmentUrlTemp)) {
                return mModel.saveMail(id, name, "2", confFrom, confDesc, hasAttachments, subject, content, send_time, priority, isReplyReceipt, sendId, attachmentUrl.toString());
            }
            // The comma goes in only when kept URLs exist, so a mail whose attachments are all new
            // gets no leading comma.
            if (attachmentUrl.length() > 0) {
                attachmentUrl.append(",");
            }
            attachmentUrl.append(attachmentUrlTemp);
            return mModel.saveMail(id, name, "2", confFrom, confDesc, hasAttachments, subject, content, send_time, priority, isReplyReceipt, sendId, attachmentUrl.toString());
        } else {
            BaseResponse baseResponse = new BaseResponse();
            baseResponse.msg = baseDataGsoned.msg;
            return Observable.just(baseResponse);
        }

    }

    private static void onUploadProgress(Progress progress) throws Exception {
        //上传进度回调，暂不处理
    }

    /**
     * Hides loading before dispatch, so the view handles the result with the indicator already
     * gone.
     */
    private static void dispatchAfterHide(IView iView, Message message) throws Exception {
        iView.hideLoading();
        iView.handleMessage(message);
    }

    /**
     * The delay time goes to the repository as given; the only reply is the server text.
     */
    public void delayMailSend(Message message, String id, long time) {
        IView iView = message.getTarget();
        iView.showLoading();
        mModel.delayMailSend(id, time)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(iView))
                .doFinally(iView::hideLoading)
                .subscribe(new ErrorHandleSubscriber<BaseResponse<Object>>(errorHandler) {
                    @Override
                    public void onNext(BaseResponse<Object> t) {
                        iView.showMessage(t.msg);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared after super.onDestroy; a request started after this builds its subscriber with a
        // null handler.
        this.errorHandler = null;
    }
}
