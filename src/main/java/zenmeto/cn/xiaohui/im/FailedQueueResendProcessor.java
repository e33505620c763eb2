/*
 * Resends XMPP messages whose send failed, one at a time, on a single daemon thread. resend puts a
 * listener on an in-memory queue; after start, the worker loop blocks on that queue, hands each
 * listener to SmackClient.doReSendFailedMessage for this account, then waits three seconds. end
 * drains the queue and only logs the stanza ids it drops; it does not stop the worker, which ends
 * only when its thread is interrupted.
 */
package zenmeto.cn.xiaohui.im;

import com.blankj.utilcode.util.ThreadUtils;
import com.lanvalor.xhcommonlib.utils.ThreadFactorySafe;
import com.orhanobut.logger.Logger;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import zenmeto.cn.xiaohui.im.smack.BaseXMPPMessageListener;
import zenmeto.cn.xiaohui.im.smack.SmackClient;
import zenmeto.cn.xiaohui.im.smack.XMPPAccount;

import org.jivesoftware.smack.packet.Message;

public class FailedQueueResendProcessor {
    private static final String TAG = "FailedQueueResendProcessor";
    /**
     * Makes start idempotent, so only one resend loop is ever submitted per instance.
     */
    private AtomicBoolean started = new AtomicBoolean(false);
    private final XMPPAccount account;
    private final ExecutorService executor;
    private final Runnable resendJob;
    private LinkedBlockingQueue<BaseXMPPMessageListener> failedQueue = new LinkedBlockingQueue<>();

    public FailedQueueResendProcessor(XMPPAccount account) {
        this.account = account;
        // One worker thread with an unbounded task queue; ThreadFactorySafe is created with
        // "daemon" and true.
        executor = new java.util.concurrent.ThreadPoolExecutor(1, 1,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>(), new ThreadFactorySafe("daemon", true));

        resendJob = new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        // take blocks until an entry arrives, so an idle queue costs no CPU.
                        BaseXMPPMessageListener listener = failedQueue.take();//no message will block;
                        if (listener != null) {
                            SmackClient.getInstance(account).doReSendFailedMessage(listener);
                            Message takeReceiptPacket = listener.getMessage();
                            if (takeReceiptPacket != null)
                                Logger.t(TAG).i("resend message:" + takeReceiptPacket.getStanzaId());
                            // Spaces resends three seconds apart after each attempt, so at most
                            // about one message is retried every three seconds.
                            Thread.sleep(3000);
                        } else {
                            Logger.t(TAG).i("no failed-message waiting for resend.");
                        }
                    } catch (InterruptedException e) {
                        Logger.t(TAG).i("FailedQueueResendProcessor job go to end");
                        break;
                    }
                }
            }
        };
    }

    public void resend(BaseXMPPMessageListener messageListener) {
        try {
            Logger.t(TAG).i("add the message to failed-queue and resend it again:" + (messageListener == null ? null : messageListener.getMessage()));
            // The queue has the default capacity of Integer.MAX_VALUE, so the three-minute wait
            // only applies once that many entries are waiting.
            if (!failedQueue.offer(messageListener, 3, TimeUnit.MINUTES))
                Logger.t(TAG).e("offer message failed:" + messageListener);
        } catch (InterruptedException e) {
            Logger.t(TAG).e(e, e.getMessage());
        }
    }

    public void end() {
        // drainTo removes every queued entry at once, so none of them will be resent by this
        // processor.
        if (failedQueue.size() > 0) {
            List<BaseXMPPMessageListener> temp = new LinkedList<>();
            failedQueue.drainTo(temp);//empty it
            for (BaseXMPPMessageListener messageListener : temp) {
                Message takeReceiptPacket = messageListener.getMessage();
                if (takeReceiptPacket != null) {
                    Logger.t(TAG).i("message send failed and will try to resend after login next time:" + takeReceiptPacket.getStanzaId());
                }
            }
        }
    }

    public void start() {
        // A second call only logs; the job is submitted just once.
        if (started.compareAndSet(false, true)) {
            try {
                executor.execute(resendJob);
            } catch (Exception e) {
                Logger.t(TAG).e(e, e.getMessage());
            }
        } else Logger.t(TAG).i("FailedQueueResendProcessor already start");

    }
}
