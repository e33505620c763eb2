/*
 * Shows one to-do task in full: its text, deadline, reminder offset, the cc names, a progress list
 * of participants, a grid of everyone involved and the task log. The task and a hideEdit flag
 * arrive as Intent extras; onCreate reads them first, then sets up the toolbar, builds the three
 * adapters, attaches the participant callbacks, and fills every view from taskBean. Participant
 * actions (toggle finished, send reminder) call UpcomingTaskService, and on success fetch the task
 * again, swap it into taskBean and repaint through refreshViews. Editing hands the same bean to
 * AddUpcomingTaskActivity and closes this screen.
 */
package zenmeto.cn.xiaohui.upcoming;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.widget.CustomGridView;
import zenmeto.cn.xiaohui.widget.DateFormatUtils;
import zenmeto.cn.xiaohui.widget.LimitHeightRecycleview;

public class UpcomingTaskDetailActivity extends BaseNeedLoginBizActivity {
    @BindView(R.id.iv_left)
    ImageView ivLeft;
    @BindView(R.id.tvRight)
    TextView tvRight;
    @BindView(com.yunbiaoju.online.R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.lrv_allocate_people)
    LimitHeightRecycleview lrvAllocatePeople;
    @BindView(R.id.gv_see_people)
    CustomGridView gvSeePeople;
    @BindView(R.id.rv_tasklog)
    RecyclerView rvTasklog;
    @BindView(R.id.ll_toobar)
    LinearLayout llToobar;
    @BindView(R.id.conTitle)
    TextView tvTitle;
    @BindView(R.id.tv_progress_head)
    TextView tvProgressHead;
    @BindView(R.id.tv_stoptime)
    TextView tvStoptime;
    @BindView(R.id.tv_notifytime)
    TextView tvNotifytime;
    @BindView(R.id.tv_chaosong)
    TextView tvChaosong;
    @BindView(R.id.tv_permission)
    TextView tvPermission;
    @BindView(R.id.tv_tasklog)
    TextView tvTasklog;
    private boolean hideEdit; //隐藏编辑按钮

    /**
     * Labels read "N before the deadline" for 5, 15 and 30 minutes, 1 and 12 hours and 1 day; each
     * index matches the same index in timeOffsets, so both arrays must stay the same length and
     * order.
     */
    private String[] timeLabels = {"截止前五分钟","截止前十五分钟","截止前三十分钟","截止前一小时","截止前十二小时","截止前一天"};

    /**
     * Millisecond gaps between reminder and deadline, e.g. 15*60*1000 = 900000 for the second
     * label; int arithmetic is widened to long per element and the largest, 86400000, fits in an
     * int.
     */
    private long[] timeOffsets = {
            5*60*1000,
            15*60*1000,
            30*60*1000,
            1*60*60*1000,
            12*60*60*1000,
            24*60*60*1000
    };

    private UpcomingTaskBean taskBean;
    private TaskAllocatePeopleDeatailAdapter allocateAdapter;
    private TaskDetailGridAdapter gridAdapter;
    private TaskLogAdapter logAdapter;

    @OnClick({R.id.tvRight, com.yunbiaoju.online.R.id.toolbar_back})
    public void onClicks(View view) {
        // Leaving for the editor also finishes this screen, so backing out of the editor does not
        // return to a detail view showing the old data.
        switch (view.getId()) {
            case com.yunbiaoju.online.R.id.toolbar_back:
                finish();
                break;
            case R.id.tvRight:
                Intent intent = new Intent(this, AddUpcomingTaskActivity.class);
                intent.putExtra("upcomingTaskBean", taskBean);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: taskBean and hideEdit must be read before updateRightButton checks them,
        // and the adapters must exist before listeners are attached and before refreshViews fills
        // them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail);
        parseIntent();
        initViews();
        initAdapters();
        setupAdapterListeners();
        refreshViews();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        // With no Intent, taskBean stays null; updateRightButton then leaves the button as laid
        // out and refreshViews returns without filling anything.
        if (intent != null) {
            taskBean = (UpcomingTaskBean) intent.getSerializableExtra("upcomingTaskBean");
            hideEdit = intent.getBooleanExtra("hideEdit",false);
        }
    }

    private void initViews() {
        applyIconLayout();
        setTitleText();
        updateRightButton();
        applyToolbarColor();
    }

    private void applyToolbarColor(){
        llToobar.setBackgroundColor(CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor()));
    }

    private void setTitleText(){
        tvTitle.setText(R.string.uptask_detail);
    }

