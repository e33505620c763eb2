/*
 * Binds a personal-card chat message to one of two bubble layouts, the send-side or the
 * receive-side one, and fills in the card photo, title, name and company. It also toggles the user
 * and target avatars. setData runs the base binding first, then chooses the send layout when the
 * message is not a received one or when the adapter reports a chat with the referenced user;
 * otherwise it uses the receive layout. Tapping either card outside multi-select mode opens it:
 * public users go to MyPersonalCardActivity by card id, and other users get an
 * EnterpriseContactService lookup of the card's IM user that opens EnterpriseContactDetailActivity
 * or shows a not-found toast.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.ToastUtils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.activity.MyPersonalCardActivity;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactDetailActivity;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactService;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.ContactDetailBean;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.com.xhbizlib.DensityUtils;
import zenmeto.com.xhbizlib.utils.glide.RoundCornerOption;
import zenmeto.com.xhbizlib.utils.glide.RoundedCornersTransformation;

/**
 * A holder is recycled across rows, so setData must reset every visibility and listener it relies
 * on rather than assume the state of a previous bind.
 */
public class PersonalCardMsgViewHolder extends AbstractMsgViewHolder {
    /**
     * The nickname view is shown only in the receive branch; the send branch hides it.
     */
    private TextView userNickname2;
    /**
     * These are the views of the outgoing card bubble; the receive* fields below mirror them for
     * the incoming bubble.
     */
    private ConstraintLayout sendContainer;
    private ImageView sendIcon;
    private TextView sendCardTitle;
    private TextView sendCardName;
    private TextView sendCardCompanyName;
    private ConstraintLayout receiveContainer;
    private ImageView receiveIcon;
    private TextView receiveCardTitle;
    private TextView receiveCardName;
    private TextView receiveCardCompanyName;

    /**
     * Looks up every view once per holder, so each later setData only rebinds values without
     * searching the view tree again.
     */
    PersonalCardMsgViewHolder(View itemView, AbstractChatMsgAdapter adapter) {
        super(itemView, adapter);
        sendContainer = itemView.findViewById((R.id.clSendContainer));
        sendIcon = itemView.findViewById((R.id.ivSendIcon));
        sendCardTitle = itemView.findViewById((R.id.tv_send_card_title));
        sendCardName = itemView.findViewById((R.id.tv_send_card_name));
        sendCardCompanyName = itemView.findViewById((R.id.tv_send_card_company_name));
        receiveContainer = itemView.findViewById((R.id.clReceiveContainer));
        receiveIcon = itemView.findViewById((R.id.ivReceiveIcon));
        receiveCardTitle = itemView.findViewById(R.id.tv_receive_card_title);
        receiveCardName = itemView.findViewById(R.id.tv_receive_card_name);
        receiveCardCompanyName = itemView.findViewById(R.id.tv_receive_card_company_name);
        userNickname2 = itemView.findViewById(R.id.user_nickname);
    }

