/*
 * Registers a call participant with the chat server and keeps a talk time value, both through one
 * lazily created instance per process. Callers get the instance from getInstance, then call
 * personAdd with a Person and two listeners, and receive either the returned user name or a code
 * and message.
 */
package zenmeto.cn.xiaohui.audiovideocall;

import zenmeto.cn.xiaohui.audiovideocall.model.Person;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;

public class AudioVideoCallService {
    /**
     * Volatile so that a thread which sees a non-null reference also sees the fully constructed
     * object, which the double-checked locking below depends on.
     */
    private static volatile AudioVideoCallService instance;
    private int talkTime;

    public static AudioVideoCallService getInstance() {
        if (instance == null) {
            synchronized (AudioVideoCallService.class) {
                // Checked again under the lock because another thread may have created the
                // instance after the first check but before this one took the monitor.
                if (instance == null) {
                    instance = new AudioVideoCallService();
                }
            }
        }
        return instance;
    }

    public void personAdd(Person info, PersonAddUserNameListener nameListener, BizFailListener bizFailListener) {
        // Every Person field is sent as a query parameter of a GET to the Person's own URL.
        // Success callbacks are requested on the main thread, and the success and fail callbacks
        // forward to the two listeners.
        ChatServerRequest.build()
                .url(info.getUrl())
                .param("bizType", info.getBizType())
                .param("key", info.getKey())
                .param("bizid", info.getBizId())
                .param("avatar", info.getAvatar())
                .param("companyname", info.getCompanyName())
                .param("chatserverId", info.getChatServerId())
                .param("xiaohui", info.getXiaoHuiId())
                .param("nickname", info.getNickname())
                .param("tel", info.getTel())
                .param("department", info.getDepartment())
                .success(response -> notifyUserName(nameListener, response))
                .fail(response -> notifyFailure(bizFailListener, response))
                .successOnMainThread(true)
                .get();
    }

    private static void notifyUserName(PersonAddUserNameListener nameListener, JsonRestResponse response) {
        nameListener.callback(response.optString("userName"));
    }

    private static void notifyFailure(BizFailListener bizFailListener, JsonRestResponse response) {
        bizFailListener.callback(response.code(), response.message());
    }

    public int getTalkTime() {
        return talkTime;
    }

    public void setTalkTime(int talkTime) {
        this.talkTime = talkTime;
    }
}
