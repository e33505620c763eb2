/*
 * Data-free event: updateAssociateUnReadMsgCntConversation posts a new instance on the default
 * EventBus, notifying every subscriber registered for this type.
 */
package zenmeto.cn.xiaohui.im.accountassociation;

import org.greenrobot.eventbus.EventBus;

public class AssociateUnReadMsgChangedEvent {


    public static void updateAssociateUnReadMsgCntConversation(){
        AssociateUnReadMsgChangedEvent eventLoginChanged = new AssociateUnReadMsgChangedEvent();
        EventBus.getDefault().post(eventLoginChanged);
    }


}