    private void applyIconLayout(){
        ivLeft.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void updateRightButton(){
        if(taskBean != null){
            // Example: hideEdit false and searchType 1 shows the edit button, while searchType 2
            // or 3, or hideEdit true, hides it; the text is set either way.
            if (!hideEdit && taskBean.getSearchType() != 3 && taskBean.getSearchType() != 2) {
                tvRight.setVisibility(View.VISIBLE);
            }else {
                tvRight.setVisibility(View.GONE);
            }
            tvRight.setText(R.string.uptask_edit);
        }
    }

    private void setupAdapterListeners(){
        allocateAdapter.setOnItemClickListener(new TaskAllocatePeopleDeatailAdapter.OnItemClickListener() {
            @Override
            public void setFinish(UpcomingTaskBean.TaskPeopleBean taskPeopleBean) {
                String assignmentId;
                // Same id choice as sendNotify: the task's own id unless blank, then assignmentId.
                if(StringUtils.isBlank(taskBean.getId())){
                    assignmentId = taskBean.getAssignmentId();
                }else {
                    assignmentId = taskBean.getId();
                }
                int state = taskPeopleBean.getState();
                int status;
                // Flips the participant: state 1 sends status 2, any other state sends status 1;
                // on success the task is fetched again and the screen repainted.
                if(state == 1){
                    status = 2;
                }else {
                    status = 1;
                }
                UpcomingTaskService.getInstance()
                        .setStatus(assignmentId,null,status, null,()->reloadTask(assignmentId),this::onStatusError);
            }

            private void reloadTask(String assignmentId){
                UpcomingTaskService.getInstance().getOneUpcomingTask(assignmentId,null,null,new UpcomingTaskService.GetOneTaskSucListener() {
                    @Override
                    public void callback(UpcomingTaskBean upcomingTaskBean) {
                            // Replaces the whole task with the server copy, so refreshViews
                            // redraws all sections from it rather than patching one row.
                            taskBean = upcomingTaskBean;
                            refreshViews();
                            allocateAdapter.notifyDataSetChanged();
                    }
                },this::onTaskLoadError);
            }

            private void onTaskLoadError(int code,String mag){
                handleBizError(code, mag);
            }

            private void onStatusError(int code,String mag){
                handleBizError(code, mag);
            }

            @Override
            public void sendNotify(UpcomingTaskBean.TaskPeopleBean taskPeopleBean) {
                String assignmentId;
                if(StringUtils.isBlank(taskBean.getId())){
                    assignmentId = taskBean.getAssignmentId();
                }else {
                    assignmentId = taskBean.getId();
                }
                // The reminder targets only this participant's account; on success a toast is
                // shown and the task is reloaded so the new log entry appears.
                String assigner = taskPeopleBean.getImUserName();
                UpcomingTaskService.getInstance().remindAssignment(assignmentId,null,assigner,null,
                        ()->onNotifySent(assignmentId),
                        this::onNotifyError);
            }

            private void onNotifySent(String assignmentId){
                displayToast(getString(R.string.send_task_notify_suc));
                UpcomingTaskService.getInstance()
                        .getOneUpcomingTask(assignmentId,null,null, upcomingTaskBean -> onTaskReloaded(upcomingTaskBean), this::onReloadError);
            }

            private void onTaskReloaded(UpcomingTaskBean taskBean){
                    // The parameter shadows the activity field, so the outer instance is named to
                    // store the reloaded task.
                    UpcomingTaskDetailActivity.this.taskBean = taskBean;
                    refreshViews();
                    logAdapter.notifyDataSetChanged();
            }

            private void onReloadError(int code,String msg){
                handleBizError(code, msg);
            }

            private void onNotifyError(int code,String msg){
                handleBizError(code, msg);
            }
        });

    }

    private void initAdapters() {
        initAllocateList();
        initGridView();
        initLogList();
    }

    private void initGridView(){
        gridAdapter = new TaskDetailGridAdapter(this);
        // Three columns for the grid of all people linked to the task.
        gvSeePeople.setNumColumns(3);
        gvSeePeople.setAdapter(gridAdapter);
    }
    private void initLogList(){
        rvTasklog.setLayoutManager(new LinearLayoutManager(this));
        logAdapter = new TaskLogAdapter();
        rvTasklog.setAdapter(logAdapter);
    }

    private void initAllocateList() {
        lrvAllocatePeople.setLayoutManager(new LinearLayoutManager(this));
        allocateAdapter = new TaskAllocatePeopleDeatailAdapter();
        lrvAllocatePeople.setAdapter(allocateAdapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(this,R.drawable.recycleview_divider);
        // The custom divider is used only when the drawable resolves; otherwise the decoration
        // keeps its default divider.
        if(drawable != null){
            dividerItemDecoration.setDrawable(drawable);
        }
        lrvAllocatePeople.addItemDecoration(dividerItemDecoration);
    }

    //填充任务内容
    private void fillContent(){
        tvContent.setText(taskBean.getTaskContent());
    }
    private void refreshViews() {
        if (taskBean == null) return;
        //抄送人
        List<UpcomingTaskBean.TaskPeopleBean> cabons = taskBean.getCabons();
        // Names are joined with a full-width comma; after the fourth name the loop appends the
        // total and stops, e.g. five people A..E give "A，B，C，D等5人", and exactly four give
        // "A，B，C，D等4人". No cc list shows 无 ("none").
        if (cabons != null && !CommonUtils.isListEmpty(taskBean.getCabons())) {
            StringBuffer bufferPle = new StringBuffer();
            for (int i = 0; i < taskBean.getCabons().size(); i++) {
                if (i != 0) {
                    bufferPle.append("，");
                }
                UpcomingTaskBean.TaskPeopleBean taskPeopleBean = taskBean.getCabons().get(i);
                bufferPle.append(taskPeopleBean.getNickName());
                if (i> 2){
                    bufferPle.append("等");
                    bufferPle.append(taskBean.getCabons().size());
                    bufferPle.append("人");
                    break;
                }
            }
            tvChaosong.setText(bufferPle);
        } else {
            tvChaosong.setText("无");
        }
        fillContent();
        //任务时限
        String timeL = calcRemindLabel(taskBean.getNotifyTime(),taskBean.getStopTime());
        tvNotifytime.setText(timeL);

        //截止时间
        if (taskBean.getStopTime() != 0) {
            tvStoptime.setText(DateFormatUtils.long2StrWithWeek(taskBean.getStopTime()));
        } else {
            tvStoptime.setText(R.string.task_stoptime_notkwon);
        }
        //填充列表
        List<UpcomingTaskBean.TaskPeopleBean> taskPeopleBeans = taskBean.getUsers();
        // A separate copy of all participants, receivers included, which the cc list and watchers
        // are appended to for the grid; the progress list gets its own filtered list instead.
        List<UpcomingTaskBean.TaskPeopleBean> allocateBeans = new ArrayList<>();
        allocateBeans.addAll(taskPeopleBeans);
        List<UpcomingTaskBean.TaskPeopleBean> allocatePeople = filterNonAssigners(taskPeopleBeans);//过滤掉接收人
        allocateAdapter.setList(allocatePeople);
        // The remind action is offered only for searchType 1 or 3 on a task flagged current.
        boolean showSendNotify = (taskBean.getSearchType() == 3 || taskBean.getSearchType() == 1) && taskBean.isCurrent();
        allocateAdapter.sendNotifyVisible(showSendNotify);
        allocateAdapter.notifyDataSetChanged();
        List<UpcomingTaskBean.TaskPeopleBean> watchers = taskBean.getWatchers();
        if (cabons != null) allocateBeans.addAll(cabons);
        if (watchers != null) allocateBeans.addAll(watchers);
        gridAdapter.setList(allocateBeans);
        gridAdapter.notifyDataSetChanged();
        logAdapter.setList(taskBean.getLogs());
        logAdapter.notifyDataSetChanged();
    }

    /**
     * 计算任务提醒时限
     * @param notifyTime 任务提醒时间
     * @param stopTime 任务截止时间
     * @return 时间段标签
     */
    private String calcRemindLabel(long notifyTime, long stopTime){
        // Either time being 0 means no reminder set, and any gap not equal to a listed offset also
        // yields an empty label; e.g. stop 10000000 and notify 9100000 give 900000, the
        // fifteen-minute label.
        if(notifyTime == 0 || stopTime == 0) return "";
        long timeOff = stopTime - notifyTime;
        for(int i=0;i<timeOffsets.length;i++){
            if(timeOff == timeOffsets[i]){
                return timeLabels[i];
            }
        }
        return "";
    }
    /**
     * Builds a new list in the original order holding only people whose assigner flag is false,
     * leaving the task's own users list untouched.
     */
    private List<UpcomingTaskBean.TaskPeopleBean> filterNonAssigners(List<UpcomingTaskBean.TaskPeopleBean> taskPeopleBeans){
        List<UpcomingTaskBean.TaskPeopleBean> allocatePeople = new ArrayList<>();
        for(int j=0;j<taskPeopleBeans.size();j++){
            UpcomingTaskBean.TaskPeopleBean tb = taskPeopleBeans.get(j);
            if(!tb.isAssigner()){
                allocatePeople.add(tb);
            }
        }
        return allocatePeople;
    }
}
