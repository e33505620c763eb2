/*
 * Decides from domain strings whether a conversation's target is an assistant for the current
 * user: either the target domain equals the user's own domain, or it equals the user's domain with
 * a leading underscore.
 */
package zenmeto.cn.xiaohui.im.utils;

import android.text.TextUtils;

import zenmeto.cn.xiaohui.im.Conversation;
import zenmeto.cn.xiaohui.user.UserService;

/**
 * 小灰助手工具类
 */
public class AssistantUtils {

    /**
     * Reads the current user from UserService, which must not be null here; a null conversation
     * gives false.
     */
    public static boolean isXiaohuiAssistant(Conversation conversation){
        boolean isFillAssistant = false;
        boolean isXiaohuiAssistant = false;
        if(conversation != null){
            String targetDomain = conversation.getTargetAtDomain();
            String currentDomain = UserService.getInstance().getCurrentUser().getUserAtDomain();
            isFillAssistant = isSameDomain(currentDomain, targetDomain);
            isXiaohuiAssistant = isXiaohuiAssistant(currentDomain, targetDomain);
        }
        return isFillAssistant || isXiaohuiAssistant;
    }

    public static boolean isXiaohuiAssistant(String currentDomain, String targetDomain) {
        boolean isFillAssistant = isSameDomain(currentDomain, targetDomain);
        // Example: with current domain a@b, a target of _a@b matches here, while a target of a@b
        // matches through isSameDomain instead.
        boolean isXiaohuiAssistant = !TextUtils.isEmpty(targetDomain) && !TextUtils.isEmpty(currentDomain) && TextUtils.equals(targetDomain, "_" + currentDomain);
        return isFillAssistant || isXiaohuiAssistant;
    }

    public static boolean isFillAssistant(Conversation conversation) {
        boolean isFillAssistant = false;
        if(conversation != null){
            String targetDomain = conversation.getTargetAtDomain();
            String currentDomain = UserService.getInstance().getCurrentUser().getUserAtDomain();
            isFillAssistant = isSameDomain(currentDomain, targetDomain);
        }
        return isFillAssistant;
    }

    private static boolean isSameDomain(String currentDomain, String targetDomain) {
        // A null or empty value on either side gives false, so two empty domains never count as
        // equal.
        return !TextUtils.isEmpty(targetDomain) && !TextUtils.isEmpty(currentDomain) && TextUtils.equals(targetDomain, currentDomain);
    }
}