    @Override
    public void setData(AbstractIMMessage abstractIMMessage) {
        super.setData(abstractIMMessage);
        // The content must be an IMPersonalCardTextContent. When it is null, only the base binding
        // from super.setData is applied and the card views keep whatever they showed before.
        IMPersonalCardTextContent imPersonalCardTextContent = ((IMPersonalCardTextContent) abstractIMMessage.getContent());
        if(imPersonalCardTextContent == null){
            return;
        }
        // This sets the containers from the direction alone. The send branch then overrides them,
        // so a received message in a chat with the referenced user still ends up with the send
        // layout visible.
        updateContainerVisibility(abstractIMMessage);
        // The send layout is chosen when the direction is anything other than receive, or when
        // isChatWithRefUser is true even for a received message.
        if (!abstractIMMessage.getDirect().equals(IMMessageDirect.receive)||adapter.isChatWithRefUser(abstractIMMessage)) {//send personal Card
            receiveContainer.setVisibility(View.GONE);
            sendContainer.setVisibility(View.VISIBLE);
            userNickname2.setVisibility(View.GONE);
            // The card photo gets 4 dp rounded corners on all sides with centre crop, and
            // default_avatar is shown while loading and when the load fails.
            GlideApp.with(itemView.getContext()).load(imPersonalCardTextContent.getCardImageUrl())
                    .apply(new RoundCornerOption(DensityUtils.dp2px(itemView.getContext(), 4),
                            RoundedCornersTransformation.CornerType.ALL, ImageView.ScaleType.CENTER_CROP))
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .into(sendIcon);
            // The card's IM user name is compared for equality with the sender's user name. If
            // they match, the title reads as the sender's own card.
            if (isSameImUser(abstractIMMessage.getUserAtDomain(), imPersonalCardTextContent.getImUserName())) {
                sendCardTitle.setText("你好，这是我的名片");
            } else {
                sendCardTitle.setText("你好，这是" + imPersonalCardTextContent.getCardName() + "的名片");
            }
            // The labels are prefixed by string concatenation, so a null name or company shows up
            // as the text "null".
            sendCardName.setText("姓名:" + imPersonalCardTextContent.getCardName());
            sendCardCompanyName.setText("公司:" + imPersonalCardTextContent.getCompanyName());
            // The send layout shows the user's own avatar and hides the target avatar; the receive
            // branch below does the reverse.
            userAvatar.setVisibility(View.VISIBLE);
            targetAvatar.setVisibility(View.GONE);
            // The listener is replaced on every bind so that it captures this message's content
            // and not that of a previously bound row.
            this.sendContainer.setOnClickListener(v -> onSendCardClick(imPersonalCardTextContent, v));
            //设置气泡背景色
            if (abstractIMMessage instanceof GroupChatMessage) {
                if (abstractIMMessage.getMultiChatType() == 1&&adapter.chatActivity.chatRoom!=null) {
                    applyBubbleBackground(abstractIMMessage, adapter.chatActivity.chatRoom, sendContainer);
                }
            }
        } else {//receive personal Card
            // This branch does not set the containers itself. It relies on
            // updateContainerVisibility having already shown receiveContainer for a received
            // message.
            userNickname2.setVisibility(View.VISIBLE);
            GlideApp.with(itemView.getContext()).load(imPersonalCardTextContent.getCardImageUrl())
                    .apply(new RoundCornerOption(DensityUtils.dp2px(itemView.getContext(), 4),
                            RoundedCornersTransformation.CornerType.ALL, ImageView.ScaleType.CENTER_CROP))
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .into(receiveIcon);
            // The same equality rule is checked against the target user name. A card for a third
            // person shows that person's name in the title.
            if (isSameImUser(abstractIMMessage.getTargetUserName(), imPersonalCardTextContent.getImUserName())) {
                receiveCardTitle.setText("你好，这是我的名片");
            } else {
                receiveCardTitle.setText("你好，这是" + imPersonalCardTextContent.getCardName() + "的名片");
            }
            receiveCardName.setText("姓名:" + imPersonalCardTextContent.getCardName());
            receiveCardCompanyName.setText("公司:" + imPersonalCardTextContent.getCompanyName());
            userAvatar.setVisibility(View.GONE);
            targetAvatar.setVisibility(View.VISIBLE);
            // The adapter fills targetAvatar for this message, after the avatar has been made
            // visible above.
            adapter.showTargetAvatar(abstractIMMessage, itemView, targetAvatar);
            receiveContainer.setOnClickListener(v -> onReceiveCardClick(imPersonalCardTextContent, v));
        }
    }

