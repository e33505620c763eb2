/*
 * Binds chat messages for a customer-service chat in which the other side is always shown as
 * customer service. Each bind runs the parent binding and then the common layout. The two
 * overridden hooks replace the other side's nickname with a fixed label, and its avatar with the
 * consulter avatar given to the constructor or a default image. Tapping that avatar looks up the
 * message's target user through a service chosen by whether the current user is public. It then
 * opens a contact screen, or logs the failure and shows a toast.
 */
package zenmeto.cn.xiaohui.im.customerservice;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.Log;

import io.reactivex.disposables.CompositeDisposable;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.AbstractChatActivity;
import zenmeto.cn.xiaohui.im.AbstractChatMsgAdapter;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.ChatUser;
import zenmeto.cn.xiaohui.im.ChatUserService;
import zenmeto.cn.xiaohui.im.contacts.ImContactInfoActivity;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactDetailActivity;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactService;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.ContactDetailBean;
import zenmeto.cn.xiaohui.system.RoundRectangleImageUtils;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LogUtils;

public class ConsulterMsgAdapter extends AbstractChatMsgAdapter {

    private final String tag = "ConsulterMsgAdapter";

    private final String consulterName;
    private final String consulterAvatar;

    public ConsulterMsgAdapter(AbstractChatActivity ctx, CompositeDisposable compositeDisposable, @Nullable String consulterName,@Nullable String consulterAvatar) {
        super(ctx, compositeDisposable);
        this.consulterName = consulterName;
        this.consulterAvatar = consulterAvatar;
    }

    @Override
    public void onBindViewHolderSafe(RecyclerView.ViewHolder holder, int position) {
        // A null entry is logged and left unbound, so neither the parent binding nor the common
        // layout runs for that position.
        AbstractIMMessage pispowerMessage = messages.get(position);
        if(pispowerMessage==null){
            Log.e(tag,"msg is null");
            return;
        }
        super.onBindViewHolderSafe(holder, position);
        bindCommonLayout(holder, position, pispowerMessage);
    }

    @Override
    protected void showTargetNickName(AbstractIMMessage msg, TextView nickName) {
        // Every incoming message shows the same localized customer-service label, whoever actually
        // sent it.
        nickName.setText(Cxt.getStr(R.string.user_im_customer_service));
    }

    @Override
    public void showTargetAvatar(AbstractIMMessage msg, View convertView, ImageView ivAvatar) {
        LogUtils.v(tag, "getTargetAtDomain:"+msg.getTargetAtDomain());
        // The avatar given at construction is used for every message rather than looked up per
        // message; a null or empty value falls back to the bundled default.
        final String consulterAvatar = this.consulterAvatar;
        if(!TextUtils.isEmpty(consulterAvatar)){
            // A square of 40dp converted to pixels sets the size of the rounded image load.
            final int w = ConvertUtils.dp2px(40);
            final int h = w;
            RoundRectangleImageUtils.setRoundRectangleGlideImage(convertView.getContext(), ivAvatar, consulterAvatar, w, h);
        }else {
            RoundRectangleImageUtils.setRoundRectangleUserAvatar(convertView.getContext(), ivAvatar, R.drawable.default_normal_avator);
        }
        String finalUserName = msg.getTargetUserName();
        ivAvatar.setOnClickListener(v->onConsulterAvatarClick(finalUserName, convertView,v));
    }

    private void onConsulterAvatarClick(String finalUserName, View convertView, View v) {

            // Public users resolve the target through ChatUserService and open the contact info
            // screen, while other users resolve it through the enterprise contact directory and
            // open its detail screen. Both failure paths log the code and message and show the
            // same not-found toast.
            if(UserService.getInstance().getCurrentUser().isPublic()){
                ChatUserService.getInstance().getChatUser(finalUserName,
                        (chatUser)-> openContactInfo(finalUserName, convertView, chatUser),
                        this::showShareSshDesktopError);
            }else {
                EnterpriseContactService.getInstance().detailUser(finalUserName,
                        this::openEnterpriseDetail,
                        this::onShareVideoMeetingError);
            }



    }

    private void openContactInfo(String finalUserName, View convertView, ChatUser cu) {
        // Opens the contact screen with the user flagged as a friend and the send-message button
        // hidden; only the account name is passed on, not the fetched ChatUser.
        Intent intent = new Intent(chatActivity, ImContactInfoActivity.class);
        intent.putExtra("account",finalUserName);
        intent.putExtra("showInviteIfNotFriend",true);
        intent.putExtra("title", convertView.getContext().getString(R.string.user_im_contact_info_title));
        boolean    from_couple_title = true;
        intent.putExtra("from_couple_title",from_couple_title);
            intent.putExtra("isFriend",true);

        intent.putExtra("hideSendMsgBtn",true);
        chatActivity.startActivity(intent);
    }

    private void showShareSshDesktopError(int code, String msg) {
        Log.w(tag, "get chat user failed, code:"+code+" msg:"+msg);
        chatActivity.displayToast(R.string.user_im_chat_user_not_found);
    }
    private void openEnterpriseDetail(BranchUser branchUser) {
        Intent intent = new Intent(chatActivity, EnterpriseContactDetailActivity.class);
        // The branch user is converted into a ContactDetailBean before it is put into the intent.
        intent.putExtra("bu", ContactDetailBean.from(branchUser));
        chatActivity.startActivity(intent);
    }
    private void onShareVideoMeetingError(int code, String msg) {
        Log.w(tag, "get chat user failed, code:"+code+" msg:"+msg);
        chatActivity.displayToast(R.string.user_im_chat_user_not_found);
    }
}
