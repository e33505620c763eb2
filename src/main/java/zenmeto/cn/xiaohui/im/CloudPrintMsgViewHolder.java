/*
 * Binds a cloud-print message card, showing the left (received) or right (sent) layout according
 * to message.isLeftMsg() and hiding the other. Both bind methods fill the file name, a formatted
 * print time and a status-dependent title and icon, and attach a click handler that opens the
 * activity's print-details dialog for the same content. The received card is always clickable. The
 * sent card is clickable unless its status is "10".
 */
package zenmeto.cn.xiaohui.im;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.Cxt;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.smack.CloudPrintMessageContent;

public class CloudPrintMsgViewHolder extends AbstractMsgViewHolder {

    private LinearLayout leftMsgLayout, rightMsgLayout;
    private ConstraintLayout printCardLayout;
    private ImageView receiveIcon, receiveSourceIcon;
    private ImageView sendIcon, sendSourceIcon;
    private TextView receiveTitle, receiveContent, receiveSourceTitle;
    private TextView sendTitle, sendContent, sendSourceTitle;
    private static String TAG = "CloudPrintMsgViewHolder";

    public CloudPrintMsgViewHolder(AbstractChatMsgAdapter adapter, View itemView) {
        super(itemView, adapter);
        leftMsgLayout = itemView.findViewById(R.id.left_msg);
        printCardLayout = itemView.findViewById(R.id.clPrint);
        receiveIcon = itemView.findViewById(R.id.ivReceiveIcon);
        receiveTitle = itemView.findViewById(R.id.tvReceiveTitle);
        receiveContent = itemView.findViewById(R.id.tvReceiveContent);
        receiveSourceIcon = itemView.findViewById(R.id.ivReceiveSourceIcon);
        receiveSourceTitle = itemView.findViewById(R.id.tvReceiveSourceTitle);

        rightMsgLayout = itemView.findViewById(R.id.right_msg);
        sendIcon = itemView.findViewById(R.id.ivSendIcon);
        sendTitle = itemView.findViewById(R.id.tvSendTitle);
        sendContent = itemView.findViewById(R.id.tvSendContent);
        sendSourceIcon = itemView.findViewById(R.id.ivSendSourceIcon);
        sendSourceTitle = itemView.findViewById(R.id.tvSendSourceTitle);
    }

    @Override
    public void setData(AbstractIMMessage message) {
        // The content is cast without a null check, so a message must carry
        // CloudPrintMessageContent with non-null status for the bind methods to work.
        final CloudPrintMessageContent material = (CloudPrintMessageContent) message.getContent();
        if (message.isLeftMsg()) {
            bindReceivedContent(material);
            adapter.showTargetAvatar(message, itemView, targetAvatar);
        } else {
            bindSentContent(material);
            adapter.loadSenderAvatar(message, itemView.getContext(), userAvatar);
        }
    }


