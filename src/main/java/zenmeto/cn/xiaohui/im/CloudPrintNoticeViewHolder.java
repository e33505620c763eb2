/*
 * Binds an incoming cloud-print notice card: file name, formatted print time and a coloured status
 * line chosen from the content's status code. setData always treats the message as incoming and
 * shows the target avatar. No click handling is attached.
 */
package zenmeto.cn.xiaohui.im;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lc.library.R;
import com.lanvalor.xhcommonlib.utils.Cxt;

import zenmeto.cn.xiaohui.im.smack.CloudPrintNoticeContent;

public class CloudPrintNoticeViewHolder extends AbstractMsgViewHolder {

    private TextView titleText, timeText2, statusText,fileNameText;
    private ConstraintLayout printCardLayout;
    private static String TAG = "CloudPrintMsgViewHolder";
    private LinearLayout leftMsgLayout;

    public CloudPrintNoticeViewHolder(AbstractChatMsgAdapter adapter, View itemView) {
        super(itemView, adapter);
        titleText = itemView.findViewById(R.id.tvTitle);
        timeText2 = itemView.findViewById(com.yunbiaoju.online.R.id.tvTime);
        statusText = itemView.findViewById(com.yunbiaoju.online.R.id.tvStatus);
        printCardLayout = itemView.findViewById(zenmeto.cn.xiaohui.R.id.clPrint);
        leftMsgLayout = itemView.findViewById(zenmeto.cn.xiaohui.R.id.left_msg);
        fileNameText = itemView.findViewById(com.yunbiaoju.online.R.id.tvFileName);

    }

    @Override
    public void setData(AbstractIMMessage message) {
        // The content is cast without a null check; its status must be non-null, because
        // bindContent calls equals on it.
        final CloudPrintNoticeContent material = (CloudPrintNoticeContent) message.getContent();
        bindContent(material);
        adapter.showTargetAvatar(message, itemView, targetAvatar);
    }

    private void bindContent(CloudPrintNoticeContent material) {
        fileNameText.setText(material.getFileName());
        if (!TextUtils.isEmpty(material.getUpdateTime())) {
            // Uses print_time_notice rather than print_time. The value has its '-' characters
            // replaced with '/' and its last three characters removed, so a 19-character time
            // keeps 16.
            timeText2.setText(Cxt.getStr(zenmeto.cn.xiaohui.R.string.print_time_notice, material.getUpdateTime().replaceAll("-", "/").substring(0, material.getUpdateTime().length() - 3)));
        }
        // There is no "10" branch here. "20" and "50" use color_FFEE4320, and "30" and "40" use
        // color_49C372. Any other code clears the status text.
        if (material.getStatus().equals("20")) {
            statusText.setTextColor(adapter.chatActivity.getResources().getColor(zenmeto.cn.xiaohui.R.color.color_FFEE4320));
            statusText.setText(adapter.chatActivity.getText(zenmeto.cn.xiaohui.R.string.print_status_20));
        } else if (material.getStatus().equals("30")) {
            statusText.setText(adapter.chatActivity.getText(zenmeto.cn.xiaohui.R.string.print_status_30));
            statusText.setTextColor(adapter.chatActivity.getResources().getColor(zenmeto.cn.xiaohui.R.color.color_49C372));
        } else if (material.getStatus().equals("40")) {
            statusText.setText(adapter.chatActivity.getText(zenmeto.cn.xiaohui.R.string.print_status_40));
            statusText.setTextColor(adapter.chatActivity.getResources().getColor(zenmeto.cn.xiaohui.R.color.color_49C372));
        }else if (material.getStatus().equals("50")) {
            statusText.setText(adapter.chatActivity.getText(zenmeto.cn.xiaohui.R.string.print_status_50));
            statusText.setTextColor(adapter.chatActivity.getResources().getColor(zenmeto.cn.xiaohui.R.color.color_FFEE4320));
        } else {
            // Clearing the text stops a reused holder from showing the previous status; the text
            // colour is left unchanged.
            statusText.setText("");
        }
    }
}
