/*
 * Fills help rows with an icon loaded through Glide, plus a title and description taken from each
 * CloudHelpBean. When a detail listener is set, each row carries its bean as the view tag, so the
 * one shared listener can tell which entry was tapped.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder;
import com.lanvalor.xhcommonlib.widget.BaseRecyclerAdapter;

import java.util.List;

import zenmeto.cn.xiaohui.R;

public class CloudHelpAdapter extends BaseRecyclerAdapter<CloudHelpBean> {

    public CloudHelpAdapter(Context context, List<CloudHelpBean> datum) {
        super(context, R.layout.item_cloud_help, datum);
    }

    private NoDoubleClickListener detailClickListener;

    public void setDetailClickListener(NoDoubleClickListener detailClickListener) {
        this.detailClickListener = detailClickListener;
    }

    @Override
    public void onBindViewHolderSafe(@NonNull BaseRecViewHolder holder, int position) {
        CloudHelpBean bean = getItem(position);
        // Glide is bound to the row view, so the load follows that view's lifecycle.
        Glide.with(holder.itemView)
                .load(bean.icon)
                .into(holder.getImageView(R.id.iv_icon));

        holder.setTextView(com.yunbiaoju.online.R.id.tv_title, bean.title);
        holder.setTextView(R.id.tv_des, bean.description);
        // Without a listener, rows get neither tag nor click handler. A listener set later reaches
        // only rows bound after that point.
        if (detailClickListener != null) {
            holder.itemView.setTag(bean);
            holder.itemView.setOnClickListener(detailClickListener);
        }
    }

}
