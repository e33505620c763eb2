/*
 * Lists screen-share sessions as RecyclerView rows and tracks which rows are checked in a manage
 * mode. Each row shows the topic, the desktop name, a status text and an icon chosen by whether
 * the user hosts the session. A tap opens the matching detail screen. The inherited loading flag
 * acts as the manage-mode switch: toggleShowManage or toggleAllSelectManage flips it and redraws
 * every row. Each bind then hands the flag, the listener and the adapter's own list to the holder.
 * Select state lives on the beans, so checkbox changes, select-all and getSelectList all read and
 * write the same objects.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.adapter.BaseCloudAdapter;
import zenmeto.cn.xiaohui.model.OnLookListBean;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.user.model.SkinEntity;

public class OnLookerListAdapter extends BaseCloudAdapter<OnLookListBean, OnLookerListAdapter.ViewHolder> {


    /**
     * Set only by toggleAllSelectManage, so rows report checkbox counts only after that has been
     * called.
     */
    private CloudManageSelectListener selectListener;

    public OnLookerListAdapter(List<OnLookListBean> accounts) {
        this.accounts = accounts;

    }

    @Override
    public OnLookerListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_onlooklist,parent,false);
        return new OnLookerListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolderSafe(OnLookerListAdapter.ViewHolder holder, int position) {
        OnLookListBean cloudAccount = this.accounts.get(position);
        // Must run before setData, because setData reads showManage for checkbox visibility. The
        // checkbox listener also counts over this same list.
        holder.initShowManage(loading, this.selectListener,this.accounts);
        holder.setData(cloudAccount);


    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows.
        return accounts != null ? accounts.size():0;
    }

    /**
     * Swaps the list reference and leaves manage mode.
     */
    public void setList(List<OnLookListBean> list) {
        this.loading = false;
        this.accounts = list;
    }

    /**
     * Returns the new mode after asking every row to rebind, so the checkboxes appear or disappear
     * together.
     */
    public Boolean toggleShowManage() {
        this.loading = !this.loading;
        notifyItemRangeChanged(0,getItemCount());
        return  this.loading;
    }



    public void toggleAllSelectManage(boolean select, boolean toggle, CloudManageSelectListener selectListener) {
        // Manage mode follows select, so the checkboxes stay shown only when select is true.
        this.loading = select;
        this.selectListener =selectListener;

        boolean changed = false;
        for (OnLookListBean cloudAccount : this.accounts) {
            // With toggle true, only beans that are null or unselected are updated. With toggle
            // false, the !toggle term clears every bean, so changed is true for any non-empty
            // list.
            if (cloudAccount.getSelect() == null || toggle != cloudAccount.getSelect() || !toggle) {
                changed = true;
                cloudAccount.setSelect(toggle);

            }
        }
        // Reported as count of size. For example, toggle true on 5 beans gives 5 of 5, and
        // toggle false gives 0 of 5. An empty list reports 0 of 0.
        int count = 0;
        if (toggle) {
            count = this.accounts.size();
        }
        selectListener.selectCountChange(count,this.accounts.size());
        // Rows are redrawn when manage mode is on or any bean changed. Turning manage mode off
        // while selecting all, on a list that is already fully selected, skips the redraw.
        if (this.loading || changed) {
            this.notifyItemRangeChanged(0, this.getItemCount());
        }
    }

    /**
     * A null select counts as unselected. Ids come back in list order.
     */
    public List<String> getSelectList() {
        List<String> selectList = new ArrayList<>();
        for (OnLookListBean cloudAccount : this.accounts) {
            if (cloudAccount.getSelect() != null && cloudAccount.getSelect()) {
                selectList.add(cloudAccount.getId());
            }
        }
        return selectList;
    }

    /**
     * Holds one row's views together with the manage state given by initShowManage. Holders are
     * reused across positions, so setData must reset everything it shows.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_looPic)
        ImageView ivLooPic;
        @BindView(com.yunbiaoju.online.R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_domainName)
        TextView tvDomainName;
        @BindView(R.id.tv_state)
        TextView tvState;
        private CloudManageSelectListener selectListener;
        private boolean showManage;
        @BindView(R.id.cb_select)
        CheckBox cbSelect;
        /**
         * Read once, when the holder is built, and used for the host and viewer icons.
         */
        private final SkinEntity skinEntity;
        /**
         * The adapter's own list, not a copy, so the count reflects checks made on other rows.
         */
        private List<OnLookListBean> beanList;


        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
            skinEntity = SkinService.getSkinEntity();
        }

        public void setData(OnLookListBean bean) {
            tvTitle.setText(bean.getSubject());
            // Status 1 shows the planned start time, and 2 and 3 show fixed texts.
            if (bean.getHost_status() == 1){
                tvState.setText(formatTime(bean.getPre_start_at()));
            }else if (bean.getHost_status() == 2){
                tvState.setText(R.string.playstate_playing);
            }else if (bean.getHost_status() == 3){
                tvState.setText(R.string.playstate_end);
            }
            // Only the image source differs: host sessions use the send icon, and other sessions
            // use the accept icon.
            if (bean.isHost()){
                Glide.with(itemView)
                        .load(skinEntity.getListCloudAccountTheme().getList_send_samescreen())
                        .into(ivLooPic);
            }else {
                Glide.with(itemView)
                        .load(skinEntity.getListCloudAccountTheme().getList_accept_samescreen())
                        .into(ivLooPic);
            }
            itemView.setOnClickListener(v -> onItemClick(bean, v));

            tvDomainName.setText(bean.getDesktop_name());
            // Detach the listener of a recycled row so setChecked does not change the previous item
            cbSelect.setOnCheckedChangeListener(null);
            if (bean.getSelect() != null) {
                cbSelect.setChecked(bean.getSelect());
            } else {
                cbSelect.setChecked(false);
            }
            cbSelect.setVisibility(showManage ? View.VISIBLE : View.GONE);

            // Writes the new state onto the bean and then recounts the whole list. For example,
            // with 2 of 5 beans checked, the listener receives (2, 5).
            cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    bean.setSelect(isChecked);
                    int allCount = beanList.size();
                    int selectCount = 0;
                    for (OnLookListBean cloudAccount : beanList){
                        if (cloudAccount.getSelect() != null && cloudAccount.getSelect()) {
                            selectCount +=1;
                        }
                    }
                    // Null until toggleAllSelectManage has passed a listener to the adapter, and
                    // skipped in that case.
                    if (selectListener != null) {
                        selectListener.selectCountChange(selectCount, allCount);
                    }
                }
            });
        }

        private void onItemClick(OnLookListBean bean, View v) {
            startDetailActivity(itemView,bean);

        }
        /**
         * Hosts open OnPlayDetailActivity and others open OnLookDetailActivity. Both get the bean
         * under "onLookItem", which OnPlayDetailActivity reads back as a Serializable.
         */
        private void startDetailActivity(View view,OnLookListBean cloudAccount) {
            if(cloudAccount.isHost()){
                Intent intent = new Intent(view.getContext(),OnPlayDetailActivity.class);
                intent.putExtra("onLookItem",cloudAccount);
                view.getContext().startActivity(intent);
            }else {

                Intent intent = new Intent(view.getContext(),OnLookDetailActivity.class);
                intent.putExtra("onLookItem",cloudAccount);
                view.getContext().startActivity(intent);
            }


        }
        /**
         * Formats an epoch-millisecond time in the device's default time zone. The parts are
         * zero-padded to two digits, so hour 9 and minute 5 give "09:05", and month 3 with day 7
         * gives "-03-07" in the date form.
         */
        private String formatTime(long lxTime) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(lxTime));
            int year = calendar.get(calendar.YEAR);  //获取年份
            int month = calendar.get(calendar.MONTH)+1;//获取月份，0表示1月份
            int day = calendar.get(calendar.DAY_OF_MONTH); //获取哪天
            int hour = calendar.get(calendar.HOUR_OF_DAY);//24小时制
            int minute = calendar.get(calendar.MINUTE); //分

            // A fresh Calendar gives the current date, which is compared with the target's date.
            calendar = Calendar.getInstance();
            int yearT = calendar.get(calendar.YEAR);  //获取年份
            int monthT = calendar.get(calendar.MONTH)+1;//获取月份，0表示1月份
            int dayT = calendar.get(calendar.DAY_OF_MONTH); //获取哪天
            String strMonth;
            if (month<10){
                strMonth = "0"+month;
            }else {
                strMonth = month+"";
            }
            String strDay;
            if (day<10){
                strDay = "0"+day;
            }else {
                strDay = day+"";
            }
            String strHour;
            if (hour<10){
                strHour = "0"+hour;
            }else {
                strHour = hour+"";
            }
            String strMinute;
            if (minute<10){
                strMinute = "0"+minute;
            }else {
                strMinute = minute+"";
            }
            // A time on today's date shows only the clock time. Any other day shows the date
            // without the time.
            if (year == yearT&&month==monthT&&day==dayT){
                return  strHour+":"+strMinute;
            }else {
                return year + "-" + strMonth + "-" + strDay;
            }
        }

        /**
         * Called on every bind, so a rebind after a mode toggle picks up the new flag.
         */
        public void initShowManage(boolean loading, CloudManageSelectListener selectListener,List<OnLookListBean> beanList) {
            this.showManage = loading;
            this.selectListener = selectListener;
           this.beanList = beanList;

        }
    }
}
