package zenmeto.cn.xiaohui.upcoming;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.List;

import me.jessyan.art.utils.ArtUtils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.SystemTimeService;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;
import zenmeto.cn.xiaohui.widget.DateFormatUtils;

public class UpcomingTaskAdapter extends RecyclerAdapterSafe<RecyclerView.ViewHolder> {

    /**
     * Controls whether finished tasks are shown. It is copied from sectionExpanded on each section
     * click and read by every task row in bindVisibility.
     */
    private boolean expanded;
    /**
     * Flipped by section clicks. It starts false, so finished tasks start hidden.
     */
    private boolean sectionExpanded;
    private ItemHandleListener listener;
    private Context context;
    /**
     * IM user name of the logged-in user, read once in the constructor. getCurrentUserState
     * matches task participants against it.
     */
    private final String currentImUser;
    /**
     * Layout ids double as view type values, so getItemViewType and onCreateViewHolder share one
     * set of constants.
     */
    private final static int sectionLayout = R.layout.upcoming_layout_section;
    private final static int taskLayout = R.layout.item_upcoming_task;
    private final static int noMoreLayout = R.layout.upcoming_layout_nomore;

    /**
     * Count set by the caller and passed to each section holder's setData.
     */
    private int num;

    /**
     * Held by reference, not copied. It is also handed to the listener on check clicks.
     */
    private List<Object> items;

    public UpcomingTaskAdapter(Context context, ItemHandleListener listener) {
        this.context = context;
        this.listener = listener;
        // Requires a logged-in user at construction, because getCurrentUser() is dereferenced
        // directly.
        currentImUser = UserService.getInstance().getCurrentUser().getImUser();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();

        // Any type other than the footer or section layout gets a task holder.
        if (viewType == noMoreLayout) {
            View noMoreView = LayoutInflater.from(context).inflate(R.layout.upcoming_layout_nomore, parent, false);
            return new NoMoreViewHolder(noMoreView);
        } else if (viewType == sectionLayout) {
            View sectionView = LayoutInflater.from(context).inflate(R.layout.upcoming_layout_section, parent, false);
            return new SectionViewHolder(sectionView);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_upcoming_task, parent, false);
            return new UpcomingTaskViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolderSafe(RecyclerView.ViewHolder holder, int position) {

        Object item = items.get(position);
        int type = holder.getItemViewType();
        // Only task and section rows are bound, so NoMore rows keep their inflated content. The
        // casts rely on getItemViewType having classified this same position.
        switch (type) {
            case taskLayout:

                UpcomingTaskViewHolder tvh = (UpcomingTaskViewHolder) holder;
                tvh.setData((UpcomingTaskBean) item);

                break;
            case sectionLayout:
                SectionViewHolder svh = (SectionViewHolder) holder;
                svh.setData((Section) item, num);

                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list, as before setList is called, gives an empty view.
        return items != null ? items.size() : 0;
    }

    /**
     * Sends no change notification, so sections see the new count only on their next bind.
     */
    public void setNum(int num) {
        this.num = num;
    }

    @Override
    public int getItemViewType(int position) {
        // Classification goes by class, NoMore first and then Section; any other element is
        // treated as a task and cast to UpcomingTaskBean when bound.
        if (isNoMore(position)) {
            return noMoreLayout;
        }
        if (isSection(position)) return sectionLayout;
        return taskLayout;
    }

    private boolean isNoMore(int position) {
        Object obj = items.get(position);
        return obj instanceof NoMore;
    }

    private boolean isSection(int position) {
        Object obj = items.get(position);
        return obj instanceof Section;
    }

    public boolean getIsExpand() {
        return expanded;
    }

    class UpcomingTaskViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cb_check)
        CheckBox cbCheck;
        @BindView(com.yunbiaoju.online.R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_stoptime)
        TextView tvStopTime;
        @BindView(R.id.tv_outtime)
        TextView tvOuttime;
        @BindView(R.id.tv_allocate)
        TextView tvAllocate;
        @BindView(R.id.tv_startTime)
        TextView tvStartTime;
        @BindView(R.id.tv_finishprogress)
        TextView tvFinishprogress;
        @BindView(R.id.tv_company_name)
        TextView tvCompanyName;
        @BindView(R.id.left_view)
        View leftView;
        @BindView(R.id.rl_main)
        RelativeLayout rlMain;
        @BindView(R.id.ll_right)
        LinearLayout ll_right;
        @BindView(R.id.ll_forward)
        LinearLayout llForward;
        @BindView(R.id.ll_delete)
        LinearLayout llDelete;
        @BindView(R.id.iv_delete)
        ImageView ivDelete;
        @BindView(com.yunbiaoju.online.R.id.tv_delete)
        TextView tvDelete;

        public UpcomingTaskViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            ivDelete.setImageResource(R.drawable.upcoming_right_undo);
            tvDelete.setText(R.string.msg_to_upcoming);
            llDelete.setBackgroundColor(itemView.getResources().getColor(R.color.color_a4bdfc));
        }

