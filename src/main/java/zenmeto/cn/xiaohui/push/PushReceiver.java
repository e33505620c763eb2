/*
 * Handles an incoming push: depending on the type it refreshes the red badge count or rechecks
 * unread messages for associated accounts. Then, if the current user holds a token and has IM
 * enabled, it asks the message service to log in (XMPP, per the log text). Of the parameters
 * passed, only type affects what happens. It relies on UserService returning a current user
 * object.
 */
package zenmeto.cn.xiaohui.push;

import android.content.Context;

import zenmeto.cn.xiaohui.im.ImNotificationHandler;
import zenmeto.cn.xiaohui.im.accountassociation.AccountAssociationService;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class PushReceiver{
        private static final String LOG_TAG = "PushReceiver";

	public static void onMessageReceived(Context context, int type, String refId, int id, String content,  String title, String notificationId, String param, int param_t) {
		LogUtils.i(LOG_TAG, "onMessageReceived:"+type);
		User user = UserService.getInstance().getCurrentUser();
		// Types 10 and 11 refresh the badge count and type 16 rechecks associated-account unread
		// counts; other types skip straight to the login step.
		if (type == 10 || type == 11) {
			ImNotificationHandler.getInstance().setRedBadgeMsgNum();
		}else if(type == 16){
			AccountAssociationService.getInstance().checkUnReadMessageCountChangedFromNet(user);
		}
		// Every push type reaches this login attempt, not only IM types.
		if(StringUtils.isNotBlank(user.getToken())) { // token 存在时尝试登录
			if (user.getImEnable()) {
				LogUtils.v(LOG_TAG, "try to login xmpp---from pushReceiver");
				CommonMessageService.getInstance().tryLogin();
				LogUtils.v(LOG_TAG,"load all chat rooms if necessary");
			}else{
				LogUtils.v(LOG_TAG,"im is not supported");
			}
		}
		return;
	}

}
