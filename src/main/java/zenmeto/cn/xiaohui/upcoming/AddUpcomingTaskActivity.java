/*
 * Screen for creating or editing a to-do assignment, covering the task text, a deadline, a
 * reminder time and three people lists: assignees, carbon copies and watchers. If an
 * UpcomingTaskBean arrives under the "upcomingTaskBean" extra, onCreate switches to edit mode and
 * fillTaskData copies its people, deadline and reminder into the fields; otherwise the form starts
 * empty. Each people row opens a picker through pickPeople with a request code and a filter built
 * from the other two lists, and onActivityResult rebuilds the matching list and its display names.
 * A deadline must be set before a reminder can be chosen, and submitTask validates the form before
 * calling UpcomingTaskService's add or edit method.
 */
package zenmeto.cn.xiaohui.upcoming;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareByXiaohuiContactActivity;
import zenmeto.cn.xiaohui.im.Conversation;
import zenmeto.cn.xiaohui.im.SelectOriginContactPeopleActivity;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.upcoming.dialog.NotifyChooseTimeDialog;
import zenmeto.cn.xiaohui.upcoming.widget.TaskDatePicker;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.widget.DateFormatUtils;

/** 待办子任务设置 —— 添加 & 编辑公用 */
public class AddUpcomingTaskActivity extends BaseNeedLoginBizActivity {
    
    @BindView(R.id.ll_toobar)LinearLayout llToobar;
    @BindView(com.yunbiaoju.online.R.id.toolbar_back)LinearLayout toolbarBack;//返回
    @BindView(R.id.tvLeft)TextView tvLeft;
    @BindView(R.id.conTitle)
    TextView conTitle;
    @BindView(R.id.tvRight)TextView tvRight;
    @BindView(R.id.et_task_content)
    EditText etTaskContent;
    @BindView(R.id.tv_allocate)
    TextView tvAllocate;
    @BindView(R.id.tv_stoptime)
    TextView tvStoptime;
    @BindView(R.id.tv_notifytime)
    TextView tvNotifytime;
    @BindView(R.id.tv_chaosong)
    TextView tvChaosong;
    @BindView(R.id.tv_seepeople)
    TextView tvSeepeople;
    @BindView(R.id.iv_left)
    ImageView ivLeft;

    private View rootView;
    /**
     * Null unless the activity was started with a task to edit; its presence alone sets editMode
     * in onCreate.
     */
    private UpcomingTaskBean task;//待编辑的任务数据
    private boolean editMode;

    /**
     * Millisecond timestamp. 0 means no deadline, which blocks choosing a reminder, and
     * setStopTime also clears the reminder when it resets the deadline to 0.
     */
    private long stopTime;//截止时间
    /**
     * Absolute reminder timestamp, kept as stopTime minus one of notifyOffsets, or 0 when unset.
     */
    private long notifyTime;//提醒时间
    private String notifyLabel;//提醒标签

    /**
     * Labels shown in NotifyChooseTimeDialog. Index i matches notifyOffsets[i], and lookups in
     * both directions depend on the two arrays keeping the same length and order.
     */
    private String[]notifyOptions = {"提前五分钟","提前十五分钟","提前三十分钟","提前一小时","提前十二小时","提前一天"};//提醒时间备选
    /**
     * Milliseconds before the deadline. For example, 300000 is five minutes and 86400000 is one
     * day.
     */
    private long[]notifyOffsets = {300000, 900000, 1800000, 3600000, 43200000, 86400000};

    /**
     * These lists hold IM user names, not nicknames. They are sent joined by commas and passed to
     * the picker as default selections.
     */
    private List<String>allocateList = new ArrayList<>();//任务执行人list
    private List<String>carbonCopyList = new ArrayList<>();//抄送人list
    private List<String>watchList = new ArrayList<>();//查看人list
    /**
     * Assignees whose state is 2 in the loaded task. It is filled only in edit mode and read by
     * hasRemovedFinishedPeople before an edit is sent.
     */
    private List<String>finishedList = new ArrayList<>();//已完成任务人list
    private HashSet<String> selectedSet = new HashSet<>();

