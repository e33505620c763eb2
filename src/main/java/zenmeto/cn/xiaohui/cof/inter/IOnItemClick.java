package zenmeto.cn.xiaohui.cof.inter;

import android.view.View;

import zenmeto.cn.xiaohui.cof.ben.MainMessageBean;
import zenmeto.cn.xiaohui.cof.ben.NoticeMessageBean;

/**
 * Item clicks of the notice board lists: which item, which control (type) and its data, and a
 * click on a comment under a notice.
 */
public interface IOnItemClick<T> {
    void onItemClick(int position, int type, T data);

    void onItemClickWithView(int position, int type, View view, T data);

    void onCommentItemClick(View view, int position, int type, MainMessageBean mainMessageBean,
                            NoticeMessageBean noticeMessageBean);
}
