/*
 * Screen for the router path /im/conversation. It takes its login requirement from its base
 * activity and, in onCreate, only inflates the conversation container layout.
 */
package zenmeto.cn.xiaohui.im;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

@Route(path = "/im/conversation")
public class ConversationActivity extends BaseNeedLoginBizActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_container);
    }
}
