/*
 * Shows a list of DateBean days as cells and keeps at most one of them selected. Each bind sets a
 * cell's number and colour, draws the selected, today or plain background, and attaches a click
 * that selects the day. Selecting marks only the matching bean, records the day in the DateUtil
 * singleton and reports year, month and day to the listener. A default date set beforehand is
 * selected the first time its cell is bound. Past days are refused with a toast unless past dates
 * are allowed.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.utils.DateUtil;

public class DateAdapter extends RecyclerAdapterSafe<DateAdapter.ViewHolder> {
    private List<DateBean>      dateList;
    private DateClickListener   dateClickListener;
    /**
     * Shared DateUtil singleton. selectBean writes the chosen day into it.
     */
    DateUtil util = DateUtil.getInstance();
    private int                 defaultYear;
    private int                 defaultMonth;
    private int                 defaultDay;
    /**
     * Set by setDefault and cleared the first time the default day's cell is bound, so the default
     * is applied once and not on every rebind.
     */
    private boolean             hasPendingDefault = false;
    private boolean             canPast;


    /**
     * A year of 0 or below stores the values without arming the default, so nothing is
     * preselected. Call this before the list is first bound.
     */
    public void setDefault(int year, int month, int day) {
        defaultYear = year;
        defaultMonth = month;
        defaultDay = day;
        if (defaultYear > 0) {
            hasPendingDefault = true;
        }
    }

    public void setCanPast(boolean canPast) {
        this.canPast = canPast;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_date, null, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolderSafe(ViewHolder holder, int position) {
        DateBean dateBean = dateList.get(position);
        holder.tvNum.setText(dateBean.getDateNum() + "");
        holder.tvNum.setTextColor(dateBean.getFontColorResId());
        // Today is found by comparing year, month and day with DateUtil's current values. A
        // selected cell's background takes priority over the today background.
        boolean isToday = dateBean.getYear() == DateUtil.getInstance().getCurrentYear() && dateBean.getMonth() == DateUtil.getInstance().getCurrentMonth() && dateBean.getDateNum() == DateUtil.getInstance().getCurrentDay();
        if (dateBean.isSelect()) {
            holder.tvNum.setBackgroundResource(R.drawable.bg_dateselect);
        } else {
            holder.tvNum.setBackgroundResource(isToday ? R.drawable.bg_datetoday : R.color.white);
        }
        // Set on every bind, which replaces the listener left from the holder's previous position.
        holder.itemView.setOnClickListener(view -> onItemClick(holder, dateBean, view));
        // The flag is cleared before selectDate runs, so an expired default that selectDate
        // refuses with a toast is not tried again.
        if (hasPendingDefault && dateBean.getYear() == defaultYear && dateBean.getMonth() == defaultMonth && dateBean.getDateNum() == defaultDay) {
            hasPendingDefault = false;
            selectDate(holder, dateBean);
            // 默认日期选中后刷新该项
            holder.itemView.post(() -> refreshItem(position));
        }
    }

    private void onItemClick(ViewHolder holder, DateBean dateBean, View view) {
        selectDate(holder, dateBean);
        // Refreshes every cell, because the previously selected cell's background must also be
        // redrawn and its position is not tracked.
        notifyDataSetChanged();
    }

    private void refreshItem(int position) {
        notifyItemChanged(position);
    }

    private void selectDate(ViewHolder holder, DateBean dateBean) {
        // An expired day is refused before any state changes. No select flag, DateUtil day or
        // listener call is touched.
        if (!canPast && isExpired(dateBean)) {
            ToastUtils.showShort("不可选择过期日期");
            return;
        }
        selectBean(dateBean);
    }

    /**
     * Compares year, then month, then day against today, and today itself is not expired. For
     * example, when today is day 10 of the current month, day 9 of that month gives true and day
     * 10 gives false. Any day in an earlier month or year gives true.
     */
    private boolean isExpired(DateBean dateBean) {
        int year = DateUtil.getInstance().getCurrentYear();
        int month = DateUtil.getInstance().getCurrentMonth();
        int day = DateUtil.getInstance().getCurrentDay();
        if(year > dateBean.getYear()){
            return true;
        }
        if(year == dateBean.getYear()){
            if(month > dateBean.getMonth()){
                return true;
            }
            if(month == dateBean.getMonth()){
                return day <= dateBean.getDateNum() ? false : true;
            }
        }
        return false;
    }

    /**
     * Marks selected every bean for which equals(dateBean) holds and clears the flag on all
     * others, then records the day and notifies the listener.
     */
    private void selectBean(DateBean dateBean) {
        for (int i = 0; i < dateList.size(); i++) {
            DateBean bean = dateList.get(i);
            bean.setSelect(bean.equals(dateBean));
        }
        util.setSelectDay(dateBean.getDateNum());
        dateClickListener.DateClick(dateBean.getYear(), dateBean.getMonth(), dateBean.getDateNum());
    }

    @Override
    public int getItemCount() {
        // A list that has not been set counts as empty instead of failing.
        return null != dateList ? dateList.size() : 0;
    }

    public void setList(List<DateBean> dateList) {
        // Stores the reference as given and does not refresh. The caller must trigger a redraw
        // after replacing the list.
        this.dateList = dateList;
    }

    public void setDateClickListener(DateClickListener dateClickListener) {
        this.dateClickListener = dateClickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_num)
        TextView    tvNum;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface DateClickListener {
        void DateClick(int year, int month, int date);
    }

}
