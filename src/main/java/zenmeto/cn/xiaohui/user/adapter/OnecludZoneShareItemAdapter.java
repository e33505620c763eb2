package zenmeto.cn.xiaohui.user.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder;
import com.lanvalor.xhcommonlib.widget.BaseRecyclerAdapter;

import java.io.Serializable;
import java.util.List;

import zenmeto.cn.xiaohui.R;

/**
 * The share targets of a share dialog: an icon above its name each. The item's type tells the
 * dialog's callback which target was picked.
 */
public class OnecludZoneShareItemAdapter extends BaseRecyclerAdapter<OnecludZoneShareItemAdapter.ShareItem> {

    public OnecludZoneShareItemAdapter(Context context, List<ShareItem> list) {
        super(context, R.layout.item_share_type, list);
    }

    @Override
    public void onBindViewHolderSafe(@NonNull BaseRecViewHolder holder, int position) {
        ShareItem item = getItem(position);
        holder.getImageView(R.id.iv_share_icon).setImageResource(item.icon);
        holder.setTextView(R.id.tv_share_name, item.name);
    }

    public static class ShareItem implements Serializable {
        public int icon;
        public String name;
        public int type;

        public ShareItem(int icon, String name, int type) {
            this.icon = icon;
            this.name = name;
            this.type = type;
        }
    }
}