        private void bindVisibility(UpcomingTaskBean data) {
            // While collapsed, finished tasks are set GONE but stay in the list at their position.
            // Item clicks are wired here as well.
            if (!expanded && data.getStatus() == 2) {
                itemView.setVisibility(View.GONE);
            } else {
                itemView.setVisibility(View.VISIBLE);
            }
            bindItemClick(data);
        }

        private void bindDeleteClick(UpcomingTaskBean data) {
            llDelete.setOnClickListener(v -> {
                onDeleteClick(data, v);
            });
        }

        private void onDeleteClick(UpcomingTaskBean data, View v) {
            if (data.isCurrent() && listener != null)
                listener.addTaskWithTodo(data);
        }

        private void bindForwardClick(UpcomingTaskBean data) {
            llForward.setOnClickListener(v -> {
                onForwardClick(data, v);
            });
        }

        private void onForwardClick(UpcomingTaskBean data, View v) {
            if (data.isCurrent() && listener != null)
                listener.forwardUpcoming(data);
        }

        private void bindItemClick(UpcomingTaskBean data) {
            rlMain.setOnClickListener(v -> onItemClick(data, v));
        }

        private void onItemClick(UpcomingTaskBean data, View v) {
            if (listener != null) {
                listener.itemClicked(data);
            }
        }

        private void bindTitle(UpcomingTaskBean data) {
            tvTitle.setText(data.getTaskContent());
        }

        private void bindAllocate(UpcomingTaskBean data) {
            int searchType = data.getSearchType();
            List<UpcomingTaskBean.TaskPeopleBean> users = data.getUsers();
            String assignerName = getAssignerName(users);
            //输出任务信息，根据类型判断
            if (searchType == 1) {
                tvAllocate.setText(R.string.my_sendtask);
            } else if (searchType == 2) {
                // Names longer than six characters are cut, e.g. a nine-character name keeps its
                // first six characters followed by "...".
                if (StringUtils.isNotBlank(assignerName) && assignerName.length() > 6) {
                    assignerName = assignerName.substring(0, 6) + "...";
                }
                tvAllocate.setText(itemView.getContext().getString(R.string.task_allocater_withname, assignerName));
                // State 1 counts as unfinished and any other value as finished.
                int state = getCurrentUserState(users);
                if (state == 1) {
                    tvFinishprogress.setSelected(false);
                    cbCheck.setChecked(false);
                } else {//已完成
                    tvFinishprogress.setSelected(true);
                    cbCheck.setChecked(true);
                }

            } else { //carbon
                if (StringUtils.isNotBlank(assignerName) && assignerName.length() > 6) {
                    assignerName = assignerName.substring(0, 6) + "...";
                }
                tvAllocate.setText(itemView.getContext().getString(R.string.task_carbons_withname, assignerName));
            }
        }

