/*
 * A ListView-style adapter that draws each CloudAccountItem as an icon and a label from one row
 * layout. It reuses row views through a tag-held ViewHolder and attaches the item's own click
 * listener to the row. The list is supplied by setList and read back unchanged by getList.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import zenmeto.cn.xiaohui.R;

/**
 * List适配器.
 */
public class AddCloudAdapter extends BaseAdapter {
	private Activity activity;
	private List<CloudAccountItem> cloudAccountItems;

	public AddCloudAdapter(Activity activity) {
		this.activity = activity;
	}

	public List<CloudAccountItem> getList() {
		return cloudAccountItems;
	}

	@Override
	public int getCount() {
		// An unset list counts as empty, so the adapter can be attached before setList.
		return cloudAccountItems == null ? 0 : cloudAccountItems.size();
	}

	@Override
	public CloudAccountItem getItem(int position) {
		return cloudAccountItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Rows have no stable identity, so the id is simply the position.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CloudAccountItem item = cloudAccountItems.get(position);
		ViewHolder holder = null;
		// A fresh row is inflated and its child views looked up once; recycled rows reuse the
		// holder stored in their tag.
		if (convertView == null) {
			// Inflated with a null parent, so the row layout's own layout parameters are not
			// applied against the list.
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_add_cloudaccount0, null);
			ImageView iconViewTem = (ImageView) convertView.findViewById(R.id.iv_cloudaccount_image);
			TextView labelViewTem = (TextView)convertView.findViewById(R.id.tv_cloudName);
			LinearLayout itemLayoutTem = (LinearLayout) convertView.findViewById(R.id.li_cloudaccount);
			holder = new ViewHolder(iconViewTem, labelViewTem, itemLayoutTem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.labelView.setText(item.getCloudAccountLabel());
		Glide.with(activity).load(item.getItemIconResPath()).into(holder.iconView);
		// The item's listener is set as is; a null listener leaves the row without a click
		// handler.
		holder.itemLayout.setOnClickListener(item.getOnClickListener());
		return convertView;

	}

	/**
	 * Holds the three child views of a row so that getView skips findViewById on recycled rows.
	 */
	class ViewHolder
	{
		private final ImageView iconView;
		private final TextView labelView;
		private final LinearLayout itemLayout;
		ViewHolder(ImageView iconView, TextView labelView, LinearLayout itemLayout) {
			this.iconView = iconView;
			this.labelView = labelView;
			this.itemLayout = itemLayout;
		}
	}
	public void setList(List<CloudAccountItem> cloudAccountItems) {
		this.cloudAccountItems = cloudAccountItems;
	}
}
