/*
 * Shows the chat partner's avatar beside each message in a one-to-one chat and opens that
 * partner's profile when the avatar is tapped. When the message's target user name equals the
 * current user's robot name, a fixed drawable is shown; otherwise targetAvatar is loaded with
 * Glide, with the default drawable used when it is blank. Taps go through handleTargetClick, which
 * either feeds multi-select mode or looks the user up, then starts a detail screen and refreshes
 * the stored avatar.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.Log;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Objects;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.contacts.IMContactsService;
import zenmeto.cn.xiaohui.im.contacts.ImContactInfoActivity;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactDetailActivity;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactService;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.ContactDetailBean;
import zenmeto.cn.xiaohui.im.enterprisecontact.view.activity.UnavailableUserDetailActivity;
import zenmeto.cn.xiaohui.im.groupseach.CoupleChatSearchHelper;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.GlideApp;

//一对一聊天消息适配器
public class CoupleMsgAdapter extends AbstractChatMsgAdapter {
    private static final String TAG = "CoupleMsgAdapter";
    private AbstractChatActivity activity;
    /**
     * Avatar URL of the chat partner, set through setTargetAvatar and used for every row, so all
     * of the partner's messages show one image; null or blank selects the default drawable.
     */
    private String targetAvatar;

    public CoupleMsgAdapter(AbstractChatActivity activity, CompositeDisposable compositeDisposable) {
        super(activity, compositeDisposable);
        this.activity = activity;
    }

    public void setTargetAvatar(String targetAvatar) {
        this.targetAvatar = targetAvatar;
    }

    @Override
    public void showTargetAvatar(AbstractIMMessage message, View targetView, ImageView imageView) {
        String targetUserName = message.getTargetUserName();
        String robotName = UserService.getInstance().getCurrentUser().getImRobotName();
        //小慧助手显示固定头像
        if (Objects.equals(targetUserName, robotName)) {
            imageView.setImageResource(R.drawable.xiaohui_assistant);
        } else if (!TextUtils.isEmpty(targetAvatar)) {
            // When isUserHeadShape is true the image is shown as loaded; otherwise circleCrop
            // makes it round, and the default drawable below follows the same rule.
            if (UserService.getInstance().getCurrentUser().isUserHeadShape()) {
                GlideApp.with(imageView).load(targetAvatar).placeholder(R.drawable.default_normal_avator).into(imageView);
            } else {
                GlideApp.with(imageView).load(targetAvatar).placeholder(R.drawable.default_normal_avator).circleCrop().into(imageView);
            }
        } else {
            if (UserService.getInstance().getCurrentUser().isUserHeadShape()) {
                GlideApp.with(imageView).load(R.drawable.default_normal_avator).into(imageView);
            } else {
                GlideApp.with(imageView).load(R.drawable.default_normal_avator).circleCrop().into(imageView);
            }
        }
        // Only a one-to-one chat screen gets an avatar click listener from this method.
        if (activity instanceof CoupleChatActivity) {
            imageView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View v) {
                    handleTargetClick(message, targetView);
                }
            });
        }
    }

    /**
     * The robot's avatar ignores taps. In multi-select mode the tap never opens a profile and is
     * passed on only when canForwardPlus allows the message. Otherwise a public user is looked up
     * through ChatUserService and anyone else through EnterpriseContactService, and the callbacks
     * below finish the job.
     */
    private void handleTargetClick(AbstractIMMessage message, View targetView) {
        String targetUserName = message.getTargetUserName();
        String robotName = UserService.getInstance().getCurrentUser().getImRobotName();
        //小慧助手不响应点击
        if (Objects.equals(targetUserName, robotName)) {
            return;
        }
        //多选状态，不处理聊天对象的点击事件
        if (isMultiSelectMode()) {
            if (canForwardPlus(message)) {
                handleItemClickInMultiSelectMode(message, targetView);
            }
            return;
        }
        if (UserService.getInstance().getCurrentUser().isPublic()) {
            ChatUserService.getInstance().getChatUser(targetUserName, chatUser -> openChatUserDetail(targetUserName, targetView, chatUser), CoupleMsgAdapter::onGetChatUserError);
        } else {
            EnterpriseContactService.getInstance().detailUser(targetUserName, this::openEnterpriseUserDetail, (code, msg) -> onEnterpriseUserError(message, code, msg));
        }
    }

    /**
     * The extras mark the target as a friend and hide the send-message button. After the screen
     * starts, the looked-up avatar is stored under "name@domain"; when updateAvatar returns true,
     * the conversation for the current chat target is refreshed.
     */
    private void openChatUserDetail(String targetUserName, View targetView, ChatUser chatUser) {
        Intent intent = new Intent(activity, ImContactInfoActivity.class);
        intent.putExtra("account", targetUserName);
        intent.putExtra("showInviteIfNotFriend", true);
        intent.putExtra("title", targetView.getContext().getString(R.string.user_im_contact_info_title));
        intent.putExtra("from_couple_title", true);
        intent.putExtra("isFriend", true);
        intent.putExtra("hideSendMsgBtn", true);
        activity.startActivity(intent);
        if (IMContactsService.getInstance().updateAvatar(UserService.getInstance().getCurrentUser().getUserAtDomain(), chatUser.getChatUserName() + "@" + chatUser.getChatDomain(), chatUser.getAvatarURL())) {
            UpdateConversationEvent.updateConversation(chatActivity.getChattingTargetAtDomain());
        }
    }

    /**
     * A failed lookup only logs and shows a network error toast; no screen opens.
     */
    private static void onGetChatUserError(int code, String msg) {
        Log.w(TAG, "get chat user failed, code:" + code + " msg:" + msg);
        ToastUtils.showShort(Cxt.getRes().getString(R.string.net_error_new));
    }

    /**
     * Request code 1000 lets the host receive this screen's result. As in openChatUserDetail, a
     * changed avatar triggers a conversation refresh.
     */
    private void openEnterpriseUserDetail(BranchUser u) {
        Intent intent = new Intent(activity, EnterpriseContactDetailActivity.class);
        intent.putExtra("bu", ContactDetailBean.from(u));
        intent.putExtra("KEY_OF_SEARCH_EXTRA", new CoupleChatSearchHelper.UserDetailInfo(chatActivity.getChattingTargetAtDomain(), u.getAvatarUrl(), u.getNickname(), false, ""));
        activity.startActivityForResult(intent, 1000);
        if (IMContactsService.getInstance().updateAvatar(UserService.getInstance().getCurrentUser().getUserAtDomain(), u.getImUserName() + "@chat.example", u.getAvatarUrl())) {
            UpdateConversationEvent.updateConversation(chatActivity.getChattingTargetAtDomain());
        }
    }

    // 用户不在企业，查看详情界面
    private void onEnterpriseUserError(AbstractIMMessage message, int code, String msg) {
        // Every error code leads here, so any failed lookup opens the unavailable-user screen with
        // the message's nickname.
        Log.w(TAG, "get chat user failed, code:" + code + " msg:" + msg);
        UnavailableUserDetailActivity.goActivity(activity, message.getTargetUserNickName());
    }

}
