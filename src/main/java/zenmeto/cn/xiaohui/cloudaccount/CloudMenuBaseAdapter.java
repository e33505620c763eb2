/*
 * Backs an AdapterView menu of AllCloudHeadBean entries, each drawn as an icon and a label.
 * getView reuses row views through a ViewHolder kept in the view tag. It picks the icon from the
 * bean's path, with fallback drawables for the "all" and "not null" entries that depend on whether
 * the current user is public. Entries flagged empty are greyed out, and taps are forwarded as
 * positions to the listener given to setListener. The bean list is held by reference, so changes
 * to it show on the next redraw.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class CloudMenuBaseAdapter extends BaseAdapter {

    private Context context;
    private List<AllCloudHeadBean> beans;
    private final LayoutInflater inflater;

    public CloudMenuBaseAdapter(Context context, List<AllCloudHeadBean> beans) {
        this.context = context;
        this.beans = beans;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        // Values are read on every call, so a recycled row always shows the bean now at this
        // position.
        boolean isEmpty = beans.get(position).isEmpty();
        String iconPath = beans.get(position).getIconPath();
        int disPlayNameId = beans.get(position).getDisPlayNameId();
        View view;
        // A row is inflated only when there is no view to recycle. Its child lookups are cached in
        // a ViewHolder stored as the tag, and recycled views just fetch that holder back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_cloudfragment_opt, null, false);

            holder.nameText = (TextView) convertView.findViewById(R.id.tv_opt);

            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        view=convertView;
        holder.nameText.setText(disPlayNameId);

        // The current user is read for every row. Being public only selects which fallback
        // drawables apply; a usable icon path is loaded in every branch.
        boolean isPublic = UserService.getInstance().getCurrentUser().isPublic();
        if (isPublic){
            if (beans.get(position).getDisPlayNameId() == R.string.tab_name_allcloud){
                // A blank path or the literal text "null" counts as missing. For example, a path
                // of "null" on the "all" entry loads all_cloud_default here but all_cloud_origin
                // for a non-public user.
                if (StringUtils.isBlank(iconPath)||"null".equals(iconPath)){
                    Glide.with(context)
                            .load(R.drawable.all_cloud_default)
                            .into(holder.iconView);
                }else {
                    Glide.with(context).load(iconPath).into(holder.iconView);
                }

            }else if (beans.get(position).getDisPlayNameId() == R.string.tab_name_notnullcloud){

                if (StringUtils.isBlank(iconPath)||"null".equals(iconPath)){
                    Glide.with(context)
                            .load(R.drawable.allcloud_notnull_default)
                            .into(holder.iconView);
                }else {
                    Glide.with(context).load(iconPath).into(holder.iconView);
                }
            }else {
                // Entries other than "all" and "not null" have no fallback and load the path as
                // given.
                Glide.with(context).load(iconPath).into(holder.iconView);
            }
        }else {
            if (beans.get(position).getDisPlayNameId() == R.string.tab_name_allcloud){
                if (StringUtils.isBlank(iconPath)||"null".equals(iconPath)){
                    Glide.with(context)
                            .load(R.drawable.all_cloud_origin)
                            .into(holder.iconView);
                }else {
                    Glide.with(context).load(iconPath).into(holder.iconView);
                }

            }else if (beans.get(position).getDisPlayNameId() == R.string.tab_name_notnullcloud){

                if (StringUtils.isBlank(iconPath)||"null".equals(iconPath)){
                    Glide.with(context)
                            .load(R.drawable.allcloud_notnull_origin)
                            .into(holder.iconView);
                }else {
                    Glide.with(context).load(iconPath).into(holder.iconView);
                }
            }else {
                Glide.with(context).load(iconPath).into(holder.iconView);
            }
        }


        // Both branches set the filter and the text colour. A recycled view may still carry the
        // grey look of an earlier empty entry, so each must be reset.
        if (isEmpty) {
            // 空项图标置灰
            ColorMatrix matrix = new ColorMatrix();
            // Saturation 0 turns the icon to greyscale.
            matrix.setSaturation(0);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            holder.iconView.setColorFilter(filter);
            holder.nameText.setTextColor(Color.GRAY);
        } else {
            holder.iconView.clearColorFilter();
            holder.nameText.setTextColor(CommonUtils.parseColor("#666666"));
        }
        // A new listener is created on each call to capture this row's position. It replaces any
        // listener left on a recycled view.
        view.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                // The listener is read at tap time, so one set after rows are drawn still receives
                // taps.
                if(listener != null){
                    listener.onItemClick(position);
                }
            }
        });
        return view;
    }

    private OnItemClickListener listener ;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    interface OnItemClickListener {

        void onItemClick(int position);
    }

    class ViewHolder{
        public TextView nameText;
        public ImageView iconView;
    }
}
