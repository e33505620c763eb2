/*
 * Shows the contacts in the static SelectOriginContactPeopleActivity.displayedUsers as a checkable
 * list with a letter index bar and a select-all checkbox. When the view is created, the fragment
 * reads its arguments, builds the list, wires the listeners, and then marks users from the two
 * name lists. Users on the uncheckable list are locked and checked, and users on the default list
 * are checked. The fragment then hands the list to the adapter and asks the activity to recount
 * the selection. Select-all changes every unlocked user. Row changes come back through the adapter
 * callback, which recounts and syncs the checkbox with listenersEnabled off so the sync does not
 * re-run select-all.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.Lmsg;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.yunbiaoju.online.R;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser;
import zenmeto.cn.xiaohui.im.groupchat.LetterIndexBubbleView;

/**
 *  组织人员选择
 */

public class OriginAllContactFragment extends Fragment {

    /**
     * Set from the host at the start of refreshUserList, before the empty-list return, so checkAll
     * and uncheckAll can use it. The cast throws if the host is a different activity.
     */
    private SelectOriginContactPeopleActivity activity;

    /**
     * Holds the same BranchUser objects as the activity's static list, so a check change made here
     * is seen by the activity as well. This list object is also the one handed to the adapter.
     */
    private List<BranchUser> users = new ArrayList<>();

    @BindView(R.id.cb_allSelect)
    CheckBox cbAllSelect;

    @BindView(zenmeto.cn.xiaohui.R.id.rv_departmentList)
    RecyclerView rvDepartmentList;

    @BindView(zenmeto.cn.xiaohui.R.id.letter_index_view)
    LetterIndexBubbleView letterBubbleView;

    @BindView(zenmeto.cn.xiaohui.R.id.li1) LinearLayout llAllCheck;

    @BindView(R.id.tvEmpty)
    TextView tvEmpty;
    /**
     * Read from the arguments in readArguments. It hides the select-all row only when the list is
     * not empty.
     */
    private boolean hideSelectAll = false;

    private LinearLayoutManager layoutManager;
    private OriginAllContactAdapter adapter;
    /**
     * A user matches an entry when the entry equals getImUserName() exactly or equals that name
     * with the fixed suffix appended.
     */
    private List<String> uncheckableImNames;
    private List<String> defaultCheckedImNames;
    /**
     * Stays false until bindListeners finishes, and is briefly false while updateSelectAllState
     * sets the checkbox from code.
     */
    private boolean listenersEnabled;

    /**
     * Both setters store the list by reference and return this for chaining. The lists are read
     * only in refreshUserList, which runs from onCreateView, so the setters must be called before
     * the view is created.
     */
    public OriginAllContactFragment setDefaultCheckedImNameList(List<String> defaultCheckImNames) {
        this.defaultCheckedImNames = defaultCheckImNames;
        return this;
    }

    public OriginAllContactFragment setUnCheckAbleImNameList(List<String> unCheckableImNames) {
        this.uncheckableImNames = unCheckableImNames;
        return this;
    }

    public static OriginAllContactFragment newInstance() {
        return newInstance(false);
    }
    /**
     * The flag goes into the arguments Bundle rather than a field, so the framework restores it
     * when it re-creates the fragment.
     */
    public static OriginAllContactFragment newInstance(boolean hideSelectAll){
        Bundle args = new Bundle();
        args.putBoolean("KEY_IS_HIDE_SELECT_ALL", hideSelectAll);
        OriginAllContactFragment fragment = new OriginAllContactFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(zenmeto.cn.xiaohui.R.layout.fragment_origin_allcontact, container, false);
        ButterKnife.bind(this, view);

        // Runs after binding because every step uses the bound views.
        assignViews();
        return view;
    }

    private void assignViews() {
        // The order matters. hideSelectAll must be read before refreshUserList uses it. The
        // adapter must exist before bindListeners sets its callback. The users come last because
        // setUsers needs the adapter.
        readArguments();
        //设置RecyclerView管理器
        initRecyclerView();
        bindListeners();
        refreshUserList();
    }

    private void readArguments() {
        if(getArguments() != null){
            hideSelectAll = getArguments().getBoolean("KEY_IS_HIDE_SELECT_ALL");
        }
    }

