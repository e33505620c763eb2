/*
 * Shows one chat message's text on its own screen and closes the screen when its container is
 * tapped. The text arrives as a CharSequence extra under EXTRA_CHAT_MESSAGE; if the extra is
 * missing, the TextView gets null and shows nothing.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.OnClickInScaledTouchSlopListener;

public class ChatMessageTextActivity extends BaseNeedLoginBizActivity {

    public static final String EXTRA_CHAT_MESSAGE = "CHAT_MESSAGE";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_message_text);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        CharSequence chatMessage = intent.getCharSequenceExtra(EXTRA_CHAT_MESSAGE);
        TextView msg = findViewById(R.id.msg);
        msg.setText(chatMessage);
        findViewById(R.id.chat_text_msg_container).setOnTouchListener(new OnClickInScaledTouchSlopListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


}