    /**
     * 绑定接收的云打印消息
     */
    private void bindReceivedContent(CloudPrintMessageContent material) {
        leftMsgLayout.setVisibility(View.VISIBLE);
        rightMsgLayout.setVisibility(View.GONE);

        receiveTitle.setText(material.getFileName());
        if (!TextUtils.isEmpty(material.getUpdateTime())) {
            // Each '-' becomes '/', which keeps the length, and the last three characters are cut
            // using the original length; a 19-character value keeps its first 16. A non-empty
            // value shorter than three characters makes substring throw.
            receiveContent.setText(Cxt.getStr(R.string.print_time, material.getUpdateTime().replaceAll("-", "/").substring(0, material.getUpdateTime().length() - 3)));
        }
        receiveSourceIcon.setImageResource(R.drawable.icon_chat_msg_source_cloud_print);
        // This default title stays only when the status matches none of the codes below; in that
        // case no icon is set in this bind.
        receiveSourceTitle.setText(Cxt.getStr(R.string.print_msg_title));
        // Each recognised status code picks one title string and one icon. "30" and "40" share the
        // success icon, and "20" and "50" share the fail icon.
        if (material.getStatus().equals("10")) {
            receiveSourceTitle.setText(adapter.chatActivity.getText(R.string.print_status_10));
            receiveIcon.setImageResource(R.drawable.icon_chat_msg_approing);
        } else if (material.getStatus().equals("20")) {
            receiveSourceTitle.setText(adapter.chatActivity.getText(R.string.print_status_20));
            receiveIcon.setImageResource(R.drawable.icon_chat_msg_approve_fail);
        } else if (material.getStatus().equals("30")) {
            receiveSourceTitle.setText(adapter.chatActivity.getText(R.string.print_status_31));
            receiveIcon.setImageResource(R.drawable.icon_chat_msg_approve_success);
        } else if (material.getStatus().equals("40")) {
            receiveSourceTitle.setText(adapter.chatActivity.getText(R.string.print_status_40));
            receiveIcon.setImageResource(R.drawable.icon_chat_msg_approve_success);
        }else if (material.getStatus().equals("50")) {
            receiveSourceTitle.setText(adapter.chatActivity.getText(R.string.print_status_50));
            receiveIcon.setImageResource(R.drawable.icon_chat_msg_approve_fail);
        }
        // The received card opens the details dialog for any status, including "10".
        printCardLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                adapter.chatActivity.showFilePrinterDetailsDialog(material);
            }
        });
    }

    /**
     * 绑定发送的云打印消息
     */
    private void bindSentContent(CloudPrintMessageContent material) {
        leftMsgLayout.setVisibility(View.GONE);
        rightMsgLayout.setVisibility(View.VISIBLE);

        sendTitle.setText(material.getFileName());
        if (!TextUtils.isEmpty(material.getUpdateTime())) {
            // Same time formatting as the received side: separators become '/' and the last three
            // characters are dropped.
            sendContent.setText(Cxt.getStr(R.string.print_time, material.getUpdateTime().replaceAll("-", "/").substring(0, material.getUpdateTime().length() - 3)));
        }
        sendSourceIcon.setImageResource(R.drawable.icon_chat_msg_source_cloud_print);
        sendSourceTitle.setText(Cxt.getStr(R.string.print_msg_title));
        // Status codes map to the same titles and icons as in bindReceivedContent.
        if (material.getStatus().equals("10")) {
            sendSourceTitle.setText(adapter.chatActivity.getText(R.string.print_status_10));
            sendIcon.setImageResource(R.drawable.icon_chat_msg_approing);
        } else if (material.getStatus().equals("20")) {
            sendSourceTitle.setText(adapter.chatActivity.getText(R.string.print_status_20));
            sendIcon.setImageResource(R.drawable.icon_chat_msg_approve_fail);
        } else if (material.getStatus().equals("30")) {
            sendSourceTitle.setText(adapter.chatActivity.getText(R.string.print_status_31));
            sendIcon.setImageResource(R.drawable.icon_chat_msg_approve_success);
        } else if (material.getStatus().equals("40")) {
            sendSourceTitle.setText(adapter.chatActivity.getText(R.string.print_status_40));
            sendIcon.setImageResource(R.drawable.icon_chat_msg_approve_success);
        }else if (material.getStatus().equals("50")) {
            sendSourceTitle.setText(adapter.chatActivity.getText(R.string.print_status_50));
            sendIcon.setImageResource(R.drawable.icon_chat_msg_approve_fail);
        }
        // A sent print with status "10" has its click handler cleared in this bind, so it cannot
        // open the detail dialog from here.
        if(!material.getStatus().equals("10")){
            rightMsgLayout.setOnClickListener(view -> {
                adapter.chatActivity.showFilePrinterDetailsDialog(material);
            });
        } else {
            rightMsgLayout.setOnClickListener(null);
        }
    }
}