    private void refreshUserList() {
        activity = (SelectOriginContactPeopleActivity) getActivity();

        List<BranchUser> allDisplayedUsers = SelectOriginContactPeopleActivity.displayedUsers;
        Lmsg.d("devlog", allDisplayedUsers == null ? "null" : String.valueOf(allDisplayedUsers.size()));
        // For an empty or null list, the select-all row becomes INVISIBLE (it keeps its space),
        // the empty text is shown, and the list is hidden. It returns before the adapter gets any
        // data and before hideSelectAll is applied.
        if (allDisplayedUsers == null || allDisplayedUsers.size() == 0) {
            llAllCheck.setVisibility(View.INVISIBLE);
            tvEmpty.setVisibility(View.VISIBLE);
            rvDepartmentList.setVisibility(View.GONE);
            return;
        } else {
            llAllCheck.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
            rvDepartmentList.setVisibility(View.VISIBLE);
        }

        // Locked users are also checked, so they count as selected. They stay selected because
        // checkAll and uncheckAll skip them. The inner loop stops at the first match. For example,
        // a user named "abc" matches either "abc" or "abc" plus the suffix.
        if (!CommonUtils.isListEmpty(uncheckableImNames)) {
            for (BranchUser user : allDisplayedUsers) {
                for (String unCheckAbleImName : uncheckableImNames) {
                    if (user.getImUserName().equals(unCheckAbleImName) || (user.getImUserName() + "@chat.example").
                            equals(unCheckAbleImName)) {
                        user.setNotAbleCheck(true);
                        user.setChecked(true);
                        break;
                    }
                }
            }
        }

        // This pass only checks users and never locks or unchecks anyone, so checks already
        // present on the shared objects remain.
        if (!CommonUtils.isListEmpty(defaultCheckedImNames)) {
            for (BranchUser user : allDisplayedUsers) {
                for (String unCheckAbleImName : defaultCheckedImNames) {
                    if (((user.getImUserName() + "@chat.example").equals(unCheckAbleImName))
                            || user.getImUserName().equals(unCheckAbleImName)
                            ) {
                        user.setChecked(true);
                        break;
                    }
                }
            }
        }
        this.setUsers(allDisplayedUsers);
        // Runs after setUsers so the activity counts the marks just applied.
        activity.caculateAllContactSelectedUser();

        // Overrides the VISIBLE set above when the caller asked to hide select-all.
        llAllCheck.setVisibility(hideSelectAll?View.GONE:View.VISIBLE);
    }

    /**
     * 设置RecyclerView管理器
     */
    private void initRecyclerView() {
        //设置RecyclerView管理器
        layoutManager = new LinearLayoutManager(getContext());
        rvDepartmentList.setLayoutManager(layoutManager);
        adapter = new OriginAllContactAdapter();
        rvDepartmentList.setAdapter(adapter);

        //添加分割线
        if (getContext() == null) return;
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(),
                layoutManager.getOrientation());
        rvDepartmentList.addItemDecoration(dividerItemDecoration);
        dividerItemDecoration.setDrawable(
                getResources().getDrawable(zenmeto.cn.xiaohui.R.drawable.message_list_divider));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws rows on return, since check states live on shared BranchUser objects that other
        // screens may have changed.
        adapter.notifyDataSetChanged();
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        cbAllSelect.setOnCheckedChangeListener((buttonView, isChecked) -> onSelectAllChanged(buttonView, isChecked));

        //关联索引栏
        letterBubbleView.bindRecyclerView(rvDepartmentList);
        // The adapter reports each row toggle here, which leads to a recount and a checkbox sync.
        adapter.setCaculateTotalListener((index,isChecked) -> onCalculateTotal(index,isChecked));

        listenersEnabled = true;
    }

    /**
     * Ignores the event while listenersEnabled is false, so a checkbox set from code never checks
     * or unchecks users.
     */
    private void onSelectAllChanged(CompoundButton buttonView, boolean isChecked) {
        if (!listenersEnabled) {
            return;
        }

        if (isChecked) {
            checkAll();
        } else {
            uncheckAll();
        }
    }

    /**
     * Recounts only while the host is alive, but still syncs the select-all checkbox.
     */
    private void onCalculateTotal(int index, boolean isChecked) {
        if(getActivity() != null && !getActivity().isFinishing()
                && !getActivity().isDestroyed()) {
            ((SelectOriginContactPeopleActivity) getActivity()).caculateAllContactSelectedUser();
        }
        updateSelectAllState(isChecked);
    }

    /**
     * Example with 5 users and 4 checked: checking the fifth gives countCheckedUsers() == 5 ==
     * users.size(), so the box is ticked without calling checkAll. Unchecking any row clears the
     * box without clearing the other rows. Locked users count because they are checked.
     */
    private void updateSelectAllState(boolean isChecked) {
        listenersEnabled = false;

        // 如果isChecked为true,则为单个成员被选中,否则为反选
        if (isChecked) {
            if (countCheckedUsers() == users.size()) {
                cbAllSelect.setChecked(true);
            }
        } else {
            cbAllSelect.setChecked(false);
        }

        listenersEnabled = true;
    }

    /**
     * Counts checked users across the whole displayed list, locked ones included.
     */
    private int countCheckedUsers() {
        if(users == null || users.size() == 0) return 0;
        int count = 0;
        for (BranchUser user : users) {
            if (user.isChecked()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Copies into the existing list instead of replacing it, so the adapter keeps the same list
     * object. It then scrolls to the top and redraws.
     */
    private void setUsers(List<BranchUser> list) {
        users.clear();
        users.addAll(list);
        adapter.setList(users);
        rvDepartmentList.scrollToPosition(0);
        adapter.notifyDataSetChanged();
    }

    /**
     * 全不选
     */
    private void uncheckAll() {
        // A no-op for an empty list. Locked users keep their check, and the activity recounts
        // afterwards.
        if(users == null || users.size() == 0) return;
        for (BranchUser u:users) {
            if(u.isNotAbleCheck()){
                continue;
            }
            u.setChecked(false);
        }
        adapter.notifyDataSetChanged();
        activity.caculateAllContactSelectedUser();
    }

    //全选
    private void checkAll() {
        // Mirrors uncheckAll. Every unlocked user becomes checked and the activity recounts.
        if(users == null || users.size() == 0) return;
        for (BranchUser u:users) {
            if(u.isNotAbleCheck()){
                continue;
            }
            u.setChecked(true);
        }
        adapter.notifyDataSetChanged();
        activity.caculateAllContactSelectedUser();
    }

    /**
     * These lifecycle overrides only pass through to the superclass.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
