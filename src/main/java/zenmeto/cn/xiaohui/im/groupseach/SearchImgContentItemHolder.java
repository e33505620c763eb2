/*
 * Holds the ImageView with id iv_search from the item view, found once when the holder is built.
 */
package zenmeto.cn.xiaohui.im.groupseach;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import zenmeto.cn.xiaohui.R;

public class SearchImgContentItemHolder extends RecyclerView.ViewHolder {
    public ImageView searchImage;

    public SearchImgContentItemHolder(View itemView) {
        super(itemView);
        searchImage = (ImageView) itemView.findViewById(R.id.iv_search);
    }
}
