/*
 * List adapter that shows each SysEmbedment as an icon and a name, with data supplied through
 * setList. Tapping a row opens LoginingEmbedAppDesktopActivity for that embedment and finishes the
 * current activity. Rows are reused through a ViewHolder kept in each view's tag, and icons load
 * through Glide.
 */
package zenmeto.cn.xiaohui.embed;

import android.app.Activity;
import android.content.Intent;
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

public class EmbedAppAdapter extends BaseAdapter {

    public static final String EXTRA_SYS_EMBEDMENT = "sysEmbedment";
    private List<SysEmbedment> embedments;
    private Activity activity;

    public EmbedAppAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Before setList is called, or after it is given null, the count is zero and the list
        // shows no rows.
        return embedments != null ? embedments.size() : 0;
    }

    @Override
    public SysEmbedment getItem(int i) {
        return embedments.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids come from the embedment's own id, not from the position.
        return embedments.get(i).getId();
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        SysEmbedment item = embedments.get(i);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_select_embedapp, null);
            ImageView icon = convertView.findViewById(R.id.iv_embedapp);
            TextView title = convertView.findViewById(R.id.tv_embed_title);
            LinearLayout container = convertView.findViewById(R.id.li_embedapp);
            // The holder is stored in the tag only when a row is first inflated; recycled rows
            // read it back in the else branch.
            convertView.setTag(holder = new ViewHolder(icon, title, container));
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(item.getName());
        Glide.with(activity).load(item.getIcon()).into(holder.icon);
        // The listener is set on every bind, so a recycled row opens the item it now shows rather
        // than the one it first showed.
        holder.container.setOnClickListener(view -> openLoginPage(item, view));
        return convertView;
    }

    private void openLoginPage(SysEmbedment sysEmbedment, View v) {
        // The current activity's intent is reused, so its existing extras are carried along with
        // the added embedment.
        Intent intent = activity.getIntent();
        intent.setClass(activity, LoginingEmbedAppDesktopActivity.class);
        intent.putExtra(EXTRA_SYS_EMBEDMENT, sysEmbedment);
        activity.startActivity(intent);
        activity.finish();
    }

    public void setList(List<SysEmbedment> list) {
        this.embedments = list;
    }

    class ViewHolder {
        private final ImageView icon;
        private final TextView title;
        private final LinearLayout container;

        ViewHolder(ImageView icon, TextView title, LinearLayout container) {
            this.icon = icon;
            this.title = title;
            this.container = container;
        }
    }
}
