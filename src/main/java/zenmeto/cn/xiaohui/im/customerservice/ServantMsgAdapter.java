/*
 * Renders the customer-service chat: it fills in nickname and avatar views for each message and
 * routes avatar taps to the right profile screen. Non-left messages get a nickname line and a
 * sender avatar taken from the current user when sent, or resolved through ChatUserService
 * otherwise. The other side's avatar comes from the URL and account given to the constructor, not
 * from each message. Taps branch on whether the current user isPublic: public users open the IM
 * contact info screen after an async ChatUser lookup, and others open the enterprise contact
 * detail after an async detailUser lookup. Each lookup failure ends in a not-found toast.
 */
package zenmeto.cn.xiaohui.im.customerservice;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.lanvalor.xhcommonlib.utils.Log;

import io.reactivex.disposables.CompositeDisposable;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.activity.MyPersonalCardActivity;
import zenmeto.cn.xiaohui.im.AbstractChatActivity;
import zenmeto.cn.xiaohui.im.AbstractChatMsgAdapter;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.ChatUser;
import zenmeto.cn.xiaohui.im.ChatUserService;
import zenmeto.cn.xiaohui.im.IMMessageDirect;
import zenmeto.cn.xiaohui.im.contacts.ImContactInfoActivity;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactDetailActivity;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactService;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.ContactDetailBean;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.system.RoundRectangleImageUtils;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.GlideApp;

public class ServantMsgAdapter extends AbstractChatMsgAdapter {
    private final String tag = "ServantMsgAdapter";
    private final String targetAvatar;
    private final String targetAccount;
    /**
     * Snapshot taken once at construction; onAvatarClicked, showSelfNickName and loadSenderAvatar
     * read this copy, while onTargetAvatarClicked asks UserService again on every tap.
     */
    private final User currentUser;

    /**
     * targetAvatar may be null or empty, which makes showTargetAvatar use the default drawable; a
     * null targetAccount leaves the target avatar without a click handler.
     */
    public ServantMsgAdapter(AbstractChatActivity chatActivity, CompositeDisposable compositeDisposable, String targetAvatar, String targetAccount) {
        super(chatActivity, compositeDisposable);
        this.targetAvatar = targetAvatar;
        this.targetAccount = targetAccount;
        currentUser = UserService.getInstance().getCurrentUser();
    }

    /**
     * The lambda captures this row's message, so each bound avatar works out its own account at
     * tap time rather than at bind time.
     */
    @Override
    protected void setAvatarClickListener(View sourceView, ImageView avatarImageView, AbstractIMMessage chatMsg) {
        avatarImageView.setOnClickListener(v -> {
            onAvatarClicked(chatMsg, v);
        });
    }
    /**
     * For a public user, a sent message opens the user's own card without any lookup, and a
     * received one first fetches the ChatUser. For a non-public user, every message goes through
     * the enterprise lookup. In both lookup paths, the screen opens only from the success
     * callback.
     */
    private void onAvatarClicked(AbstractIMMessage chatMsg, View v) {
        String targetAccount = getTargetAccount(chatMsg);
        if(currentUser.isPublic()){
            if(chatMsg.getDirect() == IMMessageDirect.send){
                MyPersonalCardActivity.goActivity(chatActivity);
            }else {
                ChatUserService.getInstance().getChatUser(targetAccount, p-> {
                    openChatUserInfo(targetAccount, p);
                }, this::showShareSiteAccountError);
            }
        }else {
            EnterpriseContactService.getInstance().detailUser(targetAccount, bu -> {
                openEnterpriseDetail(bu);
            }, this::showSshDesktopShareError);
        }
    }
    /**
     * Runs only after the lookup succeeds, but the screen is given the account string, not the
     * fetched ChatUser. The send button is hidden and a fixed title is passed.
     */
    private void openChatUserInfo(String targetAccount, ChatUser chatUser) {
        Intent chatUserInfo = new Intent(chatActivity, ImContactInfoActivity.class);
        chatUserInfo.putExtra("account", targetAccount);
        chatUserInfo.putExtra("showInviteIfNotFriend", true);
        chatUserInfo.putExtra("hideSendMsgBtn",true);
        chatUserInfo.putExtra("title","客服信息");
        chatActivity.startActivity(chatUserInfo);
    }
    private void showShareSiteAccountError(int errCode, String errMsg) {
        Log.w(tag, "get chat user failed, code:" + errCode + " msg:" + errMsg);
        chatActivity.displayToast(R.string.user_im_chat_user_not_found);
    }

    /**
     * Converts the branch user into a ContactDetailBean and hands it over under the key "bu".
     */
    private void openEnterpriseDetail( BranchUser branchUser) {
        Intent contactDetailIntent = new Intent(chatActivity, EnterpriseContactDetailActivity.class);
        ContactDetailBean oB = ContactDetailBean.from(branchUser);
        contactDetailIntent.putExtra("bu", oB);
        chatActivity.startActivity(contactDetailIntent);
    }

    /**
     * Failure path of the enterprise lookup from onAvatarClicked; it only shows the toast and
     * writes no log line.
     */
    private void showSshDesktopShareError(int errCode, String errMsg) {
        chatActivity.displayToast(R.string.user_im_chat_user_not_found);
    }


    /**
     * The target user name wins when it is non-empty. Otherwise the sender's user@domain is cut at
     * the first '@', so "x@host" becomes "x". A value with no '@' is returned unchanged, and a
     * null stays null.
     */
    private String getTargetAccount(AbstractIMMessage chatMsg) {
        String targetAccount = chatMsg.getTargetUserName();
        if (!TextUtils.isEmpty(targetAccount)){
            return targetAccount;
        }
        String fromAccount = chatMsg.getUserAtDomain();
        if (fromAccount != null && fromAccount.contains("@")) {
            fromAccount = fromAccount.substring(0, fromAccount.indexOf("@"));
        }
        return fromAccount;
    }

