/*
 * Shows a flat, checkable list of contact users with a select-all box and a letter index, and
 * reports the checked count to the hosting activity. Callers set it up through the chained setters
 * before the view is created, because onCreateView reads those values: it binds views, builds the
 * list, wires listeners, then loads data. Data comes from the list passed to setContactUserList
 * or, when that is empty, from the static displayedUsers of whichever picker activity hosts it.
 * Row toggles sync the select-all box through the adapter's callback, and the select-all box
 * writes every checkable user; both paths end by pushing the checked count to the activity.
 */
package zenmeto.cn.xiaohui.common;

import android.app.Activity;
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

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.yunbiaoju.online.R;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.im.SelectOriginContactPeopleActivity;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser;
import zenmeto.cn.xiaohui.im.groupchat.LetterIndexBubbleView;

public class CommonOriginAllContactFragment extends Fragment {

    /**
     * Backing list handed to the adapter; refreshList clears and refills it in place, so a list
     * passed in through setContactUserList is itself modified.
     */
    private List<BranchUser> contactUserList = new ArrayList<>();
    /**
     * Taken from the hosting activity's static displayedUsers and used only when contactUserList
     * is empty.
     */
    private List<BranchUser> sourceUserList = new ArrayList<>();
    @BindView(R.id.tvEmpty)
    TextView tvEmpty;
    @BindView(R.id.cb_allSelect)
    CheckBox cbAllSelect;

    @BindView(zenmeto.cn.xiaohui.R.id.rv_departmentList)
    RecyclerView rvDepartmentList;
    private CommonOriginAllContactAdapter adapter;

    @BindView(zenmeto.cn.xiaohui.R.id.letter_index_view)
    LetterIndexBubbleView letterIndexView;
    @BindView(zenmeto.cn.xiaohui.R.id.select_all_ll)
    LinearLayout selectAllLl;
    @BindView(zenmeto.cn.xiaohui.R.id.select_roommember_tv)
    TextView selectRoomTv;

    /**
     * IM user names to pre-check; each entry may be the bare name or the name with the chat domain
     * suffix appended.
     */
    private List<String> defaultCheckUserList;

    /**
     * IM user names shown checked and locked; setAllChecked skips them, so they stay checked after
     * select-all is cleared.
     */
    private List<String> unCheckableUserList;

    private LinearLayoutManager layoutManager;

    private Activity activity;

    private boolean fromGroupControl;// 是否从群管理进入

    /**
     * False while the code itself sets the select-all box, so onAllSelectChanged ignores that
     * change instead of rewriting every row.
     */
    private boolean checkListenerEnabled;

    /**
     * The arguments bundle is empty; configuration goes through the chained setters, which must be
     * called before the view is created.
     */
    public static CommonOriginAllContactFragment newInstance() {
        Bundle args = new Bundle();
        CommonOriginAllContactFragment fragment = new CommonOriginAllContactFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(zenmeto.cn.xiaohui.R.layout.fragment_origin_allcontact, container, false);
        // Views must be bound first; setupRecyclerView creates the adapter that bindListeners then
        // uses, and loadData needs both.
        ButterKnife.bind(this, viewRoot);
        setupRecyclerView();
        bindListeners();
        loadData();
        return viewRoot;
    }

    private void setupRecyclerView() {
        // Cached here for notifySelectionChanged, which sends nothing while this is still null.
        activity = getActivity();
        layoutManager = new LinearLayoutManager(getContext());
        rvDepartmentList.setLayoutManager(layoutManager);
        adapter = new CommonOriginAllContactAdapter();
        rvDepartmentList.setAdapter(adapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity, layoutManager.getOrientation());
        rvDepartmentList.addItemDecoration(dividerItemDecoration);
        dividerItemDecoration.setDrawable(getResources().getDrawable(zenmeto.cn.xiaohui.R.drawable.message_list_divider));
        // fromGroupControl is read only here, so it has to be set before onCreateView; in that
        // mode the select-all row is replaced by a member label.
        if (fromGroupControl) {
            selectAllLl.setVisibility(View.GONE);
            selectRoomTv.setVisibility(View.VISIBLE);
        }
    }