    /**
     * Nicknames joined with "、", with the current user shown as "我". refreshSeePeopleText
     * concatenates all three name strings.
     */
    private String allocateNames = "";//执行人昵称
    private String carbonCopyNames = "";//抄送人昵称
    private String watchNames = "";//查看人昵称

    /**
     * Shared scratch list, cleared and refilled before each picker launch so that a person already
     * holding one role is excluded from the other two.
     */
    private List<String> filterList = new ArrayList<>();//不能重复选择同一人，过滤该list


    @OnClick(value = {com.yunbiaoju.online.R.id.toolbar_back, R.id.tvLeft,
            R.id.tvRight,
            R.id.tv_stoptime,//设置截止时间
            R.id.tv_allocate,//设置执行人
            R.id.tv_chaosong,//设置抄送人
            R.id.tv_notifytime,//设置任务提醒时间
            R.id.tv_seepeople//设置查看人
    })
    public void onClicks(View view) {
        switch (view.getId()) {
            case R.id.tvRight://发送
                submitTask();
                break;
            case R.id.tv_stoptime://任务截止时间
                showStopTimePicker(this, tvStoptime);
                break;
            case R.id.tv_allocate://选择任务执行人
                // Assignees cannot be picked from people who are already copied or watching.
                filterList.clear();
                filterList.addAll(carbonCopyList);
                filterList.addAll(watchList);
                pickPeople(296, filterList, allocateList);
                break;
            case R.id.tv_chaosong://抄送人
                if(StringUtils.isBlank(tvAllocate.getText().toString())){
                    displayToast(R.string.please_choose_finishtask_people);
                    return;
                }
                filterList.clear();
                filterList.addAll(allocateList);
                filterList.addAll(watchList);
                pickPeople(305, filterList, carbonCopyList);
                break;
            case R.id.tv_notifytime://任务提醒时间
                if(0 == stopTime){
                    displayToast(getString(R.string.please_settask_stoptime));
                    return;
                }
                // The dialog reports the chosen index and label to onNotifyTimeChosen, which uses
                // only the label.
                new NotifyChooseTimeDialog(Arrays.asList(notifyOptions), this::onNotifyTimeChosen)
                        .show(getSupportFragmentManager(), "");
                break;
            case R.id.tv_seepeople://查看人
                if(StringUtils.isBlank(tvAllocate.getText().toString())){
                    displayToast(R.string.please_choose_finishtask_people);
                    return;
                }
                filterList.clear();
                filterList.addAll(allocateList);
                filterList.addAll(carbonCopyList);
                pickPeople(306, filterList, watchList);
                break;
            case com.yunbiaoju.online.R.id.toolbar_back:
            case R.id.tvLeft://取消
                finish();
                break;
        }
    }

    /** 点击提交按钮时向服务器发送任务数据 */
    private void submitTask(){
        // Checks run in order: nonblank content of at most 1000 characters, a shown assignee, then
        // at most 100 people in each list. The first failing check shows a toast and returns
        // without calling the service.
        String taskContent = etTaskContent.getText().toString();
        if(StringUtils.isBlank(taskContent)){
            displayToast(getString(R.string.task_content_notnull));
            return;
        }
        if(taskContent.length() > 1000){
            displayToast(getString(R.string.uptask_contentout_num_hint));
            return;
        }
        if(StringUtils.isBlank(tvAllocate.getText().toString())){
            displayToast(R.string.please_choose_finishtask_people);
            return;
        }
        if(null != allocateList && allocateList.size() > 100){
            displayToast(getString(R.string.allocate_people_out_hint));
            return;
        }
        if(null != carbonCopyList && carbonCopyList.size() > 100){
            displayToast(getString(R.string.carbons_people_out_hint));
            return;
        }
        if(null != watchList && watchList.size() > 100){
            displayToast(getString(R.string.watch_people_out_hint));
            return;
        }
        // Add mode sends the deadline and reminder as they are, and either may still be 0.
        if(!editMode){//add
            UpcomingTaskService.getInstance().addAssignment(
                    taskContent,//任务内容
                    stopTime,//截止时间
                    notifyTime,//提醒时间
                    joinImUserNames(allocateList),//执行人
                    joinImUserNames(carbonCopyList),//抄送人
                    joinImUserNames(watchList),//查看人
                    this::onAddSucceeded,
                    this:: handleBizError
            );
        }else{//edit
            // An edit is refused if any assignee who already finished is missing from the current
            // assignee list.
            if(hasRemovedFinishedPeople()){
                displayToast(getString(R.string.alreadyfinish_task_people_notchange));
                return;
            }
            UpcomingTaskService.getInstance().editAssignment(
                    StringUtils.isBlank(task.getId()) ? task.getAssignmentId() : task.getId(),//待办事项id
                    taskContent,//任务内容
                    stopTime,//截止时间
                    notifyTime,//提醒时间
                    joinImUserNames(allocateList),//执行人
                    joinImUserNames(carbonCopyList),//抄送人
                    joinImUserNames(watchList),//查看人
                    this::onUpdateSucceeded,
                    this:: handleBizError
            );
        }
    }