    /**
     * Uses the same string resource in both cases. Only the argument differs: the current user's
     * true name for sent messages, and the message's target nickname for received ones.
     */
    @Override
    public void showSelfNickName(AbstractIMMessage chatMsg, Context context, TextView tvNick) {
        if (!chatMsg.isLeftMsg()){
            tvNick.setVisibility(View.VISIBLE);
            if(chatMsg.getDirect() == IMMessageDirect.send){
                tvNick.setText(chatActivity.getString(R.string.user_im_servant_nickname, currentUser.getTrueName()));
            }else {
                tvNick.setText(chatActivity.getString(R.string.user_im_servant_nickname, chatMsg.getTargetUserNickName()));
            }
        }else {
            tvNick.setVisibility(View.GONE);
        }
    }

    /**
     * Left messages are not touched here. For the rest, a sent message loads the current user's
     * avatar, circle-cropped with placeholder and error drawables, and any other message is
     * resolved by ChatUserService from the sender's user@domain.
     */
    @Override
    protected void loadSenderAvatar(AbstractIMMessage chatMsg, Context context, ImageView ivAvatar) {
        if(!chatMsg.isLeftMsg()){
            if(chatMsg.getDirect() == IMMessageDirect.send){
                GlideApp.with(chatActivity)
                        .load(currentUser.getAvatarURL())
                        .circleCrop()
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_normal_avator)
                        .into(ivAvatar);
            }else{
                // The full user@domain that ChatUserService needs is read from the
                // GroupChatMessage form of the message.
                GroupChatMessage groupChatMessage = (GroupChatMessage) chatMsg;
                ChatUserService.getInstance().into(XiaohuiApp.getApp(), groupChatMessage.getTargetUserAtDomain(), ivAvatar, (code, msg) -> {
                    loadDefaultAvatar(ivAvatar, code, msg);
                });
            }
        }
    }

    /**
     * Failure callback for ChatUserService.into. The code and message are ignored, and the default
     * avatar is drawn circle-cropped.
     */
    private static void loadDefaultAvatar(ImageView ivAvatar, int code, String msg) {
        GlideApp.with(ivAvatar)
                .load(R.drawable.default_avatar)
                .circleCrop()
                .into(ivAvatar);
    }

    @Override
    public void showTargetAvatar(AbstractIMMessage chatMsg, View mView, ImageView ivAvatar) {
        final String finalTargetAvatar = targetAvatar;
        if (!TextUtils.isEmpty(finalTargetAvatar)){
            // Converts 37dp to pixels for the screen density; at a 3x density this gives 111px for
            // both width and height.
            int size = ConvertUtils.dp2px(37);
            RoundRectangleImageUtils.setRoundRectangleGlideImage(mView.getContext(),ivAvatar,finalTargetAvatar, size, size);
        } else {
            RoundRectangleImageUtils.setRoundRectangleUserAvatar(mView.getContext(),ivAvatar, R.drawable.default_normal_avator);
        }

        final String account = targetAccount;
        if (account != null){
            ivAvatar.setOnClickListener(v -> {
                onTargetAvatarClicked(account, mView, v);
            });
        }

    }

    /**
     * Uses the same public/enterprise split as onAvatarClicked, but with no sent-message case,
     * because this avatar always stands for the other side.
     */
    private void onTargetAvatarClicked(String targetAccount, View mView, View v) {
        if(UserService.getInstance().getCurrentUser().isPublic()){
            ChatUserService.getInstance().getChatUser(targetAccount, p-> {
                openTargetChatUserInfo(targetAccount, mView, p);
            }, this::showShareSshDesktopError);
        }else {
            EnterpriseContactService.getInstance().detailUser(targetAccount, bu -> {
                openTargetEnterpriseDetail(bu);
            }, this::onShareVideoMeetingError);
        }
    }

    /**
     * Unlike openChatUserInfo, the title comes from a string resource, the send button stays
     * visible, and the from_couple_title and isFriend flags are set to true.
     */
    private void openTargetChatUserInfo(String account, View mView, ChatUser chatUser) {
        Intent chatUserInfo = new Intent(chatActivity, ImContactInfoActivity.class);
        chatUserInfo.putExtra("account", account);
        chatUserInfo.putExtra("showInviteIfNotFriend", true);
        chatUserInfo.putExtra("title", mView.getContext().getString(R.string.user_im_contact_info_title));
        chatUserInfo.putExtra("from_couple_title", true);
        chatUserInfo.putExtra("isFriend", true);
        chatActivity.startActivity(chatUserInfo);
    }

    private void showShareSshDesktopError(int errCode, String errMsg) {
        Log.w(tag, "get chat user failed, code:" + errCode + " msg:" + errMsg);
        chatActivity.displayToast(R.string.user_im_chat_user_not_found);
    }

    private void openTargetEnterpriseDetail( BranchUser branchUser) {
        Intent contactDetailIntent = new Intent(chatActivity, EnterpriseContactDetailActivity.class);
        ContactDetailBean oB = ContactDetailBean.from(branchUser);
        contactDetailIntent.putExtra("bu", oB);
        chatActivity.startActivity(contactDetailIntent);
    }

    private void onShareVideoMeetingError(int errCode, String errMsg) {
        Log.w(tag, "get chat user failed, code:" + errCode + " msg:" + errMsg);
        chatActivity.displayToast(R.string.user_im_chat_user_not_found);
    }

}