    /**
     * Returns early in multi-select mode, so no card screen opens; otherwise it opens the card by
     * its id and IM user name, exactly as onReceiveCardClick does.
     */
    private void onSendCardClick(IMPersonalCardTextContent imPersonalCardTextContent, View view) {
        if(adapter.isMultiSelectMode()){
            return;
        }
        openPersonalCardByUserName(imPersonalCardTextContent.getCardId(), imPersonalCardTextContent.getImUserName());
    }
    private void onReceiveCardClick(IMPersonalCardTextContent imPersonalCardTextContent, View view) {
        if(adapter.isMultiSelectMode()){
            return;
        }
        openPersonalCardByUserName(imPersonalCardTextContent.getCardId(), imPersonalCardTextContent.getImUserName());
    }
    private void openPersonalCard(String cardId, AbstractIMMessage imPersonalCardTextContent){
        Context context = itemView.getContext();
        String userImName = null;
        if(imPersonalCardTextContent.getDirect() == IMMessageDirect.send) {
            userImName = UserService.getInstance().getCurrentUser().getImUser();
        }else{
            userImName = imPersonalCardTextContent.getTargetUserName();
        }
        if(UserService.getInstance().getCurrentUser().isPublic()){
            MyPersonalCardActivity.goActivity(context, cardId);
        }else {
            EnterpriseContactService.getInstance().detailUser(userImName, (user) -> {
                startContactDetailFromMessage(context, user);
            }, (errorCode, errorMsg) -> {
                showUserNotFoundByMessage(errorCode, errorMsg);
            });
        }
    }
    private static void startContactDetailFromMessage(Context context, BranchUser responseBoBranchUser) {
        Intent intent =  new Intent(context, EnterpriseContactDetailActivity.class);
        ContactDetailBean contactDetailBuilder = ContactDetailBean.from(responseBoBranchUser);
        intent.putExtra("bu", contactDetailBuilder);
        intent.putExtra("HideChat", true);
        intent.putExtra("KEY_OF_PERSONAL_CARD_MODE", true);
        context.startActivity(intent);
    }
    private static void showUserNotFoundByMessage(int errorCode, String errorMsg){
        ToastUtils.showShort(R.string.user_im_chat_user_not_found);
    }

    /**
     * Public users open the card by cardId alone. Everyone else triggers an asynchronous
     * detailUser lookup by userImName, and the context captured here at tap time is used when the
     * result arrives.
     */
    private void openPersonalCardByUserName(String cardId, String userImName){
        Context context = itemView.getContext();
        if(UserService.getInstance().getCurrentUser().isPublic()){
            MyPersonalCardActivity.goActivity(context, cardId);
        }else {
            EnterpriseContactService.getInstance().detailUser(userImName, (user) -> {
                startContactDetailFromUserName(context, user);
            }, (errorCode, errorMsg) -> {
                showUserNotFoundByName(errorCode, errorMsg);
            });
        }
    }
    /**
     * Wraps the BranchUser as a ContactDetailBean under the extra key "bu" and sets both boolean
     * extras "HideChat" and "KEY_OF_PERSONAL_CARD_MODE" to true before starting the detail screen.
     */
    private static void startContactDetailFromUserName(Context context, BranchUser user) {
        Intent intent =  new Intent(context, EnterpriseContactDetailActivity.class);
        ContactDetailBean contactDetailBuilder = ContactDetailBean.from(user);
        intent.putExtra("bu", contactDetailBuilder);
        intent.putExtra("HideChat", true);
        intent.putExtra("KEY_OF_PERSONAL_CARD_MODE", true);
        context.startActivity(intent);
    }
    /**
     * The error code and message are not used; every lookup failure shows the same short
     * user-not-found toast.
     */
    private static void showUserNotFoundByName(int errorCode, String errorMsg){
        ToastUtils.showShort(R.string.user_im_chat_user_not_found);
    }

    /**
     * Returns false when either name is null. Otherwise it matches the part before the first '@',
     * or the whole string, against imUserName. For example, "u1@host" vs "u1" matches on the local
     * part, "u1@host" vs "u1@host" matches in full, and "u2@host" vs "u1" does not match.
     */
    private static boolean isSameImUser(String userName, String imUserName) {
        if (userName == null || imUserName == null) {
            return false;
        }
        int at = userName.indexOf('@');
        String localName = at >= 0 ? userName.substring(0, at) : userName;
        return localName.equals(imUserName) || userName.equals(imUserName);
    }

    /**
     * Exactly one container is visible after this call: receiveContainer for received messages,
     * and sendContainer for every other direction.
     */
    private void updateContainerVisibility(AbstractIMMessage abstractIMMessage) {
        receiveContainer.setVisibility(abstractIMMessage.getDirect().equals(IMMessageDirect.receive) ? View.VISIBLE : View.GONE);
        sendContainer.setVisibility(abstractIMMessage.getDirect().equals(IMMessageDirect.receive) ? View.GONE : View.VISIBLE);
    }
}