    /** 发布新任务后的回调 */
    private void onAddSucceeded(){
        displayToast(R.string.add_upcoming_task_suc);
        // The caller receives RESULT_OK with the starting intent. The edit path finishes without
        // setting a result.
        setResult(RESULT_OK, getIntent());
        finish();
    }

    /** 编辑任务 回调 */
    private void onUpdateSucceeded(){
        displayToast(R.string.update_upcomingtask_suc);
        finish();
    }

    /** 如果此人已完成任务，要从执行者中去除，则不能校验过 */
    private boolean hasRemovedFinishedPeople(){
        // Counts how many finished people appear in allocateList. If each is still present once,
        // count equals finishedList.size() and the method returns false. For example, finished
        // [a,b] with assignees [a,c] gives a count of 1, not 2, so it returns true.
        int count = 0;
        for(String inS : allocateList){
            for(String rh : finishedList){
                if(TextUtils.equals(inS, rh)){
                    count++;
                }
            }
        }
        return count != finishedList.size() ? true : false;
    }

    /** 将成员imusername列表用逗号拼接 */
    private String joinImUserNames(List<String> joinList){
        // Prefixes each name with a comma and then removes the first comma, so ["a","b"] becomes
        // "a,b". A null or empty list gives "".
        String str = "";
        if(null == joinList || joinList.size() == 0){
            return "";
        }
        for(String userName : joinList){
            str += "," + userName;
        }
        return str.replaceFirst(",","");
    }


    /** 选择任务提醒时间 */
    private void onNotifyTimeChosen(int pos, String notifyLabel){
        // The position is ignored and the offset is found again from the label.
        applyNotifyLabel(notifyLabel);
    }

    /** 改变提醒时间标签选择 */
    private void applyNotifyLabel(String label){
        // Finds the label's index in notifyOptions, where the last match wins and an unknown label
        // keeps index 0, then sets notifyTime to stopTime minus that offset. For example, index 3
        // with a stopTime of 10,000,000 gives 10,000,000 - 3,600,000 = 6,400,000. A blank label
        // falls back to the first option.
        int num = 0;
        notifyLabel = "";
        notifyLabel = label;
        for(int i = 0; i < notifyOptions.length; i++){
            if(TextUtils.equals(notifyOptions[i], label)){
                num = i;
            }
        }
        notifyTime = stopTime - notifyOffsets[num];
        if(StringUtils.isBlank(notifyLabel)){
            notifyLabel = notifyOptions[0];
            notifyTime = stopTime - notifyOffsets[0];
        }
        tvNotifytime.setText(notifyLabel);
    }

    /** 选人 */
    private void pickPeople(int requestCode, List<String>filterList, List<String> defaultSelect) {
        // Public accounts go to a different contact screen that receives no filter or default
        // selection. onActivityResult reads the "list" extra the same way for both screens.
        if(UserService.getInstance().getCurrentUser().isPublic()) {
            startActivityForResult(new Intent(this, ShareByXiaohuiContactActivity.class), requestCode);
        } else {
            Intent i = new Intent(this, SelectOriginContactPeopleActivity.class);
            i.putExtra("isFromAddTask", true);
            // Intent extras need a Serializable value, so the lists are passed through that cast.
            i.putExtra("filterList", (Serializable) filterList);
            i.putExtra("default_select", (Serializable)defaultSelect);
            startActivityForResult(i, requestCode);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_add_upcoming_task, null,false);
        setContentView(rootView);
        task = (UpcomingTaskBean)getIntent().getSerializableExtra("upcomingTaskBean");
        if(null != task){
            editMode = true;
        }
        // Runs after editMode is decided, because the title, the data fill and the text colors all
        // depend on it.
        initViews();

    }

