/*
 * Holds group-conversation state on top of Conversation: room id, subject id, a reference user
 * name, and two flags for mentions and new essence or board posts. getTargetUserNickName resolves
 * the display name for a group message's target user. It prefers an anonymous alias, then a stored
 * contact's nickname, and falls back to the conversation's own nickname.
 */
package zenmeto.cn.xiaohui.im;

import android.text.TextUtils;

import com.lanvalor.xhcommonlib.utils.Log;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhdatabaselib.entity.im.IMContact;

/**
 * 群组会话
 */

public class AbstractGroupConversation extends Conversation {
    private static final String TAG = "AbstractGroupConversation";
    private String refImUserName;
    public int imRoomId;
    private long subjectId;
    private boolean someOneAtMe = false;    // 标记谁@我
    private boolean newEssenceKanban = false; // 新群精华或看板

    public String getRefImUserName() {
        return refImUserName;
    }

    public void setRefImUserName(String refImUserName) {
        this.refImUserName = refImUserName;
    }

    public void setImRoomId(int imRoomId) {
        this.imRoomId = imRoomId;
    }

    public int getImRoomId() {
        return imRoomId;
    }

    public long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    public boolean isSomeOneAtMe() {
        return someOneAtMe;
    }

    public void setSomeOneAtMe(boolean someOneAtMe) {
        this.someOneAtMe = someOneAtMe;
    }

    public boolean isNewEssenceKanban() {
        return newEssenceKanban;
    }

    public void setNewEssenceKanban(boolean newEssenceKanban) {
        this.newEssenceKanban = newEssenceKanban;
    }

    /**
     * Anonymous messages always get the localized anonymity prefix plus the alias. Otherwise the
     * conversation nickname is the fallback, replaced by the contact's nickname when a contact is
     * found. A blank target address only logs an error and keeps the fallback, which may itself be
     * empty.
     */
    public String getTargetUserNickName(GroupChatMessage imMessage) {
        String targetNickName;
        if (imMessage.isAnomymityEnable()){ // 群匿名
            targetNickName =  XiaohuiApp.getApp().getString(R.string.user_im_anonymity) + imMessage.getAnonymityNickName();
        }else {
            targetNickName = getTargetNickName();
            // A multi-chat type of 0 or more forces the contact lookup even when a nickname is
            // already set. With the default of -1 from AbstractIMMessage, the lookup is skipped
            // whenever the nickname is non-empty.
            if (TextUtils.isEmpty(targetNickName) || imMessage.getMultiChatType() >= 0) {
                String targetUserAtDomain = imMessage.getTargetUserAtDomain();
                if (StringUtils.isBlank(targetUserAtDomain)){
                    Log.e(TAG, "targetUserAtDomain 待检查，这个targetUserAtDomain居然是空。。。");
                }else {
                    IMContact imContact = IMChatDataDao.getInstance().getContact(imMessage.getUserAtDomain(), targetUserAtDomain);
                    if (imContact != null) {
                        targetNickName = imContact.getNickName();
                    }
                }
            }
        }
        return targetNickName;
    }
    
    /**
     * Compares only the mention flags of the two arguments; the instance it is called on plays no
     * part.
     */
    public boolean isSomeOneAtMeTheSame(AbstractGroupConversation c1, AbstractGroupConversation c2){
        return c1.isSomeOneAtMe() == c2.isSomeOneAtMe();
    }
}
