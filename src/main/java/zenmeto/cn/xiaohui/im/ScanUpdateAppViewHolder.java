/*
 * Binds a chat message that prompts for an app update: it shows the target avatar and makes the
 * Android text open AboutActivity from the adapter's chat activity.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.smack.ScanUpdateAppContent;
import zenmeto.cn.xiaohui.user.AboutActivity;

public class ScanUpdateAppViewHolder extends AbstractMsgViewHolder {

    private static String TAG = "ScanUpdateAppViewHolder";
    private TextView mAndroidText;

    public ScanUpdateAppViewHolder(final AbstractChatMsgAdapter adapter, View itemView) {
        super(itemView, adapter);

        mAndroidText = itemView.findViewById(R.id.tvAndroid);
    }

    @Override
    public void setData(final AbstractIMMessage message) {
        ScanUpdateAppContent scanUpdateAppContent = (ScanUpdateAppContent) message.getContent();
        setupAboutClick(scanUpdateAppContent);
        adapter.showTargetAvatar(message,itemView,targetAvatar);

    }

    /**
     * Each bind sets a new click listener that replaces the previous one; it starts AboutActivity
     * with a plain intent and no extras.
     */
    private void setupAboutClick(ScanUpdateAppContent scanUpdateAppContent) {
        mAndroidText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(adapter.chatActivity, AboutActivity.class);
                adapter.chatActivity.startActivity(intent);
            }
        });
    }


}
