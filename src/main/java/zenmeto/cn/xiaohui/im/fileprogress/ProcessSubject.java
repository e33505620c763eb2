/*
 * Per-message progress channel built on an RxJava PublishSubject: producers push progress values,
 * arbitrary objects, errors or completion, and consumers subscribe through typed observables that
 * deliver on the Android main thread. Instances come only from obtain, which tags them with a
 * message id. A progress post of 100 completes the stream, so posts after that reach no
 * subscriber.
 */
package zenmeto.cn.xiaohui.im.fileprogress;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class ProcessSubject {

    /**
     * A PublishSubject gives subscribers only events posted after they subscribe; postRefresth
     * re-emits the stored progress so a new subscriber can get the current value.
     */
    Subject<Object> subject = PublishSubject.create();
    private String messageId;
    private int progress;
    private long lastPostTime;

    private ProcessSubject() {
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public static ProcessSubject obtain(String messageId) {
        ProcessSubject subject = new ProcessSubject();
        subject.setMessageId(messageId);
        return subject;
    }

    /**
     * Filters to Integer events only, so objects sent through post with other types are skipped
     * here.
     */
    public Observable<Integer> observer() {
        return subject
                .ofType(Integer.class)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public <T> Observable<T> observer(Class<T> clazz) {
        return subject
                .ofType(clazz)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public void postProgresss(int progress) {
        // Values outside 0..100 are dropped without touching stored state; for example -1 or 101
        // return here.
        if (!(progress >= 0 && progress <= 100)) {
            return;
        }
        lastPostTime = System.currentTimeMillis();
        setProgress(progress);
        subject.onNext(progress);
        // Reaching 100 completes the subject, so it can't carry further events for this message.
        if (progress >= 100) {
            release();
        }
    }

    public void post(Object object) {
        subject.onNext(object);
    }

    public void postError(Throwable throwable) {
        subject.onError(throwable);
    }

    public void postComplete() {
        subject.onComplete();
    }

    public void release() {
        subject.onComplete();
    }

    public void postRefresth() {
        subject.onNext(getProgress());
    }

}
