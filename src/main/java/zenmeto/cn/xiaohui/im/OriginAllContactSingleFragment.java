/*
 * Single-choice version of the contact picker. It lists the static
 * SelectOriginContactPeopleSingleActivity.displayedUsers through OriginAllContactSingleAdapter and
 * can show a "no limit" radio row. Choosing that row clears every displayed user and sets the
 * activity's static allowEmptySelect to true. Choosing a user clears the radio and sets
 * allowEmptySelect to false. All selection state is shared through the activity's static fields
 * and the BranchUser objects, and the view bindings are released in onDestroyView.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.yunbiaoju.online.R;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser;
import zenmeto.cn.xiaohui.im.groupchat.LetterIndexBubbleView;

public class OriginAllContactSingleFragment extends Fragment {

    private SelectOriginContactPeopleSingleActivity activity;

    private List<BranchUser> users = new ArrayList<>();

    @BindView(R.id.cb_allSelect) RadioButton cbAllSelect;

    @BindView(zenmeto.cn.xiaohui.R.id.rv_departmentList)
    RecyclerView rvDepartmentList;

    @BindView(zenmeto.cn.xiaohui.R.id.letter_index_view) LetterIndexBubbleView letterIndexView;

    @BindView(zenmeto.cn.xiaohui.R.id.li1) LinearLayout liAllSelect;

    private LinearLayoutManager layoutManager;
    private OriginAllContactSingleAdapter adapter;
    /**
     * Matched against getImUserName() as is or with the fixed suffix appended. Read only in
     * loadActivityUsers.
     */
    private List<String> uncheckableImNames;
    private List<String> defaultCheckedImNames;
    private boolean listenersEnabled;
    private Unbinder unbinder;

    /**
     * Returns this for chaining. It must be called before onCreateView, where the list is read.
     */
    public OriginAllContactSingleFragment setDefaultCheckedImNameList(List<String> defaultCheckImNames) {
        this.defaultCheckedImNames = defaultCheckImNames;
        return this;
    }

    public OriginAllContactSingleFragment setUnCheckAbleImNameList(List<String> unCheckableImNames) {
        this.uncheckableImNames = unCheckableImNames;
        return this;
    }

    /**
     * Stores an empty arguments Bundle, so nothing is restored from arguments.
     */
    public static OriginAllContactSingleFragment newInstance() {
        Bundle args = new Bundle();
        OriginAllContactSingleFragment fragment = new OriginAllContactSingleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(zenmeto.cn.xiaohui.R.layout.fragment_origin_allcontact_single, container, false);
        // The Unbinder is kept so onDestroyView can clear the bound fields.
        unbinder = ButterKnife.bind(this, view);

        assignViews();
        return view;
    }

    /**
     * initViews creates the adapter before bindListeners sets its callback. Users load last
     * because setUsers needs the adapter.
     */
    private void assignViews() {
        //设置RecyclerView管理器
        initViews();
        bindListeners();
        loadActivityUsers();
    }

    private void loadActivityUsers() {
        activity = (SelectOriginContactPeopleSingleActivity) getActivity();

        List<BranchUser> allDisplayedUsers = SelectOriginContactPeopleSingleActivity.displayedUsers;

        // With no users it returns without setting the list, changing visibility or touching
        // allowEmptySelect. The activity field is still set by then.
        if (allDisplayedUsers == null || allDisplayedUsers.size() == 0) {
            return;
        }

        // Locked users are marked and checked. The loop stops at the first matching name for each
        // user.
        if (!CommonUtils.isListEmpty(uncheckableImNames)) {
            for (BranchUser user:allDisplayedUsers) {
                for (String unCheckAbleImName:uncheckableImNames){
                    if(user.getImUserName().equals(unCheckAbleImName) || (user.getImUserName()+"@chat.example").
                            equals(unCheckAbleImName)
                            ){
                        user.setNotAbleCheck(true);
                        user.setChecked(true);
                        break;
                    }
                }
            }
        }

        if (!CommonUtils.isListEmpty(defaultCheckedImNames)) {
            for (BranchUser user:allDisplayedUsers) {
                for (String unCheckAbleImName:defaultCheckedImNames){
                    if(((user.getImUserName()+"@chat.example").equals(unCheckAbleImName))
                            || user.getImUserName().equals(unCheckAbleImName)
                            ){
                        user.setChecked(true);
                        break;
                    }
                }
            }
        }

        // Runs after the marking passes, so the previously chosen user is selectable again even if
        // it matched the uncheckable list. The adapter likewise disables locked rows only while
        // lastSelectedUser is null.
        if (SelectOriginContactPeopleSingleActivity.lastSelectedUser != null) {
            SelectOriginContactPeopleSingleActivity.lastSelectedUser.setNotAbleCheck(false);
        }

        this.setUsers(allDisplayedUsers);
        activity.caculateAllContactSelectedUser();

        // Copies the radio's checked state at load time into the shared flag.
        SelectOriginContactPeopleSingleActivity.allowEmptySelect = cbAllSelect.isChecked();
    }

    /**
     * 设置RecyclerView管理器
     */
    private void initViews() {
        // The "no limit" row is shown only when the activity's static showNoLimit is true.
        liAllSelect.setVisibility(SelectOriginContactPeopleSingleActivity.showNoLimit ? View.VISIBLE : View.GONE);

        //设置RecyclerView管理器
        layoutManager = new LinearLayoutManager(getContext());
        rvDepartmentList.setLayoutManager(layoutManager);
        adapter = new OriginAllContactSingleAdapter();
        rvDepartmentList.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        // A RadioButton is not unchecked by tapping it again, so user taps reach this listener
        // only when it becomes checked.
        cbAllSelect.setOnCheckedChangeListener((buttonView, isChecked) -> onSelectAllChanged(buttonView, isChecked));

        //关联索引栏
        letterIndexView.bindRecyclerView(rvDepartmentList);
        adapter.setCalculateTotalListener((index,isChecked) -> onCalculateTotal(index,isChecked));

        listenersEnabled = true;
    }

    /**
     * The isChecked value is ignored. Any change with listeners enabled clears every displayed
     * user, locked ones included, and allows an empty selection.
     */
    private void onSelectAllChanged(CompoundButton buttonView, boolean isChecked) {
        if (!listenersEnabled) {
            return;
        }

        uncheckAll();
        SelectOriginContactPeopleSingleActivity.allowEmptySelect = true;
    }

    /**
     * Recounts only while the host is alive, then syncs the radio.
     */
    private void onCalculateTotal(int index, boolean isChecked) {
        if(getActivity() != null && !getActivity().isFinishing()
                && !getActivity().isDestroyed()) {
            ((SelectOriginContactPeopleSingleActivity) getActivity()).caculateAllContactSelectedUser();
        }
        updateSelectAllState(isChecked);
    }

    /**
     * The listener is off during this method, so setting the radio button from code neither clears
     * users nor allows an empty selection.
     */
    private void updateSelectAllState(boolean isChecked) {
        listenersEnabled = false;

        // 如果isChecked为true,则为单个成员被选中,否则为反选
        if (isChecked) {
            // After a user click the adapter reports false for each cleared user, which unchecks
            // the radio, and then true for the new pick. With at least one checked user, the radio
            // is turned off and allowEmptySelect becomes false. The false branch leaves
            // allowEmptySelect unchanged.
            if (countCheckedUsers() > 0) {
                cbAllSelect.setChecked(false);
                SelectOriginContactPeopleSingleActivity.allowEmptySelect = false;
            }
        } else {
            cbAllSelect.setChecked(false);
        }

        listenersEnabled = true;
    }

    /**
     * Counts checked users in the displayed list only, not in allUsers.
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
     * Refills the existing list so the adapter's reference stays valid, then scrolls to the top
     * and redraws.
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
        // Unlike the multi-choice version, this clears locked users too. It affects only the
        // displayed list.
        if(users == null || users.size() == 0) return;
        for (BranchUser u:users) {
            u.setChecked(false);
        }
        adapter.notifyDataSetChanged();
        activity.caculateAllContactSelectedUser();
    }

    //全选
    private void checkAll() {
        if(users == null || users.size() == 0) return;
        for (BranchUser u:users) {
            u.setChecked(true);
        }
        adapter.notifyDataSetChanged();
        activity.caculateAllContactSelectedUser();
    }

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
        // Nulling the field after unbinding keeps a repeated onDestroyView from calling unbind
        // again, which would throw.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
