/*
 * Holds the TextView with id tv_search from the item view, found once when the holder is built.
 */
package zenmeto.cn.xiaohui.im.groupseach;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import zenmeto.cn.xiaohui.R;

public class SearchImgTitleItemHolder extends RecyclerView.ViewHolder {
    public TextView titleView;

    public SearchImgTitleItemHolder(View itemView) {
        super(itemView);
        titleView=(TextView)itemView.findViewById(R.id.tv_search);
    }
}
