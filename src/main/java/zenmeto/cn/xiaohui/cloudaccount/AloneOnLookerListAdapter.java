/*
 * Shows on-look sessions in a RecyclerView. Tapping a row returns that session's desktop name, id
 * and subject to the hosting activity as RESULT_OK and closes the activity. Each row's state text
 * comes from the host status. Each row's icon comes from the current skin, with one image for
 * sessions the user hosts and another for the rest. The skin is read once in the constructor.
 * setList swaps the backing list without notifying the adapter.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.model.OnLookListBean;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.user.model.SkinEntity;

public class AloneOnLookerListAdapter extends RecyclerAdapterSafe<AloneOnLookerListAdapter.ViewHolder> {
    private List<OnLookListBean> items;
    /**
     * Captured at construction, so a skin change made afterwards does not reach the row icons
     * until a new adapter is built.
     */
    private final SkinEntity skinEntity;
    public AloneOnLookerListAdapter(List<OnLookListBean> items) {
        this.items = items;
        this.skinEntity = SkinService.getSkinEntity();
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_onlooklist, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolderSafe(@NonNull ViewHolder holder, int position){
        OnLookListBean item = items.get(position);
        holder.tvTitle.setText(item.getSubject());
        // Both branches set the state text in the same way; only the icon loaded differs between
        // hosted and other sessions.
        if(item.isHost()) {
            // Status 1 shows the pre-start time, 2 shows playing and 3 shows ended. Any other
            // value leaves the text untouched, so a recycled row keeps the state from its earlier
            // item.
            if(item.getHost_status()==1) {
                holder.tvState.setText(formatPreStartTime(item.getPre_start_at()));
            }else if(item.getHost_status()==2) {
                holder.tvState.setText(R.string.playstate_playing);
            }else if(item.getHost_status()==3) {
                holder.tvState.setText(R.string.playstate_end);
            }
            Glide.with(holder.itemView.getContext()).load(skinEntity.getListCloudAccountTheme().getList_send_samescreen()).into(holder.ivLooPic);
        }else {
            if(item.getHost_status()==1) {
                holder.tvState.setText(formatPreStartTime(item.getPre_start_at()));
            }else if(item.getHost_status()==2) {
                holder.tvState.setText(R.string.playstate_playing);
            }else if(item.getHost_status()==3) {
                holder.tvState.setText(R.string.playstate_end);
            }
            Glide.with(holder.itemView.getContext()).load(skinEntity.getListCloudAccountTheme().getList_accept_samescreen()).into(holder.ivLooPic);
        }
        // The listener captures this position's item, so the result returned matches the row that
        // was tapped even after the holder is reused.
        holder.itemView.setOnClickListener(new NoDoubleClickListener(){
            @Override
            public void noDoubleClick(View view) {
                returnSelectedBean(holder.itemView, item);
            };
        });

    }

    /**
     * The row's context must be an Activity, or the cast throws ClassCastException. The result is
     * set before finish so that it is delivered to the caller.
     */
    private void returnSelectedBean(View container, OnLookListBean onLookListBean) {
        Intent data = new Intent();
        data.putExtra("desktopName", onLookListBean.getDesktop_name());
        data.putExtra("businessId", onLookListBean.getId());
        data.putExtra("topic", onLookListBean.getSubject());
        ((Activity) container.getContext()).setResult(Activity.RESULT_OK, data);
        ((Activity)container.getContext()).finish();
    }

    /**
     * Same calendar day shows hour:minute, otherwise year-month-day with a 1-based month, all
     * unpadded. Calendar.HOUR_OF_DAY is 0–23, so 15:05 today shows "15:5".
     */
    private String formatPreStartTime(long preStart) {
        // preStart is read as epoch milliseconds, and both calendars use the device's default time
        // zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(preStart));

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        Calendar today =Calendar.getInstance();
        int curYear = today.get(Calendar.YEAR);
        int curMonth = today.get(Calendar.MONTH) + 1;
        int curDay = today.get(Calendar.DAY_OF_MONTH);

        // Only year, month and day are compared, so any time later today, even in the evening,
        // still shows as hour:minute.
        if (year == curYear && month == curMonth && day == curDay)
            return calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);
        else
            return year + "-" + month + "-" + day;
    }



    @Override
    public int getItemCount() {
        // A null list yields zero rows rather than throwing, so onBindViewHolderSafe is never
        // reached.
        return items != null? items.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_looPic)
        ImageView ivLooPic;
        @BindView(com.yunbiaoju.online.R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_domainName)
        TextView tvDomainName;
        @BindView(R.id.tv_state)
        TextView tvState;


        /**
         * ButterKnife.bind fills the four annotated fields from the row view through the matching
         * ViewBinding class.
         */
        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Does not call notifyDataSetChanged; the caller must do that for the new list to appear.
     */
    public void setList(List<OnLookListBean> items) {
        this.items =  items;
    }
}