        private void bindCheck(UpcomingTaskBean data) {
            // Runs after bindAllocate in setData, so this status-based value replaces the checkbox
            // state set there.
            cbCheck.setChecked(data.getStatus() == 2);
            cbCheck.setOnClickListener(v -> {
                onCheckClick(data, v);
            });
        }

        private void onCheckClick(UpcomingTaskBean data, View v) {
            if (listener != null)
                listener.itemCheck(data, items);
        }

        private void bindOutTime(UpcomingTaskBean data) {
            // Status 1 rows show a red overdue note only when a deadline exists (non-zero) and the
            // SystemTimeService time is past it. Rows with any other status keep the field visible
            // but empty, in blue.
            if (data.getStatus() == 1) {//待办中的
                //如果超时
                long currentTime = SystemTimeService.getInstance().getAppccSystemTime();
                if (data.getStopTime() != 0 && currentTime > data.getStopTime()) {
                    tvOuttime.setVisibility(View.VISIBLE);
                    String desc = TimeFormatUtil.getOutTime(data.getStopTime());
                    tvOuttime.setText(itemView.getContext().getString(R.string.outime_format_title, desc));
                    tvOuttime.setTextColor(itemView.getResources().getColor(R.color.color_ee4320));
                } else {
                    tvOuttime.setVisibility(View.GONE);
                }

            } else {
                tvOuttime.setVisibility(View.VISIBLE);
                tvOuttime.setText("");
                tvOuttime.setTextColor(itemView.getResources().getColor(R.color.color_4178ff));
            }
        }

        private void bindFinishProgress(UpcomingTaskBean data) {
            tvFinishprogress.setText(data.getFinishProgress() + " 已完成");
        }

        private void bindStartTime(UpcomingTaskBean data) {
            // Creation time is shown as month, day, hour and minute.
            tvStartTime.setText(DateFormatUtils.long2Str(data.getCreatedTime(), "MM月dd号 HH:mm"));
        }

        private void bindStopTime(UpcomingTaskBean data) {
            String desc = StringUtils.longToDateStr(data.getStopTime());
            // Branches are checked in order: finished tasks keep neutral styling even when
            // overdue, a zero deadline shows the "unknown" text, a deadline at or before now gets
            // the red style, and a later one gets blue.
            if (data.getStatus() == 2) {
                applyStopTimeStyle(R.drawable.clock_black, R.drawable.upcoming_f5f5f5_radius_12dp_selecter, R.color.color_333333);

            } else if (data.getStopTime() == 0) {
                desc = itemView.getResources().getString(R.string.task_stoptime_notkwon);
                applyStopTimeStyle(R.drawable.clock_black, R.drawable.upcoming_f5f5f5_radius_12dp_selecter, R.color.color_333333);
            } else if (data.getStopTime() <= System.currentTimeMillis()) {
                applyStopTimeStyle(R.drawable.clock_white, R.drawable.upcoming_ee4320_radius_12dp_selecter, R.color.white);
            } else {
                applyStopTimeStyle(R.drawable.clock_blue, R.drawable.upcoming_f5f5f5_radius_12dp_selecter, R.color.color_4178ff);
            }
            tvStopTime.setText(desc);
        }

        private void applyStopTimeStyle(int clock_svg, int bg, int textColor) {
            Drawable drawable = itemView.getContext().getDrawable(clock_svg);
            // setCompoundDrawables draws with the drawable's own bounds, so they are first set to
            // its minimum size; otherwise the icon would have no size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvStopTime.setCompoundDrawables(drawable, null, null, null);
            // The 5dp gap between the icon and the text is converted to pixels for this context.
            tvStopTime.setCompoundDrawablePadding(ArtUtils.dip2px(context, 5));
            tvStopTime.setBackgroundResource(bg);
            tvStopTime.setTextColor(itemView.getResources().getColor(textColor));
        }

