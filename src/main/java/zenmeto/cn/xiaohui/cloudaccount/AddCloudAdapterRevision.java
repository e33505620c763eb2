/*
 * A RecyclerView adapter that shows CloudAccountItem entries as icon-and-label rows. It keeps the
 * caller's list reference rather than a copy, so the owning activity can add or remove entries and
 * then call notifyDataSetChanged. Each row's click goes through a NoDoubleClickListener wrapper to
 * the item's listener, when one is set.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.List;

import zenmeto.cn.xiaohui.R;

public class AddCloudAdapterRevision extends RecyclerAdapterSafe<AddCloudAdapterRevision.AddCloudHolderRevision> {
	private Activity activity;
	private List<CloudAccountItem> cloudAccountItems;

	public AddCloudAdapterRevision(Activity activity) {
		this.activity = activity;
	}

	public void setList(List<CloudAccountItem> cloudAccountItems) {
		this.cloudAccountItems = cloudAccountItems;
	}

	public List<CloudAccountItem> getList() {
		return cloudAccountItems;
	}

	@NonNull @Override
	public AddCloudHolderRevision onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// Inflated against the parent without attaching, so the parent's layout parameters apply
		// and RecyclerView adds the view itself.
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_cloudaccount0, parent, false);
		return new AddCloudHolderRevision(itemView);
	}

	@Override public void onBindViewHolderSafe(@NonNull AddCloudAdapterRevision.AddCloudHolderRevision holder, final int position) {
		final CloudAccountItem item = cloudAccountItems.get(position);
		holder.labelView.setText(item.getCloudAccountLabel());
		Glide.with(activity).load(item.getItemIconResPath()).into(holder.iconView);
		// The item's listener is looked up at click time and skipped when null, so entries without
		// an action are harmless to tap.
		holder.itemLayout.setOnClickListener(new NoDoubleClickListener() {
			@Override public void noDoubleClick(View v) {
				View.OnClickListener listener = item.getOnClickListener();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
	}

	@Override public int getItemCount() {
		// An unset list counts as empty.
		return cloudAccountItems == null? 0 : cloudAccountItems.size();
	}

	/**
	 * Looks up the icon, label and row container once per created view, for reuse on every bind.
	 */
	public class AddCloudHolderRevision extends RecyclerView.ViewHolder
	{
		private final ImageView iconView;
		private final TextView labelView;
		private final LinearLayout itemLayout;
		public AddCloudHolderRevision(@NonNull View v) {
			super(v);
			iconView = (ImageView) v.findViewById(R.id.iv_cloudaccount_image);
			labelView = (TextView)v.findViewById(R.id.tv_cloudName);
			itemLayout = (LinearLayout) v.findViewById(R.id.li_cloudaccount);
		}
	}
}
