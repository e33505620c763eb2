/*
 * Carries one string and posts it on greenrobot's default EventBus: updateConversation stores its
 * argument in targetAtDomain and posts a new event to subscribers.
 */
package zenmeto.cn.xiaohui.im;

import org.greenrobot.eventbus.EventBus;

public class UpdateConversationEvent {
    public String targetAtDomain;

    public String getTargetAtDomain() {
        return targetAtDomain;
    }

    public void setTargetAtDomain(String targetAtDomain) {
        this.targetAtDomain = targetAtDomain;
    }

    public static void updateConversation(String title) {
        UpdateConversationEvent updateConversationEvent = new UpdateConversationEvent();
        updateConversationEvent.setTargetAtDomain(title);
        EventBus.getDefault().post(updateConversationEvent);
    }
}
