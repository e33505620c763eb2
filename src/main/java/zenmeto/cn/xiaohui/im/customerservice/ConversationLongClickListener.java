package zenmeto.cn.xiaohui.im.customerservice;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import zenmeto.cn.xiaohui.im.Conversation;

/** A conversation row was long-pressed: its menu (pin, read, delete) opens at the row. */
public interface ConversationLongClickListener {

    void showPop(Context context, View view, RecyclerView.ViewHolder viewHolder, Conversation conversation);
}
