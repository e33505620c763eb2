/*
 * Conversation entry that keeps the Context it was built with and uses it to open
 * MainSearchActivity.
 */
package zenmeto.cn.xiaohui.im.bean;

import android.content.Context;
import android.content.Intent;

import zenmeto.cn.xiaohui.im.Conversation;
import zenmeto.cn.xiaohui.im.search.MainSearchActivity;

public class SearchConversation extends Conversation {
    private Context context;

    public SearchConversation(Context context) {
        this.context = context;
    }

    public void toSearchActivity() {
        // The intent has no new-task flag, so the stored Context should be an Activity.
        Intent intent = new Intent(context, MainSearchActivity.class);
        context.startActivity(intent);
    }


}
