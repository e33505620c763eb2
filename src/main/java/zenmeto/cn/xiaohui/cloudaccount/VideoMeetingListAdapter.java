/*
 * Adapts a list of video meetings to a RecyclerView and can add one footer row after them. The
 * footer holds an empty-state message and a button that opens the list of ended and cancelled
 * meetings. getItemCount and getItemViewType place that footer at position size when
 * showEmptyFooter is set, and onCreateViewHolder builds either the footer or an inflated meeting
 * row. onBindViewHolderSafe hands every meeting row the adapter's manage flag, listener and list
 * before filling it. Checkbox state lives in each bean's select flag, which the rows,
 * toggleAllSelectManage and getSelectList all read or write. setList swaps the data and turns
 * manage mode off.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.DensityUtils;
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.model.VideoMeetingBean;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.user.model.SkinEntity;

public class VideoMeetingListAdapter extends RecyclerAdapterSafe<RecyclerView.ViewHolder> {


    /**
     * Set only through setList; when true, getItemCount reports one extra row after the meetings.
     */
    private boolean showEmptyFooter = false;

    /**
     * The same value is also the view id of the footer's inner message layout, which is how
     * onBindViewHolderSafe finds it with getView(100).
     */
    private static final int VIEW_TYPE_FOOTER = 100; // 定义空Footer的虚拟类型


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        if (viewType == VIEW_TYPE_FOOTER) {
            // 动态创建一个空Footer视图
            return new BaseRecViewHolder(createEmptyFooterView(context));
        }
        View view = LayoutInflater.from(context).inflate(R.layout.item_videomeetinglist, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolderSafe(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Footer holders are the only BaseRecViewHolder instances built here. The message row
        // shows only when there are no meetings, and the button under it stays visible either way.
        // Example: 0 meetings with the footer gives one row, the footer, with the message shown. 3
        // meetings with the footer give rows 0 to 3, and row 3 shows only the button.
        if (viewHolder instanceof BaseRecViewHolder){
            View footerView = ((BaseRecViewHolder) viewHolder).getView(100); // 通过ID获取空Footer布局
            footerView.setVisibility( meetingList.size() == 0 ? View.VISIBLE : View.GONE);
            return;
        }
        ViewHolder holder = (ViewHolder) viewHolder;
        VideoMeetingBean bean = meetingList.get(i);
        // Holders are recycled, so manage flag, listener and list are refreshed on every bind,
        // before setData reads them.
        holder.initShowManage(this.showManage, this.selectListener, this.meetingList);
        holder.setData(bean);
    }

    /**
     * Meeting row. Its fields are filled by the generated ViewHolder_ViewBinding, and it keeps the
     * shared list so checkbox changes can be counted against it.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private boolean showManage;

        @BindView(R.id.iv_pic)
        ImageView ivPic;
        @BindView(com.yunbiaoju.online.R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_domainName)
        TextView tvDomainName;
        @BindView(R.id.tv_state)
        TextView tvState;
        @BindView(R.id.cb_select)
        CheckBox cbSelect;
        /**
         * Read once per holder, so the row icon follows the skin that is active when the holder is
         * created.
         */
        private final SkinEntity skinEntity;
        private CloudManageSelectListener selectListener;
        private List<VideoMeetingBean> meetingList;
        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            skinEntity = SkinService.getSkinEntity();
        }

        public void setData(VideoMeetingBean bean) {
            tvTitle.setText(bean.getSubject());
            tvState.setText(bean.getStateStringRes());
            // Every row gets the same skin image; nothing from the bean is used for the icon.
            Glide.with(itemView).load(skinEntity.getListCloudAccountTheme().getList_video_conference_send()).into(ivPic);

            if (TextUtils.isEmpty(bean.getRemark())) {
                tvDomainName.setText("");
            } else {
                // Remarks longer than 15 characters are cut to the first 15 plus "...". Example: a
                // 20-character remark shows 15 characters and the ellipsis, while a 15-character
                // remark shows in full.
                if (bean.getRemark().length() > 15) {
                    tvDomainName.setText(bean.getRemark().substring(0, 15) + "...");
                } else {
                    tvDomainName.setText(bean.getRemark());
                }
            }

            itemView.setOnClickListener(view -> onItemClick(bean, view));

            // The listener is removed before setChecked, so restoring a recycled row's state
            // cannot fire the listener of the previous bean and rewrite its flag or report a
            // count.
            cbSelect.setOnCheckedChangeListener(null);
            // A null select flag is treated as unchecked.
            if (bean.getSelect() != null){
                cbSelect.setChecked(bean.getSelect());
            } else {
                cbSelect.setChecked(false);
            }
            cbSelect.setVisibility(showManage ? View.VISIBLE : View.GONE);
            cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Each change writes the flag into the bean and then recounts the whole shared
                    // list. Example: with 5 meetings, 2 of them selected, checking a third reports
                    // selectCountChange(3, 5).
                    bean.setSelect(isChecked);

                    int selectCount = 0;
                    int totalCount = meetingList.size();
                    for (VideoMeetingBean item : meetingList) {
                        if (item.getSelect() != null && item.getSelect()) {
                            selectCount ++;
                        }
                    }
                    if (selectListener != null) {
                        selectListener.selectCountChange(selectCount, totalCount);
                    }
                }
            });
        }

        /**
         * Any tap on the row opens the meeting detail; the clicked view is not used.
         */
        private void onItemClick(VideoMeetingBean bean, View view) {
            startMeetingDetail(itemView, bean);
        }

        /**
         * Formats a millisecond time in the default time zone: "HH:mm" when it falls on today's
         * calendar day, otherwise "year-MM-dd", with month, day, hour and minute zero-padded to
         * two digits. Example: 9:05 today gives "09:05", and the 2nd of March on any other day
         * gives "<year>-03-02".
         */
        private String formatTime(long time) {
            Calendar instance = Calendar.getInstance();
            instance.setTime(new Date(time));
            int year = instance.get(Calendar.YEAR);
            int month = instance.get(Calendar.MONTH) + 1;
            int day = instance.get(Calendar.DAY_OF_MONTH);
            int hour = instance.get(Calendar.HOUR_OF_DAY);
            int minute = instance.get(Calendar.MINUTE);
            Calendar now = Calendar.getInstance();
            String sm = month < 10 ? "0" + month : month + "";
            String sd = day < 10 ? "0" + day : day + "";
            String sh = hour < 10 ? "0" + hour : hour + "";
            String smi = minute < 10 ? "0" + minute : minute + "";
            int currYear = now.get(Calendar.YEAR);
            int currMonth = now.get(Calendar.MONTH) + 1;
            int currDay = now.get(Calendar.DAY_OF_MONTH);
            if (year == currYear && month == currMonth && day == currDay) {
                return sh + ":" + smi;
            } else {
                return year + "-" + sm + "-" + sd;
            }
        }

        /**
         * Navigates through ARouter by path and passes the meeting id and whether the user is host
         * as extras.
         */
        private void startMeetingDetail(View view, VideoMeetingBean bean) {
            ARouter.getInstance()
                    .build("/meeting/VideoMeetingStarterDetailActivtiy")//跳转
                    .withString("meetingId", bean.getId())
                    .withBoolean("isMaster", bean.isHost())
                    .navigation();
        }

        void setShowManage(boolean showManage) {
            this.showManage = showManage;
        }

        /**
         * The list is shared by reference with the adapter, so counts taken in a row also reflect
         * flags set by toggleAllSelectManage.
         */
        public void initShowManage(boolean showManage, CloudManageSelectListener selectListener, List<VideoMeetingBean> meetingList) {
            this.showManage = showManage;
            this.selectListener = selectListener;
            this.meetingList = meetingList;
        }
    }
    /**
     * Held by reference and never copied; beans' select flags are changed in place on the caller's
     * objects.
     */
    private List<VideoMeetingBean> meetingList;

    public VideoMeetingListAdapter(List<VideoMeetingBean> meetingList) {
        this.meetingList = meetingList;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero meeting rows, but the footer row can still be added.
        int count = meetingList != null ? meetingList.size() : 0;
        if (showEmptyFooter) {
            // 如果显示Footer，则在RecyclerView总数上加1
            count++;
        }
        return count;
    }
    @Override
    public int getItemViewType(int position) {
        if (showEmptyFooter) {
            // Positions 0 to size-1 are meetings and position size is the footer, since
            // getItemCount adds exactly one row when the footer is on.
            if (position <= meetingList.size() - 1) {
                // 普通列表项
                return super.getItemViewType(position);
            }
            return VIEW_TYPE_FOOTER;
        } else {
            return super.getItemViewType(position);
        }
    }
    /**
     * Manage mode is reset so a new list starts without checkboxes. Nothing is notified here, so
     * the caller must refresh, as the fragment does with notifyDataSetChanged.
     */
    public void setList(List<VideoMeetingBean> list, boolean showEmptyFooter) {
        this.showEmptyFooter = showEmptyFooter;
        this.showManage = false;
        this.meetingList = list;
    }

    // 在适配器中创建Footer视图
    private LinearLayout createEmptyFooterView(Context context) {
        // Builds a vertical layout. On top is a centred horizontal row with a 46dp empty image and
        // message text, carrying id VIEW_TYPE_FOOTER so binding can show or hide it. Below it is a
        // full-width bold button that starts VideoMeetingStateEndListActivity.
        int fillWidth = LinearLayout.LayoutParams.MATCH_PARENT;
        int wrapContent = LinearLayout.LayoutParams.WRAP_CONTENT;

        LinearLayout.LayoutParams allFillParms = new LinearLayout.LayoutParams(fillWidth, wrapContent);

        LinearLayout mainLinear = new LinearLayout(context);
        mainLinear.setOrientation(LinearLayout.VERTICAL);
        mainLinear.setLayoutParams(allFillParms);

        LinearLayout emptyLinearLayout = new LinearLayout(context);

        int padding = DensityUtils.dp2px(context, 10);
        emptyLinearLayout.setPadding(padding, padding, padding, padding);

        emptyLinearLayout.setGravity(Gravity.CENTER);

        // Must match the id passed to getView in onBindViewHolderSafe, or the footer lookup fails.
        emptyLinearLayout.setId(VIEW_TYPE_FOOTER);

        emptyLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams  linearLayoutParams = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.gravity = Gravity.CENTER;
        linearLayoutParams.topMargin = DensityUtils.dp2px(context, 10);
        LinearLayout.LayoutParams  subButtonParms = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView emtpyTextView = new TextView(context);
        int p = DensityUtils.dp2px(context, 10);
        emtpyTextView.setCompoundDrawablePadding(DensityUtils.dp2px(context, 6));
        emtpyTextView.setPadding(p, p, p, p);
        emtpyTextView.setGravity(Gravity.CENTER);
        emtpyTextView.setTextColor(ContextCompat.getColor(context, R.color.color_6));
        emtpyTextView.setText("暂无未开始/即将开始/进行中的视频会议");

        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setImageResource(R.drawable.list_empty);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(context, 46), DensityUtils.dp2px(context, 46));

        emptyLinearLayout.addView(imageView, imageParams);
        emptyLinearLayout.addView(emtpyTextView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // 查看已结束/已取消会议的按钮
        TextView viewStateEndButton = new TextView(context);
        viewStateEndButton.setId(101);

        // The button is sized to the whole display width, not the parent's width.
        viewStateEndButton.setWidth(DensityUtils.getDisplayWidth(context));

        int subPadding = DensityUtils.dp2px(context, 10);
        viewStateEndButton.setPadding(subPadding, subPadding, subPadding, subPadding); // 设置合适的padding


        viewStateEndButton.setGravity(Gravity.CENTER);

        viewStateEndButton.getPaint().setFakeBoldText(true);

        viewStateEndButton.setTextColor(ContextCompat.getColor(context, R.color.white)); // 设置文本颜色

        viewStateEndButton.setText("查看已结束/已取消会议");
        viewStateEndButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                // Started from the parent's context, so it runs in whatever activity hosts the
                // RecyclerView.
                context.startActivity(new Intent(context, VideoMeetingStateEndListActivity.class));
            }
        });
        viewStateEndButton.setBackground(context.getDrawable(R.drawable.common_btn_backgroud));
        mainLinear.addView(emptyLinearLayout, linearLayoutParams);
        mainLinear.addView(viewStateEndButton, subButtonParms);
        return mainLinear;
    }

    /**
     * Adapter-wide manage flag, copied into each holder on bind through initShowManage.
     */
    private boolean showManage;
    private CloudManageSelectListener selectListener;

    /**
     * Flips manage mode, rebinds every row so checkboxes appear or hide, and returns the new
     * state.
     */
    public Boolean toggleShowManage() {
        showManage = !showManage;
        notifyItemRangeChanged(0, getItemCount());
        return showManage;
    }

    /**
     * Sets every item's select flag to selectAll and reports the count through callback, which
     * must not be null. The count is the list size when selecting all, otherwise 0.
     * Rows are redrawn if manage mode is on or anything changed.
     */
    public void toggleAllSelectManage(boolean showManage, boolean selectAll, CloudManageSelectListener callback) {
        this.showManage = showManage;
        // Kept as the adapter's listener, so later checkbox taps on rebound rows report to the
        // same callback.
        this.selectListener = callback;
        boolean changed = false;
        for (VideoMeetingBean item : meetingList) {
            // Only beans already selected are skipped while selecting all, so deselecting rewrites
            // every bean. Any non-empty list therefore counts as changed. Example: 3 beans all
            // selected with selectAll true leave changed false, and with showManage false no rows
            // are redrawn.
            if (item.getSelect() != null && selectAll == item.getSelect() && selectAll) {
                continue;
            }
            changed = true;
            item.setSelect(selectAll);
        }
        // After the loop every flag equals selectAll, so the count follows without recounting.
        int selectCount = selectAll ? meetingList.size() : 0;
        callback.selectCountChange(selectCount, meetingList.size());
        if (showManage || changed) {
            notifyItemRangeChanged(0, getItemCount());
        }
    }

    /**
     * Collects the ids of beans whose flag is true, in list order. The result is empty when
     * nothing is selected.
     */
    public List<String> getSelectList() {
        List<String> appList = new ArrayList<>();
        for (VideoMeetingBean item : meetingList) {
            if (item.getSelect() != null && item.getSelect()) {
                appList.add(item.getId());
            }
        }
        return appList;
    }
}
