package zenmeto.cn.xiaohui.im;

import android.content.Context;
import android.view.View;

import zenmeto.cn.xiaohui.im.adapter.SearchMsgRecordAdapter;

/**
 * The message rows of one conversation's search detail screen. A tap first tells the screen
 * (which hides the keyboard), then opens the chat at the message like the search list does.
 * The screen also says whether it searches the assistant conversation; rows show the assistant's
 * title by themselves, so the flag is only kept.
 */
public class SearchMsgRecordDetailAdapter extends SearchMsgRecordAdapter {
    private ItemClickListener detailClickListener;
    private boolean fromXiaoHuiAssistant;

    public interface ItemClickListener {
        void callBack();
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.detailClickListener = listener;
    }

    public void setFromXiaoHuiAssistant(boolean fromXiaoHuiAssistant) {
        this.fromXiaoHuiAssistant = fromXiaoHuiAssistant;
    }

    @Override
    protected void onItemClick(AbstractIMMessage msg, Context context, String targetAtDomain, View v) {
        if (detailClickListener != null) {
            detailClickListener.callBack();
        }
        super.onItemClick(msg, context, targetAtDomain, v);
    }

    /** A failed sender lookup keeps the avatar or name already shown. */
    static void onAvatarLookupFailed(int code, String msg) {
    }

    static void onNicknameLookupFailed(int code, String msg) {
    }
}
