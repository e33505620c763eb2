/*
 * Binds a withdrawn message as a one-line tip. For text this user sent, the tip depends on how
 * long ago the withdrawal happened: within five minutes it carries a clickable span that puts the
 * original text back into the chat input, and after that it is the plain withdraw tip. Other sent
 * messages get the plain tip; received messages show the tip text stored on the message.
 */
package zenmeto.cn.xiaohui.im;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.utils.Log;

import java.util.Date;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.utils.SystemTimeService;

public class WithdrawMsgViewHolder extends RecyclerView.ViewHolder {
    private static String logTag = "WithdrawedMsgViewHolder";
    private final AbstractChatMsgAdapter adapter  ;
    private final View tipView;
    private final TextView tipText;
    TextView timeText;
    ConstraintLayout timeLayout;
    public WithdrawMsgViewHolder(AbstractChatMsgAdapter adapter,View view) {
        super(view);
        tipView = view.findViewById(R.id.chat_tip_view);
        tipText = view.findViewById(R.id.chat_tip);
        timeText = view.findViewById(R.id.chat_msg_time);
        timeLayout = view.findViewById(R.id.chat_msg_time_view);
        this.adapter = adapter;
    }

    public void setData(AbstractIMMessage iMMessageLocal) {
        // Made visible first because a recycled row may have been hidden by the missing-time
        // branch.
        tipView.setVisibility(View.VISIBLE);
        final AbstractChatActivity chatActivity = adapter.chatActivity;
        String withdrawTip = iMMessageLocal.getWithdrawTip();
        if (IMMessageDirect.send.equals(iMMessageLocal.getDirect())) {
            final AbstractIMMessageContent messageContent = iMMessageLocal.getContent();
            if (messageContent instanceof IMTextContent) {
                Date withdrawTime = iMMessageLocal.getWithdrawTime();
                if(withdrawTime!=null){
                    // 60 × 5000 ms is 300,000 ms, five minutes; e.g. a withdrawal 200,000 ms
                    // before the app's system time is within the limit and gets the editable tip.
                    boolean exceedLimit5Min = SystemTimeService.getInstance().getAppccSystemTime() - withdrawTime.getTime() > (60 * 5000L);
                    if(exceedLimit5Min){
                        tipText.setText(R.string.user_im_withdraw_msg_tip);
                    }else{
                        String withdrawed = chatActivity.getString(R.string.user_im_withdraw_msg_edit_tip);
                        String clickAble = chatActivity.getString(R.string.user_im_withdraw_msg_edit_again);
                        Spannable spannable = Spannable.Factory.getInstance().newSpannable(withdrawed);
                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                Log.d(logTag,"link clicked");
                                IMTextContent textContent = (IMTextContent) messageContent;
                                chatActivity.seInputText(textContent.getText());
                            }
                        };
                        // The span covers the last occurrence of the edit-again phrase inside the
                        // full tip, so only that phrase responds to taps; LinkMovementMethod is
                        // what delivers taps to the span.
                        spannable.setSpan(clickableSpan,withdrawed.lastIndexOf(clickAble),withdrawed.lastIndexOf(clickAble)+clickAble.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tipText.setText(spannable);
                        tipText.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }else{
                    // Without a withdrawal time the age cannot be judged, so the tip is hidden.
                    tipView.setVisibility(View.GONE);
                    Log.e(logTag,"withdrawed message without withdraw time");
                }

                // Returning here keeps the generic tip below from replacing the text-message
                // result.
                return;
            }
           tipText.setText(R.string.user_im_withdraw_msg_tip);
        } else {
            // Received messages use the tip carried by the message itself.
            tipText.setText(withdrawTip);

        }

    }
}