        private void bindCompanyName(UpcomingTaskBean data) {
            // Resets the selected state on every bind, since the view may be recycled from another
            // row.
            tvCompanyName.setSelected(false);
            tvCompanyName.setText(data.getChatServerName());
        }

        private void bindLeftColor(UpcomingTaskBean data) {
            if (data.getStatus() == 2) {
                leftView.setBackgroundColor(context.getResources().getColor(R.color.color_dddddd));
            } else {
                leftView.setBackgroundColor(context.getResources().getColor(R.color.color_d2dfff));
            }
        }

        public void setData(UpcomingTaskBean data) {
            bindVisibility(data);
            bindDeleteClick(data);
            bindForwardClick(data);
            bindTitle(data);
            bindAllocate(data);
            bindCheck(data);
            bindOutTime(data);
            bindFinishProgress(data);
            bindStartTime(data);
            bindStopTime(data);
            bindCompanyName(data);
            bindLeftColor(data);
        }

        private int getCurrentUserState(List<UpcomingTaskBean.TaskPeopleBean> users) {
            // A missing participant list, or no entry for currentImUser, counts as state 1. For
            // example, with users [A state 1, current user state 2] the loop returns 2.
            if (users == null || users.size() == 0)
                return 1;
            for (UpcomingTaskBean.TaskPeopleBean taskPeopleBean : users) {
                if (currentImUser.equals(taskPeopleBean.getImUserName())) {
                    return taskPeopleBean.getState();
                }
            }
            return 1;
        }
    }

    /**
     * Returns the nickname of the first participant marked as assigner, or "" when the list is
     * null, empty or has no assigner.
     */
    private String getAssignerName(List<UpcomingTaskBean.TaskPeopleBean> users) {
        if (users == null || users.size() == 0)
            return "";
        for (int i = 0; i < users.size(); i++) {
            UpcomingTaskBean.TaskPeopleBean taskPeopleBean = users.get(i);
            if (taskPeopleBean.isAssigner()) {
                return taskPeopleBean.getNickName();
            }
        }
        return "";
    }

    public void setList(List<Object> items) {
        // Stores the list without notifying the RecyclerView; the caller must trigger a refresh.
        this.items = items;
    }

    /**
     * 分组条目
     */
    class SectionViewHolder extends RecyclerView.ViewHolder {


        @BindView(R.id.text_section)
        TextView sectionTextView;
        @BindView(R.id.toggle_button_section)
        ToggleButton sectionToggleButton;
        @BindView(R.id.ll_section)
        LinearLayout rlSection;

        public SectionViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }

        public void setData(Section data, int taskNum) {
            bindToggle(data);
            bindClick(data);
        }

        private void bindToggle(Section data) {
            sectionToggleButton.setChecked(data.selected);
            // The toggle only mirrors data.selected. Making it unclickable leaves taps to
            // rlSection, so the state changes in one place.
            sectionToggleButton.setClickable(false);

        }

        private void bindClick(Section data) {
            rlSection.setOnClickListener(v -> {
                onSectionClick(data, v);
            });
        }

        private void onSectionClick(Section data, View v) {
            // One adapter-wide flag serves every section, so a click flips the shared flag rather
            // than that section's own selected value. For example, after header A opens it, a
            // click on header B closes it.
            if (sectionExpanded) {
                sectionExpanded = false;
            } else {
                sectionExpanded = true;
            }
            data.selected = sectionExpanded;
            expanded = sectionExpanded;
            // Nothing here notifies the RecyclerView, so finished rows appear or disappear only
            // once the rows are bound again.
            if (listener != null)
                listener.onSectionStateChanged();
        }
    }

    /**
     * Footer holder with no bound views and no data.
     */
    class NoMoreViewHolder extends RecyclerView.ViewHolder {


        public NoMoreViewHolder(View itemView) {
            super(itemView);

        }

    }
}