    private void bindListeners() {
        cbAllSelect.setOnCheckedChangeListener(this::onAllSelectChanged);
        letterIndexView.bindRecyclerView(rvDepartmentList);
        adapter.setCaculateTotalListener(this::onCalculateTotal);
        checkListenerEnabled = true;
    }

    /**
     * Fires for user taps and for programmatic setChecked, and the flag check drops the latter.
     * Example: unchecking one of five rows makes updateSelectAll clear the box, and without the
     * guard that would uncheck all five rows.
     */
    private void onAllSelectChanged(CompoundButton buttonView, boolean isChecked) {
        if (!checkListenerEnabled) {
            return;
        }
        setAllChecked(isChecked);
    }

    /**
     * Adapter callback after a row toggle; total is ignored and only the row's new checked state
     * is used.
     */
    private void onCalculateTotal(int total, boolean isChecked) {
        updateSelectAll(isChecked);
        notifySelectionChanged();
    }

    private void loadData() {
        // A fresh list is needed because refreshList clears contactUserList before copying, which
        // would empty the data if contactUserList were passed directly.
        List<BranchUser> dataList = new ArrayList<>();
        if (getActivity() instanceof CommonSelectContactPeopleActivity) {
            this.sourceUserList = CommonSelectContactPeopleActivity.displayedUsers;
        } else if (getActivity() instanceof SelectOriginContactPeopleActivity) {
            this.sourceUserList = SelectOriginContactPeopleActivity.displayedUsers;
        }

        // An explicitly supplied list wins; the activity's displayedUsers is only the fallback.
        if (CommonUtils.isListEmpty(contactUserList)) {
            if (CommonUtils.isListNotEmpty(this.sourceUserList)) {
                dataList.addAll(this.sourceUserList);
            }
        } else {
            dataList.addAll(contactUserList);
        }
        // With nothing to show, returns before the adapter is filled and before the activity is
        // notified.
        if (CommonUtils.isListEmpty(dataList)) {
            tvEmpty.setVisibility(View.VISIBLE);
            rvDepartmentList.setVisibility(View.GONE);
            return;
        }
        tvEmpty.setVisibility(View.GONE);
        rvDepartmentList.setVisibility(View.VISIBLE);

        // Locked users are applied first and also marked checked; each user stops at its first
        // matching name.
        if (!CommonUtils.isListEmpty(unCheckableUserList)) {
            for (BranchUser branchUser : dataList) {
                for (String imUserName : unCheckableUserList) {
                    // Example: a user whose IM name is abc matches the entry abc or abc followed
                    // by the suffix.
                    if (branchUser.getImUserName().equals(imUserName) || (branchUser.getImUserName() + "@chat.example").equals(imUserName)) {
                        branchUser.setNotAbleCheck(true);
                        branchUser.setChecked(true);
                        break;
                    }
                }
            }
        }

        // Default entries only set checked and never lock a user; entries matching no user are
        // ignored.
        if (!CommonUtils.isListEmpty(defaultCheckUserList)) {
            for (BranchUser branchUser : dataList) {
                for (String imUserName : defaultCheckUserList) {
                    if ((branchUser.getImUserName() + "@chat.example").equals(imUserName) || branchUser.getImUserName().equals(imUserName)) {
                        branchUser.setChecked(true);
                        break;
                    }
                }
            }
        }

        // Sends the initial checked count, locked users included, to the activity.
        refreshList(dataList);
        notifySelectionChanged();
    }

    /**
     * Scrolls to the top because the whole content may have been replaced, as after checked users
     * are removed.
     */
    private void refreshList(List<BranchUser> list) {
        contactUserList.clear();
        contactUserList.addAll(list);
        adapter.setList(contactUserList);
        rvDepartmentList.scrollToPosition(0);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws rows so they show the current checked flags of the shared BranchUser objects.
        adapter.notifyDataSetChanged();
    }

