/*
 * Collects incoming stanza ids and sends client receipts for them in batches. sendAck queues an id
 * in a shared list and, if no flush is already waiting, schedules one on a main-looper Handler one
 * second later. The flush copies and empties the list under the same lock that sendAck holds, so
 * an add can never interleave with the copy-and-clear. sendBatchAck then joins the ids with commas
 * into one receipt and hands the network send to a short-task thread pool, which uses the shared
 * SmackClient and addresses the fixed admin jid.
 */
package zenmeto.cn.xiaohui.im.smack.ack;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService;
import zenmeto.cn.xiaohui.im.smack.BaseExtendDataParser;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.im.smack.SmackClient;
import zenmeto.cn.xiaohui.mvvm.bean.dataanalyst.SendRecvAckBean;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.SystemTimeService;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.utils.XiaohuiException;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;

import org.jivesoftware.smack.packet.id.StanzaIdUtil;

public class AckMessageService extends AbstractIMMessageService {

    /**
     * Receipt type that both handler branches pass into the extras of each batched ack.
     */
    public static final String clientReceiptType = "client_receipt";
    private static final String adminJid = "admin@chat.example";
    private static  final String TAG = "AckMessageService";
    /**
     * Batching window, counted from the first id that finds no flush waiting. Example: ids queued
     * at 0 ms, 300 ms and 800 ms all go out at 1000 ms as one receipt "a,b,c".
     */
    private static  final int ackDelayMillis = 1000;
    private static final int maxWaitMillis = 3 * 1000;
    private static  final int batchSize = 20;

    private static  final int MSG_SEND_BATCH = 0, MSG_FLUSH = 1;
    /**
     * A synchronized list, because sendAck may be called from any thread while the flush runs on
     * the main thread.
     */
    private static volatile List<String> pendingAckIds = Collections.synchronizedList(new ArrayList<>());
    /**
     * Eager singleton, so the constructor, and with it the chat server id lookup, runs when the
     * class is loaded.
     */
    private static AckMessageService instance = new AckMessageService();
    private long pendingSince = -1L;
    /**
     * Created lazily inside the instance lock on the first sendAck. It is volatile so that other
     * threads see it once it is set.
     */
    private volatile Handler handler;

    protected AckMessageService() {
        super(adminJid, String.valueOf(ChatServerService.getInstance().getCurrentChatServerId()));
    }

    public static AckMessageService getInstance(){
        return instance;
    }
    public void sendAck(String stanzaId) {
        // Null or empty ids are ignored and schedule nothing.
        if(TextUtils.isEmpty(stanzaId)){
            return;
        }
        // An id that is already waiting is dropped, so one batch does not list it twice.
        if(pendingAckIds.contains(stanzaId)){
            return;
        }
        synchronized(AckMessageService.this) {
            ensureHandler();
            pendingAckIds.add(stanzaId);
            // A flush is scheduled only if none is queued, so later ids join the waiting batch
            // instead of pushing the delay further out.
            if(!handler.hasMessages(MSG_FLUSH)){
                handler.sendEmptyMessageDelayed(MSG_FLUSH,ackDelayMillis);
            }
        }

    }

    private void ensureHandler() {
        if(handler == null) {
            // Bound to the main looper, so handleMessage runs on the main thread whichever thread
            // called sendAck.
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    super.handleMessage(msg);
                    // obj must be an ArrayList of ids; that list is sent as given and the pending
                    // queue is left alone.
                    if(msg.what == MSG_SEND_BATCH){
                        List<String> stanzaIds = (ArrayList<String>) msg.obj;
                        sendBatchAck(clientReceiptType,stanzaIds);
                    }else if(msg.what == MSG_FLUSH){
                        List<String> stanzaIds;
                        // 取出并清空待发送的回执队列
                        synchronized(AckMessageService.this) {
                            // The copy is taken before clearing, so the batch that is passed on
                            // does not change when later sendAck calls add to the shared list.
                            stanzaIds = new ArrayList<>(pendingAckIds);
                            pendingAckIds.clear();
                            pendingSince = -1;
                        }
                        handler.removeMessages(MSG_FLUSH);

                        sendBatchAck(clientReceiptType,stanzaIds);
                    }
                }
            };
        }
    }


    private  void sendBatchAck(String receiptType,List<String> stanzaIds){
        // A flush with nothing pending sends nothing.
        if(stanzaIds.isEmpty()){
            return;
        }
        // Each batch gets its own new stanza id, separate from the ids it acknowledges.
        String messageId = StanzaIdUtil.newStanzaId();
        long sendTime = SystemTimeService.getInstance().getAppccSystemTime();
        String joinIds = StringUtils.join(",", stanzaIds);
        String extras = BaseExtendDataParser.getMessageExtrasPlus(sendTime, receiptType, null,joinIds);

        // Sent off the main thread, because handleMessage runs there.
        ThreadPoolUtils.executeOnShortTask(()->sendAckSafely(joinIds, messageId, extras));

    }

    /**
     * The pool task is a Runnable, which cannot throw the checked Exception from sendAckPacket, so
     * the call runs inside XiaohuiException.tryCatch.
     */
    private static void sendAckSafely(String joinId, String stanzaId, String extras) {
        XiaohuiException.tryCatch(()-> {
            sendAckPacket(joinId, stanzaId, extras);
        });
    }

    private static void sendAckPacket(String joinId, String stanzaId, String extras) throws Exception {
        SmackClient smackClient = CommonMessageService.getInstance().getSmackClient();
        // The joined ids are recorded before the send, so they are recorded even when the send
        // throws.
        SendRecvAckBean.addDataAnalystBean(joinId);
        smackClient.sendAckMessage(stanzaId, extras, adminJid);
    }

    @Override
    public List<AbstractIMMessage> getMessagesFromNewest(Integer pageIndex,Integer pageSize){
        return null;
    }

    @Override
    public List<AbstractIMMessage> getCardMessagesFromNewest(Integer pageIndex, Integer pageSize) {
        return null;
    }

    @Override
    public List<AbstractIMMessage> getImageMessagesFromNewest(Integer pageIndex, Integer pageSize) {
        return null;
    }

    @Override
    protected ChatType getChatType(){
        return ChatType.user;
    }
    @Override
    protected AbstractIMMessage convertHistoryToMessage(ChatHistory chatHistory){
        return null;
    }
}
