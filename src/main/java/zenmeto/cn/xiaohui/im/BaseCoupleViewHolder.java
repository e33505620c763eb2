/*
 * Fills one conversation-list row from a Conversation: the failed-send marker, the no-disturb
 * styling of the unread badge, the preview text and its time, a red-titled draft line, and the
 * unread count. The preview is picked in a fixed order. A withdrawn message comes first, then a
 * missing message, then the content's own text or an unknown-type fallback, and any draft text or
 * quoted draft messages replace all of these at the end. Click and long-click listeners are set
 * again on every bind, so they always act on the conversation just shown. The quoteMessages list
 * is reused from one bind to the next and cleared at the start of each.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;

import java.util.ArrayList;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.customerservice.ConversationLongClickListener;
import zenmeto.cn.xiaohui.im.utils.IMMsgQuoteHelper;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 基础ViewHolder
 */
public class BaseCoupleViewHolder extends RecyclerView.ViewHolder{
    public static final String TAG = "BaseCoupleViewHolder";

    @BindView(R.id.conversation_name)
    TextView conName;
    @BindView(R.id.conversation_time)
    TextView conTime;
    @BindView(R.id.conversation_content)
    TextView conContent;
    @Nullable
    @BindView(R.id.account_info)
    TextView accountInfo;
    @BindView(R.id.conversation_icon)
    ImageView conIcon;
    @BindView(R.id.message_unread)
    TextView unreadTip;
    @BindView(R.id.li_rednum)
    LinearLayout li_rednum;
    @BindView(R.id.send_failed_tag)
    View sendFailedTag;
    @BindView(R.id.li_conversation_item)
    LinearLayout liConversationItem;
    @BindView(R.id.iv_no_disturb)
    ImageView ivNoDisturb;
    /**
     * Supplied by the adapter. A long press passes this holder and the row's conversation to its
     * showPop.
     */
    private final ConversationLongClickListener longClickListener;