    /**
     * Checking a row sets the box only when every user is checked (5 of 5 yes, 4 of 5 no);
     * unchecking any row always clears it. The flag is lowered around setChecked so
     * onAllSelectChanged does not react.
     */
    private void updateSelectAll(boolean isChecked) {
        checkListenerEnabled = false;
        if (isChecked) {
            int checkedTotal = getCheckedCount();
            if (checkedTotal == contactUserList.size()) {
                cbAllSelect.setChecked(true);
            }
        } else {
            cbAllSelect.setChecked(false);
        }
        checkListenerEnabled = true;
    }

    /**
     * Counts checked users, locked ones included; returns 0 for an empty list.
     */
    private int getCheckedCount() {
        int count = 0;
        int num = 0;
        if (CommonUtils.isListEmpty(contactUserList)) {
            return 0;
        }
        while (count < contactUserList.size()) {
            BranchUser user = contactUserList.get(count);
            if (user.isChecked()) {
                ++num;
            }
            ++count;
        }
        return num;
    }

    /**
     * Leaves locked users untouched, then redraws and reports the new count.
     */
    private void setAllChecked(boolean checked) {
        if (contactUserList == null || contactUserList.size() == 0) {
            return;
        }
        for (BranchUser branchUser : contactUserList) {
            if(branchUser.isNotAbleCheck()){
                continue;
            }
            branchUser.setChecked(checked);
        }
        adapter.notifyDataSetChanged();
        notifySelectionChanged();
    }

    /**
     * Passes false as the first argument with the checked-user count, and does nothing when the
     * host does not implement CalculateSelectContactListener.
     */
    private void notifySelectionChanged() {
        Activity activity = this.activity;
        if (activity != null && activity instanceof CalculateSelectContactListener) {
            ((CalculateSelectContactListener) activity).onCalculateChange(false, getSelectedList(true).size());
        }
    }


    /**
     * Stores the reference itself, so later refreshes change the caller's list.
     */
    public CommonOriginAllContactFragment setContactUserList( List<BranchUser> contactUserList) {
        this.contactUserList = contactUserList;
        return this;
    }

    public List<BranchUser> getContactUserList() {
        return contactUserList;
    }

    /**
     * Returns a new list of users whose checked flag equals selected; true gives the chosen users,
     * false the rest.
     */
    public List<BranchUser> getSelectedList(boolean selected) {
        List<BranchUser> result = new ArrayList<>();
        if (CommonUtils.isListEmpty(contactUserList)) {
            return result;
        }
        for (int i = 0; i < contactUserList.size(); i++) {
            BranchUser branchUser = contactUserList.get(i);
            if (branchUser.isChecked() == selected) {
                result.add(branchUser);
            }
        }
        return result;
    }

    /**
     * Drops every checked user, locked ones included, keeping only unchecked ones; getSelectedList
     * returns a new list, so clearing contactUserList inside refreshList does not lose them.
     */
    public void updateDataByDeletedControl() {
        List<BranchUser> temp = getSelectedList(false);
        refreshList(temp);
    }

    /**
     * Read only by loadData, so it must be set before the view is created.
     */
    public CommonOriginAllContactFragment setDefaultCheckUserList(List<String> defaultCheckUserList) {
        this.defaultCheckUserList = defaultCheckUserList;
        return this;
    }

    /**
     * Read only by loadData, so it must be set before the view is created.
     */
    public CommonOriginAllContactFragment setUnCheckableUserList(List<String> unCheckableUserList) {
        this.unCheckableUserList = unCheckableUserList;
        return this;
    }

    /**
     * Must be set before onCreateView, since setupRecyclerView reads it.
     */
    public CommonOriginAllContactFragment fromGroupControl(boolean fromGroupControl) {
        this.fromGroupControl = fromGroupControl;
        return this;
    }
}
