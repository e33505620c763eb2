/*
 * Keeps an in-memory queue of outgoing mail requests and sends each one, reporting progress and
 * outcome to a single listener. addMail puts a request at the head of sendList and starts doSend.
 * When there are local attachment files, doSend first uploads them through RxHttp, merges the
 * returned URL string with the attachment URLs already known, and then calls
 * MailRepository.sendMail; requests with no local files go straight to sendMail. Each request's
 * state, percent, errMsg and disposable fields are changed in place as the chain runs, and the
 * changes are pushed through notifyUpdate. A successful send removes the request from the queue,
 * while a failed or cancelled one stays until delMail removes it or addMail resends it.
 */
package zenmeto.cn.powerbabe.mail.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ParseException;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.utils.ArtUtils;

import zenmeto.cn.powerbabe.mail.MailApp;
import zenmeto.cn.powerbabe.mail.model.MailRepository;
import zenmeto.cn.powerbabe.mail.model.entity.BaseResponse;
import zenmeto.cn.powerbabe.mail.model.entity.MailBox;
import zenmeto.cn.powerbabe.mail.model.entity.SendMailReq;

import org.json.JSONException;

import retrofit2.HttpException;

import rxhttp.wrapper.entity.Progress;
import rxhttp.wrapper.param.RxHttp;

import timber.log.Timber;

public class SendMailManager {

    /**
     * Process-wide singleton, created lazily in getInstance.
     */
    private static SendMailManager instance;
    private MailRepository repository;

    /**
     * Queue shown to the UI, newest first; a request leaves it only on a successful send or
     * through delMail.
     */
    private List<SendMailReq> sendList = new ArrayList<>();

    /**
     * Only one listener is held; addUpdateListener replaces any earlier one, and notifyUpdate does
     * nothing while this is null.
     */
    private UpdateListener updateListener;

    private SendMailManager(Context context) {
        repository = ArtUtils.obtainAppComponentFromContext(context).repositoryManager().createRepository(MailRepository.class);
    }