    private void initViews(){
        toolbarBack.setVisibility(View.VISIBLE);
        ivLeft.setVisibility(View.VISIBLE);
        // Gives the back icon wrap-content size inside the toolbar's LinearLayout.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        ivLeft.setLayoutParams(layoutParams);
        tvLeft.setVisibility(View.GONE);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(R.string.send);
        if(editMode){
            conTitle.setText(R.string.edit_upcoming_task);
            fillTaskData();
        }else{
            conTitle.setText(R.string.add_new_task);
        }
        // The title bar color comes from the current skin's setting.
        llToobar.setBackgroundColor(CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor()));
        applyTextColors();

    }

    /** 设置文字颜色 编辑状态为灰色*/
    private void applyTextColors(){
        // In edit mode every setting row is grey (999999); otherwise the rows use the darker
        // 333333.
        if(editMode){
            tvAllocate.setTextColor(getResources().getColor(R.color.color_999999));
            tvStoptime.setTextColor(getResources().getColor(R.color.color_999999));
            tvNotifytime.setTextColor(getResources().getColor(R.color.color_999999));
            tvChaosong.setTextColor(getResources().getColor(R.color.color_999999));
            tvSeepeople.setTextColor(getResources().getColor(R.color.color_999999));
        }else{
            tvAllocate.setTextColor(getResources().getColor(R.color.color_333333));
            tvStoptime.setTextColor(getResources().getColor(R.color.color_333333));
            tvNotifytime.setTextColor(getResources().getColor(R.color.color_333333));
            tvChaosong.setTextColor(getResources().getColor(R.color.color_333333));
            tvSeepeople.setTextColor(getResources().getColor(R.color.color_333333));

        }
    }

    /** 一次填充页面所有元素UI */
    private void fillTaskData(){
        etTaskContent.setText(task.getTaskContent());
        // Places the cursor after the loaded text.
        etTaskContent.setSelection(task.getTaskContent().length());
        List<UpcomingTaskBean.TaskPeopleBean> usersList = task.getUsers();
        List<UpcomingTaskBean.TaskPeopleBean> cabonsList = task.getCabons();
        List<UpcomingTaskBean.TaskPeopleBean> watchersList = task.getWatchers();
        long stopT = task.getStopTime();
        long notifyT = task.getNotifyTime();

        // collectPeopleNames fills allocateList and finishedList and returns names that include
        // assigner entries. The assignee row instead shows joinAssigneeNicknames, which skips
        // assigners, with a count one less than usersList's size.
        allocateNames = collectPeopleNames(usersList, allocateList, finishedList);//执行人显示
        String showAllocateNames = joinAssigneeNicknames(usersList);//任务执行者名字
        carbonCopyNames = collectPeopleNames(cabonsList, carbonCopyList, null);//抄送
        watchNames = collectPeopleNames(watchersList, watchList, null);//查看人显示
        String formatAllocate = summarizeNames(usersList.size() - 1, showAllocateNames);
        tvAllocate.setText(formatAllocate);//显示三个人
        String formatCarbons = summarizeNames(cabonsList.size(), carbonCopyNames);
        tvChaosong.setText(formatCarbons);//显示抄送人
        refreshSeePeopleText();//查看人
        // A zero deadline leaves the deadline row text as the layout set it.
        if(0 != stopT){
            tvStoptime.setText(DateFormatUtils.long2Str(stopT, true));
        }
        // The reminder label is recovered from the stored offset. An offset that matches no entry
        // shows an empty label.
        String notifyLabelText = notifyLabelForOffset(stopT - notifyT);
        tvNotifytime.setText(notifyLabelText);

        stopTime = stopT;
        notifyTime = notifyT;
    }

    private String joinAssigneeNicknames(List<UpcomingTaskBean.TaskPeopleBean>usersList){
        // Nicknames of non-assigner entries, joined with "、". Unlike collectPeopleNames, it never
        // substitutes "我" for the current user.
        if(null == usersList || usersList.size() == 0){
            return "";
        }
        String str = "";
        for(int i = 0; i < usersList.size(); i++){
            UpcomingTaskBean.TaskPeopleBean user = usersList.get(i);
            String nick = user.getNickName();
            boolean isAssign = user.isAssigner();
            if(!isAssign){
                str += "、" + nick;
            }
        }
        return str.replaceFirst("、","");
    }

    /** 获取提醒时间标签 */
    private String notifyLabelForOffset(long offset){
        // Exact match only, so any offset outside notifyOffsets maps to "".
        for(int i = 0; i < notifyOffsets.length; i++){
            if(offset == notifyOffsets[i]){
                return notifyOptions[i];
            }
        }
        return "";
    }

    /** 解析人员列表：收集非分配者的imusername，已完成任务的执行人另存，
     *  并拼接所有人的昵称（当前用户显示为“我”）
     */
    private String collectPeopleNames(List<UpcomingTaskBean. TaskPeopleBean>confList,
                                      List<String> allocateList, List<String> finishedList){
        // Null or empty input returns "" and leaves the target list untouched. Otherwise the
        // target is cleared first, while finishedList is only appended to.
        if(null == confList || confList.size() == 0){
            return "";
        }
        allocateList.clear();
        String str = "";
        for(int i = 0; i < confList.size(); i++){
            UpcomingTaskBean.TaskPeopleBean user = confList.get(i);
            String imName = user.getImUserName();
            String nick = user.getNickName();
            boolean isAssign = user.isAssigner();
            int state = user.getState();
            // A non-assigner entry with state 2 counts as finished. Passing null for finishedList
            // skips this step for copies and watchers.
            if((null != finishedList) && !isAssign && (state == 2)){
                finishedList.add(imName);
            }
            if(!isAssign){
                allocateList.add(imName);
            }

            // The current user is matched by IM name and shown as "我".
            if(imName.equals(UserService.getInstance().getCurrentUser().getImUser())) {
                str += "、" + "我";
            } else {
                str += "、" + nick;
            }
        }
        return str.replaceFirst("、","");
    }



    /** 截止时间设置 */
    private void showStopTimePicker(Context context, TextView tvstoptime){
        long currTime = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currTime);

        Calendar oneYearLater = Calendar.getInstance();
        oneYearLater.add(Calendar.MONTH, 12);//一年以后
        long oneYearLaterMillis = oneYearLater.getTimeInMillis();


        // The picker hands the chosen timestamp to setStopTime together with the row to update.
        TaskDatePicker picker = new TaskDatePicker(context, (timestamp) -> {
            setStopTime(tvstoptime, timestamp);
        });
        picker.setCancelable(true);//是否能够取消

        picker.setCanShowPreciseTime(true);//显示 时分秒，显示精确时间
        picker.setScrollLoop(true);//允许循环滚动
        long nowTime = System.currentTimeMillis();
        // The picker opens at the current time.
        picker.show(nowTime);
    }

    private void setStopTime(TextView textView, long time){
        // A timestamp of 0 clears both the deadline and the reminder and shows the
        // unknown-deadline text.
        if(0L == time){
            stopTime = 0;
            notifyTime = 0;
            tvNotifytime.setText("");
            textView.setText(R.string.task_stoptime_notkwon);
        }else{
            // Keep the chosen reminder offset relative to the new deadline.
            if(0 != stopTime && 0 != notifyTime){
                // Moves the reminder with the deadline. For example, an old deadline of 10,000,000
                // with a reminder at 9,700,000 and a new deadline of 20,000,000 gives 19,700,000.
                // This applies only when both were already set.
                notifyTime = time - (stopTime - notifyTime);
            }
            stopTime = time;
            textView.setText(DateFormatUtils.long2Str(time, true));
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results are handled here; all others go to the superclass.
        if(resultCode == RESULT_OK) {
            if(null != data) {
                // Both pickers return their selection as a list of Conversation objects under
                // "list".
                List<Conversation> selectedForwardConversations = (List<Conversation>)data.getSerializableExtra("list");
                switch (requestCode) {
                    case 296://选择执行人
                        // A missing or empty selection keeps the previous list and text.
                        if(null != selectedForwardConversations && selectedForwardConversations.size() > 0) {
                            allocateList.clear();//每次切换都先要清空
                            allocateNames = conversationsToNames(selectedForwardConversations, allocateList);
                            String formatStr = summarizeNames(selectedForwardConversations.size(), allocateNames);
                            tvAllocate.setText(formatStr);
                            // The see-people text combines all three lists, so it is rebuilt after
                            // every change.
                            refreshSeePeopleText();
                        }
                        break;
                    case 305://选择抄送人
                        if(null != selectedForwardConversations && selectedForwardConversations.size() > 0) {
                            carbonCopyList.clear();
                            carbonCopyNames = conversationsToNames(selectedForwardConversations, carbonCopyList);
                            String s = summarizeNames(selectedForwardConversations.size(), carbonCopyNames);
                            tvChaosong.setText(s);
                            refreshSeePeopleText();
                        }
                        break;
                    case 306://选择查看人
                        if(null != selectedForwardConversations && selectedForwardConversations.size() > 0) {
                            watchList.clear();//必须清空，不然会重复累加
                            watchNames = conversationsToNames(selectedForwardConversations, watchList);
                            // Watchers have no summary of their own; their names appear only in
                            // the see-people row.
                            refreshSeePeopleText();
                        }
                    break;
                }
            }
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** 最多显示三个名字，超过三人时附带总人数 */
    private String summarizeNames(int size, String names){
        // Splits on "、" and keeps the first three positions that are not blank; a blank piece in
        // the first three still uses up a slot. When size exceeds 3, select_people_ignore formats
        // the names with the total. For example, "A、B、C、D" with size 4 keeps A, B and C plus the
        // count 4. replaceFirst then drops the first "、" in the result.
        if(StringUtils.isBlank(names)){
            return "";
        }
        String[] s = names.split("、");

        String needShowNames = "";
        int j = 0;
        for(int i = 0; i < s.length; i++) {
            j = i;
            String str = s[i];
            if(j < 3 && StringUtils.isNotBlank(str)) {
                needShowNames = needShowNames + "、" + str;
            }
        }
        //超过三人时附加总人数
        String finalNames = size > 3 ? getString(R.string.select_people_ignore, needShowNames, size) : needShowNames;
        String nicknamesAfterProcess = finalNames.replaceFirst("、","");
        return nicknamesAfterProcess;
    }

    /** 刷新能查看此任务的人*/
    private void refreshSeePeopleText(){
        // The count adds one to the three list sizes. The names are joined with "、" even when a
        // part is empty, and summarizeNames skips the resulting blank pieces.
        int size = allocateList.size() + carbonCopyList.size() + watchList.size() + 1;
        String nicknames = allocateNames + "、" + carbonCopyNames + "、" + watchNames;
        String showAllNames = summarizeNames(size, nicknames);
        // Text that already starts with "我" is shown as is; anything else is wrapped by
        // task_me_nickname.
        if(showAllNames.startsWith("我")){
            tvSeepeople.setText(showAllNames);
        }else{
            tvSeepeople.setText(getString(R.string.task_me_nickname, showAllNames));
        }
    }

    /** 组装选人返回结果
     * @param list:选择到的人员列表，带有imusername和nickname，
     *        imUsers:存放选中人员imusername的list
     * */
    private String conversationsToNames(List<Conversation> list, List<String> imUsers){
        // Adds each target's IM name, with its domain suffix removed, to imUsers. The current
        // user's nickname is left out of the string, and if they were selected the remaining names
        // are wrapped with task_me_nickname.
        String str = "";
        boolean hasMe = false;
        for(int i = 0; i < list.size(); i++){
            Conversation conv = list.get(i);
            String nickName = conv.getTargetNickName();
            String imName = conv.getTargetAtDomain().replace("@chat.example", "");//去掉域名后缀
            imUsers.add(imName);
            if(imName.equals(UserService.getInstance().getCurrentUser().getImUser())){
                hasMe = true;
            }else{
                str += "、" + nickName;
            }
        }
        return hasMe ? getString(R.string.task_me_nickname, str.replaceFirst("、","")) : str.replaceFirst("、","");
    }


}