    public BaseCoupleViewHolder(View itemView, ConversationLongClickListener longClickListener) {
        super(itemView);
        this.longClickListener = longClickListener;
        // Fills every @BindView field from itemView. If a required view is missing from the layout
        // this throws, while the @Nullable accountInfo may simply stay null.
        ButterKnife.bind(this,itemView);
    }
    public void setCommonData(Conversation data) {
        AbstractIMMessageContent AbstractIMMessageContent = data.getContent();
        AbstractIMMessage imMessage = data.getImMessage();
        String draft = data.getDraft();
        String draftContent = data.getDraftContent();
        // The marker shows only for an outgoing message whose status is send_fail. Any other case,
        // including a conversation with no message, hides it.
        if (imMessage != null&&imMessage.getDirect() == IMMessageDirect.send&& imMessage.getStatus() == IMMessageStatus.send_fail) {
            sendFailedTag.setVisibility(View.VISIBLE);
        } else {
            sendFailedTag.setVisibility(View.GONE);
        }
        XiaohuiApp app = XiaohuiApp.getApp();
        // With no-disturb on, the icon is shown and the unread badge becomes a gray circle with
        // gray text instead of a red circle with white text.
        boolean isNoDisturb = data.isNoDisturb();
        ivNoDisturb.setVisibility(isNoDisturb?View.VISIBLE:View.GONE);
        Drawable bgCircle = AppCompatResources.getDrawable(app, isNoDisturb ? R.drawable.ic_brightness_1_gray_24dp : R.drawable.ic_brightness_1_red_24dp);
        unreadTip.setBackground(bgCircle);
        unreadTip.setTextColor(app.getResources().getColor(isNoDisturb ? R.color.color_999999 : R.color.white));
        //撤回消息提示显示逻辑
        if(null!=imMessage&& IMMessageStatus.withdrawed.equals(imMessage.getStatus())){
            // For your own withdrawn message a fixed string is shown. For someone else's, the
            // message supplies its own tip, and the time shown is the withdrawal time rather than
            // the conversation time.
            if(IMMessageDirect.send.equals(imMessage.getDirect())){
                conContent.setText(Cxt.getStr(R.string.user_im_withdraw_msg_tip));
            }else{
                conContent.setText(imMessage.getWithdrawTip());
            }
            conTime.setText(imMessage.getWithdrawTimeString());
        }else{
            // When there is no last message the preview is blank, but the conversation time is
            // still shown.
            if(imMessage==null){
                conContent.setText("");
                conTime.setText(data.getTimeString());
            }else{
                if (AbstractIMMessageContent!= null) {
                    conContent.setText(AbstractIMMessageContent.getCoupleConversationText(data));
                } else {
                    // This fallback is used when the message exists but its content object is
                    // null.
                    conContent.setText(Cxt.getStr(R.string.user_im_unknown_message_type));
                }
                conTime.setText(data.getTimeString());
            }
        }
        // Holders are recycled, so without this clear the previous row's quoted messages would
        // make this row look like it has a draft.
        quoteMessages.clear();
        try {
            // The draft is read as JSON, and its "quote_list" value is turned into messages.
            // Malformed JSON is only printed, which leaves the list empty.
            if (StringUtils.isNotBlank(draft)) {
                JSONObject jsonObject = new JSONObject(draft);
                String string = jsonObject.optString("quote_list");
                ArrayList<AbstractIMMessage> abstractIMMessages = IMMsgQuoteHelper.convertQuoteMsgJsonToIMMsg(string);
                quoteMessages.addAll(abstractIMMessages);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Overrides every preview set above. A draft with only quoted messages still shows the
        // title, formatted with empty or null draftContent. The red span has a fixed end of 4, so
        // the formatted title must be at least four characters long or setSpan throws.
        if (StringUtils.isNotBlank(draftContent)||CommonUtils.isListNotEmpty(quoteMessages)){
            String draftTitle = getString(R.string.draft_title, draftContent);
            SpannableString spannableString = new SpannableString(draftTitle);
            spannableString.setSpan(new ForegroundColorSpan(CommonUtils.parseColor("#ff0000")), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            conContent.setText(spannableString);
        }
        if (data.isHasUnread()) {
            // Counts over 99 are capped. For example, 150 shows "99+" and 7 shows "7".
            unreadTip.setText(data.getUnReadNum()> 99 ? "99+" : data.getUnReadNum() + "");
            li_rednum.setVisibility(View.VISIBLE);
        } else {
            li_rednum.setVisibility(View.GONE);
        }
        itemView.setOnLongClickListener(v -> {
            onItemLongClick(data,v);
            return true;
        });
        // NoDoubleClickListener filters out rapid repeat taps. The subclass hook runs before the
        // chat opens. The badge is only hidden on screen; data's unread state is not changed here.
        itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                onItemClick(data);
                Context context = v.getContext();
                data.startChatActivity(context);
                li_rednum.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Holds the quoted messages parsed from the current row's draft. It is emptied and refilled on
     * every setCommonData.
     */
    ArrayList<AbstractIMMessage> quoteMessages = new ArrayList<>();
    /**
     * Passes this holder along so the popup can act on the exact row that was pressed.
     */
    private boolean onItemLongClick(Conversation conversation, View v){
        longClickListener.showPop(itemView.getContext(), itemView, this, conversation);
        return true;
    }

    /**
     * An empty hook for subclasses. It runs on each filtered tap, before startChatActivity.
     */
    protected void onItemClick(Conversation conversation){

    }

    /**
     * Resolves the color through the application's resources, not the item view's context.
     */
    public int getColor(int colorRes){
        return XiaohuiApp.getApp().getResources().getColor(colorRes);
    }

    @NonNull
    public final String getString(@StringRes int res){
        return XiaohuiApp.getApp().getString(res);
    }

    @NonNull
    public final String getString(@StringRes int res,Object... args){
        return XiaohuiApp.getApp().getString(res,args);
    }
}