    /**
     * Uses double-checked creation, and the repository is looked up through the application
     * context so a short-lived caller context is not tied to the singleton; the context argument
     * is ignored once the instance exists.
     */
    public static SendMailManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SendMailManager.class) {
                if (instance == null) {
                    instance = new SendMailManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Also the retry path: a request already in the list (by equals) is not added twice, but it is
     * still sent again through doSend.
     */
    public void addMail(SendMailReq mailReq) {
        if (!sendList.contains(mailReq)) {
            sendList.add(0, mailReq);
        }
        doSend(mailReq);
    }

    /**
     * pos indexes sendList directly, so it must match the order the UI shows; an out-of-range pos
     * throws from List.get.
     */
    public void delMail(int pos) {
        delMail(sendList.get(pos));
    }

    /**
     * Summarises one account's queue, and requests being sent (state 260) win over failed ones
     * (258). Example: one sending and two failed for the same confId returns "1条邮件正在发送中"; with
     * neither it returns "暂无信息". A null confId throws.
     */
    public String getSendMailByConfId(String confId) {
        int waitSendCount = 0;
        int sendFailCount = 0;
        for (SendMailReq sendMailReq : sendList) {
            if (confId.equals(sendMailReq.confId)) {
                switch (sendMailReq.state) {
                    case 258:
                        sendFailCount++;
                        break;
                    case 260:
                        waitSendCount++;
                        break;
                }
            }
        }
        if (waitSendCount > 0) {
            return waitSendCount + "条邮件正在发送中";
        } else if (sendFailCount > 0) {
            return sendFailCount + "条邮件发送失败";
        }
        return "暂无信息";
    }

    /**
     * Stops any running send before removing the request, then notifies with null, so listeners
     * must handle a null argument.
     */
    public void delMail(SendMailReq mailReq) {
        cancelSend(mailReq);
        sendList.remove(mailReq);
        notifyUpdate(null);
    }

    public void addUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    public void removeUpdateListener(UpdateListener updateListener) {
        this.updateListener = null;
    }

    /**
     * Returns the internal list itself, so callers see later additions and removals.
     */
    public List<SendMailReq> getSendList() {
        return sendList;
    }

    /**
     * Only a request in state 260 has a live chain to dispose, and disposing it fires the chain's
     * doOnDispose, which already sets 256 and the cancel message. The lines below then set 256 and
     * clear the disposable whatever the state, including requests that never started or already
     * failed.
     */
    public void cancelSend(SendMailReq sendReq) {
        if (sendReq.state == 260) {
            if (sendReq.disposable != null && !sendReq.disposable.isDisposed()) {
                sendReq.disposable.dispose();
            }
        }
        sendReq.state = 256;
        sendReq.disposable = null;
        notifyUpdate(sendReq);
    }

    @SuppressLint("CheckResult")
    private void doSend(final SendMailReq sendReq) {
        // Attachments that already have a URL go into a comma-separated list, and those with a
        // local File must be uploaded first.
        final StringBuilder fileUrls = new StringBuilder();
        List<File> files = new ArrayList<>();
        if (sendReq.files != null && sendReq.files.size() > 0) {
            for (MailBox.FileListBean sendFile : sendReq.files) {
                if (sendFile.file != null) {
                    files.add(sendFile.file);
                } else {
                    // For URLs a and b this builds "a,b," and the step below trims it to "a,b".
                    fileUrls.append(sendFile.url).append(",");
                }
            }
            if (fileUrls.length() > 0) {
                // 删除最后一个,
                fileUrls.deleteCharAt(fileUrls.length() - 1);
            }
        }
        // Reset and mark as sending before any network work, so a retried request does not keep
        // its previous error or percent.
        sendReq.percent = 0;
        sendReq.errMsg = null;
        sendReq.state = 260;
        notifyUpdate(sendReq);
        // Upload branch: the upload response decides whether sendMail runs at all.
        if (!files.isEmpty()) {
            RxHttp.postForm(MailApp.getServerUrl("/upload/uploadFiles"))
                    .addFile("files", files)
                    .asUpload(progress -> updateProgress(sendReq, progress), AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnDispose(() -> {
                        sendReq.state = 256;
                        sendReq.errMsg = "取消发送";
                        sendReq.disposable = null;
                        notifyUpdate(sendReq);
                    })
                    .flatMap((Function<String, ObservableSource<BaseResponse<Object>>>) s -> {
                        // The upload body is parsed by hand with Gson; a parse failure throws
                        // inside flatMap and ends in the error handler below.
                        BaseResponse<String> uploadRes = new Gson().fromJson(s, new TypeToken<BaseResponse<String>>() {
                        }.getType());
                        if (uploadRes.isSuccess()) {
                            // Upload progress stops at 95 in updateProgress, and the last 5
                            // percent is left for the sendMail call.
                            sendReq.percent = 95;
                            notifyUpdate(sendReq);
                            // When the upload returns no URL string, only the attachment URLs that
                            // were already known are sent.
                            if (TextUtils.isEmpty(uploadRes.data)) {
                                return repository.sendMail(sendReq.confId,
                                        sendReq.id,
                                        sendReq.receiveAddress,
                                        sendReq.copy,
                                        sendReq.darkCopy,
                                        sendReq.subject,
                                        sendReq.content,
                                        "",
                                        fileUrls.toString());

                            }
                            // Appends the upload result after the known URLs: "a,b" plus "c" gives
                            // "a,b,c", and with no known URLs it is just "c".
                            if (fileUrls.length() > 0) {
                                fileUrls.append(",");
                            }
                            fileUrls.append(uploadRes.data);
                            return repository.sendMail(sendReq.confId,
                                    sendReq.id,
                                    sendReq.receiveAddress,
                                    sendReq.copy,
                                    sendReq.darkCopy,
                                    sendReq.subject,
                                    sendReq.content,
                                    "",
                                    fileUrls.toString());
                        } else {
                            // An upload failure skips sendMail and emits a locally built response
                            // carrying the upload's msgCode, msg and count, so the subscriber's
                            // non-success branch records the failure.
                            sendReq.percent = 95;
                            sendReq.state = 258;
                            sendReq.errMsg = uploadRes.msg;
                            notifyUpdate(sendReq);
                            BaseResponse<Object> response = new BaseResponse<>();
                            response.msgCode = uploadRes.msgCode;
                            response.msg = uploadRes.msg;
                            response.count = uploadRes.count;
                            return Observable.just(response);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnDispose(() -> {
                        sendReq.state = 256;
                        sendReq.errMsg = "取消发送";
                        sendReq.disposable = null;
                        notifyUpdate(sendReq);
                    })
                    .doFinally(() -> sendReq.disposable = null)
                    // Held for the whole chain, so a cancel after the upload also stops the send.
                    .doOnSubscribe(disposable -> sendReq.disposable = disposable)
                    .subscribe(response -> {
                        sendReq.percent = 100;
                        Log.d("SendMailManager", "msgCode: " + response.msgCode + ", msg:" + response.msg);
                        // Success drops the request from the queue, and listeners still receive
                        // the request object with state 257.
                        if (response.isSuccess()) {
                            sendReq.state = 257;
                            sendList.remove(sendReq);
                            notifyUpdate(sendReq);
                        } else {
                            // A server-side rejection keeps the request in the list, with the
                            // server message ready for display.
                            sendReq.state = 258;
                            sendReq.errMsg = response.msg;
                        }
                        notifyUpdate(sendReq);
                    }, e -> {
                        // Transport and parse errors become a short user message through
                        // handleResponseError.
                        sendReq.state = 258;
                        sendReq.errMsg = handleResponseError(e);
                        notifyUpdate(sendReq);
                    });
        } else {
            // No local files: send directly with the known URLs, which may be an empty string.
            repository.sendMail(sendReq.confId,
                    sendReq.id,
                    sendReq.receiveAddress,
                    sendReq.copy,
                    sendReq.darkCopy,
                    sendReq.subject,
                    sendReq.content,
                    "",
                    fileUrls.toString())
                    .doOnSubscribe(disposable -> sendReq.disposable = disposable)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnDispose(() -> {
                        sendReq.state = 256;
                        sendReq.errMsg = "取消发送";
                        sendReq.disposable = null;
                        notifyUpdate(sendReq);
                    })
                    .doFinally(() -> sendReq.disposable = null)
                    .subscribe(response -> {
                        sendReq.percent = 100;
                        if (response.isSuccess()) {
                            sendReq.state = 257;
                            sendList.remove(sendReq);
                            notifyUpdate(sendReq);
                        } else {
                            sendReq.state = 258;
                            sendReq.errMsg = response.msg;
                        }
                        notifyUpdate(sendReq);
                    }, e -> {
                        sendReq.state = 258;
                        sendReq.errMsg = handleResponseError(e);
                        notifyUpdate(sendReq);
                    });
        }


    }

    /**
     * Scales upload progress so it fills 0 to 95: 50 becomes (int) 47.5 = 47, and 100 becomes 95.
     * A value of zero or below is copied unchanged.
     */
    private void updateProgress(SendMailReq req, Progress progress) throws Exception {
        if (progress.getProgress() > 0) {
            req.percent = (int) (progress.getProgress() * 0.95);
        } else {
            req.percent = progress.getProgress();
        }
        notifyUpdate(req);
    }

    /**
     * Maps a failure to a short display message. Every branch overwrites msg, so e.getMessage()
     * only reaches the log.
     */
    public String handleResponseError(Throwable e) {
        Timber.tag("Catch-Error").w(e.getMessage());
        String msg = e.getMessage();
        if (e instanceof UnknownHostException) {
            msg = "网络不可用";
        } else if (e instanceof SocketTimeoutException) {
            msg = "请求网络超时";
        } else if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            msg = httpErrorMessage(httpException);
        } else if (e instanceof JsonParseException
                || e instanceof ParseException
                || e instanceof JSONException
                || e instanceof JsonIOException) {
            msg = "数据解析错误";
        } else {
            msg = "发送失败";
        }
        return msg;
    }

    /**
     * Covers 500, 404, 403 and 307; any other status falls back to the HTTP status message from
     * HttpException.message().
     */
    private String httpErrorMessage(HttpException httpException) {
        if (httpException.code() == 500) {
            return "服务器发生错误";
        } else if (httpException.code() == 404) {
            return "请求地址不存在";
        } else if (httpException.code() == 403) {
            return "请求被服务器拒绝";
        } else if (httpException.code() == 307) {
            return "请求被重定向到其他页面";
        } else {
            return httpException.message();
        }
    }

    /**
     * Calls the listener synchronously; mailReq may be null, as delMail passes.
     */
    private void notifyUpdate(SendMailReq mailReq) {
        if (updateListener != null) {
            updateListener.onUpdate(mailReq);
        }
    }

    public interface UpdateListener {
        void onUpdate(SendMailReq mailReq);
    }
}
