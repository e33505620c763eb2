/*
 * Lists users by name and avatar in a RecyclerView, one row per element of a list supplied at
 * construction. The base adapter's count, type, create and bind hooks forward to local methods.
 * There is a single view type and no empty placeholder, so an empty list shows no rows. Binding
 * reads items.get(position) and loads the avatar with Glide, falling back to a default image.
 */
package zenmeto.cn.xiaohui.noticeboard.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.adapter.AbstractDiffBaseAdapter;
import zenmeto.cn.xiaohui.cof.ben.RequestPersonBean;

public class VisibleListAdapter extends AbstractDiffBaseAdapter {

    /**
     * Held as given. Changes to its elements show on the next bind, but getDataCount calls
     * items.size(), so a null list fails there.
     */
    private final List<RequestPersonBean> items;
    private final Activity activity;

    @Override
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    protected void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem(((ViewHolder)holder), position);
    }

    @Override
    protected void bindDataViewHolderWithPayloads(RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        bindItemWithPayloads(((ViewHolder) holder), position, payloads);
    }

    public VisibleListAdapter(Activity activity, List<RequestPersonBean> items) {
        this.activity = activity;
        this.items = items;
    }

    protected void bindItem(final ViewHolder holder, final int position) {
        holder.setView(position,items.get(position));
    }

    /**
     * Payloads are ignored, so a partial update rebinds both the name and the avatar.
     */
    protected void bindItemWithPayloads(final ViewHolder holder, final int position, final List payLoads) {
        bindItem(holder, position);
    }

    @Override
    protected int getDataItemViewType(int position) {
        // Always type 0, so createItemViewHolder ignores viewType and inflates the single row
        // layout.
        return 0;
    }

    protected ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.item_visible_user_list, parent, false));
    }

    @Override
    protected int getDataCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView avatar;
        TextView title;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.item_iv_avatar);
            title = (TextView) itemView.findViewById(R.id.item_tv_title);
        }

        public void setView(int pos,RequestPersonBean item){
            // A null element leaves the row untouched, so a recycled holder keeps the name and
            // avatar it showed before.
            if(item == null){
                return;
            }
            title.setText(item.getUserName());
            // default_avatar is shown while the image loads and whenever the load fails.
            RequestOptions options = RequestOptions
                    .placeholderOf(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar);
            Glide.with(activity).load(item.getImageUrl()).apply(options).into(avatar);
        }

    }

}
