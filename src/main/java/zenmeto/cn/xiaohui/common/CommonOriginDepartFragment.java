/*
 * Shows one level of an organization tree: the current department's sub-departments as a checkable
 * list, its direct users in an embedded member fragment, and a check-all box. The current
 * department lives in the static CommonSelectContactPeopleActivity.selectedOrganization, shared
 * with the activity and other fragments; tapping a sub-department stores it there and swaps in a
 * new instance of this fragment. Each department's checkedNum is kept equal to its num when
 * checked and 0 otherwise, and the sum over the current department's children drives its own
 * checkedNum and the check-all box. Each change ends with the count of checked sub-departments
 * sent to the host activity.
 */
package zenmeto.cn.xiaohui.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zenmeto.cn.xiaohui.im.OriginMemberFragment;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchOrganization;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser;
import zenmeto.cn.xiaohui.skin.SkinService;

public class CommonOriginDepartFragment extends Fragment {

    @BindView(R.id.rvDepartmentList)
    RecyclerView rvDepartmentList;

    @BindView(R.id.tvOriginName)
    TextView tvOriginName;

    @BindView(R.id.llEmpty)
    LinearLayout llEmpty;

    @BindView(R.id.llMemberFragment)
    LinearLayout llMemberFragment;

    /**
     * Found by id in initViews rather than bound, so it stays null if initViews returned early.
     */
    private CheckBox checkAllBox;
    private CommonDepartmentListAdapter adapter;

    /**
     * Sub-departments from getChildBranch, shown in the list and counted by getSelectedList.
     */
    private List<BranchOrganization> branchList;

    private Activity activity;

    /**
     * Tag used both to add the member fragment and to find it again for refreshes.
     */
    private static final String MEMBER_FRAGMENT_TAG = "memberframent";

    private static final String HIGHLIGHT_COLOR = "#0FC5B7";



    /**
     * False while updateCheckBoxState sets the box, so onCheckAllChanged does not treat that as a
     * tap.
     */
    private boolean checkListenerEnabled;

    /**
     * Minimum num for the check-all box to be checked, so a department with no members never shows
     * as fully selected.
     */
    private static final int DEFAULT_NUM = 0;



    public static CommonOriginDepartFragment newInstance() {

        Bundle args = new Bundle();
        CommonOriginDepartFragment fragment = new CommonOriginDepartFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(zenmeto.cn.xiaohui.R.layout.fragment_origin_department, container, false);
        // initViews must run before loadData, which fills the adapter it creates.
        ButterKnife.bind(this, viewRoot);
        initViews(viewRoot.getContext(), viewRoot);
        loadData();
        return viewRoot;
    }


    @Override
    public void onResume() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    /**
     * 设置全选框的状态
     */
    public void updateCheckBoxState() {
        checkListenerEnabled = false;
        Integer num = CommonSelectContactPeopleActivity.selectedOrganization.getNum();
        int selected = getCheckedTotal(CommonSelectContactPeopleActivity.selectedOrganization.getChildren());
        // Example: num 10 with children at checkedNum 6 and 4 sums to 10, so the box is checked; 6
        // and 3 sum to 9, so it is cleared.
        if (num > DEFAULT_NUM && num == selected) {
            checkAllBox.setChecked(true);
        } else {
            checkAllBox.setChecked(false);
        }
        checkListenerEnabled = true;
    }

    /**
     * Sums checkedNum over the list, returning 0 for null or empty.
     */
    private static int getCheckedTotal(List<BranchOrganization> list) {
        int result = 0;
        if (list != null && list.size() > 0) {
            result = sumCheckedNum(list, result);
        }
        return result;
    }


    /**
     * 不勾选所有枝干
     */
    private void deselectAll() {

        // Works on getChildren, the same list updateCheckBoxState and updateCheckedNum read.
        List<BranchOrganization> childList = CommonSelectContactPeopleActivity.selectedOrganization.getChildren();

        if (childList != null && childList.size() > 0) {

            setChildrenChecked(childList, false);

        }

        adapter.notifyDataSetChanged();
        // The member fragment exists only when the department has direct users, so it may be
        // absent.
        OriginMemberFragment memberFragment = (OriginMemberFragment) getChildFragmentManager().findFragmentByTag(MEMBER_FRAGMENT_TAG);
        if (memberFragment != null) {
            memberFragment.notifyAdapter();
        }
        notifySelectionChanged();
    }

    /**
     * Recurses through every level; a locked department is skipped together with its whole
     * subtree. Every other one gets checkedNum equal to its num when checked (e.g. 7) or 0 when
     * not.
     */
    private void setChildrenChecked(List<BranchOrganization> childList, boolean checked) {
        for (BranchOrganization branchOrganization : childList) {
            if(branchOrganization.isNotAbleCheck()){
                continue;
            }

            if (!branchOrganization.isNotAbleCheck()) {
                branchOrganization.setChecked(checked);
            }
            if (branchOrganization.isChecked()) {

                branchOrganization.setCheckedNum(branchOrganization.getNum());
            } else {

                branchOrganization.setCheckedNum(0);
            }

            List<BranchOrganization> branchChildren = branchOrganization.getChildren();
            if (branchChildren != null && branchChildren.size() > 0) {
                setChildrenChecked(branchChildren, checked);
            }
        }
    }


    /**
     * 勾选所有枝干
     */
    private void selectAll() {

        List<BranchOrganization> childList = CommonSelectContactPeopleActivity.selectedOrganization.getChildren();

        if (childList != null && childList.size() > 0) {

            setChildrenChecked(childList, true);

        }

        adapter.notifyDataSetChanged();
        OriginMemberFragment memberFragment = (OriginMemberFragment) getChildFragmentManager().findFragmentByTag(MEMBER_FRAGMENT_TAG);
        if (memberFragment != null) {
            memberFragment.notifyAdapter();
        }
        notifySelectionChanged();
    }


    /**
     * Adds each item's checkedNum to result on this level only, without descending into children;
     * result passes through unchanged for null or empty lists.
     */
    private static int sumCheckedNum(List<BranchOrganization> list, int result) {
        if (list == null || list.size() == 0) {
            return result;
        }
        for (BranchOrganization bo : list) {
            result += bo.getCheckedNum();
        }
        return result;
    }


    /**
     * Does nothing without a current department, in which case initViews also skipped its setup.
     */
    private void loadData() {
        if (CommonSelectContactPeopleActivity.selectedOrganization == null) {
            return;
        }
        branchList = CommonSelectContactPeopleActivity.selectedOrganization.getChildBranch();
        if (!TextUtils.isEmpty(CommonSelectContactPeopleActivity.selectedOrganization.getFullpath())) {
            tvOriginName.setVisibility(View.VISIBLE);
            String showOriginName = "";
            // Only a root department (no parent) shows its num in parentheses after the path;
            // deeper ones show the path alone.
            if (CommonSelectContactPeopleActivity.selectedOrganization.getParent() == null) {
                showOriginName = CommonSelectContactPeopleActivity.selectedOrganization.getFullpath() + "（" + CommonSelectContactPeopleActivity.selectedOrganization.getNum() + "人）";
            } else {
                showOriginName = CommonSelectContactPeopleActivity.selectedOrganization.getFullpath();
            }


            tvOriginName.setText(showOriginName);
        } else {
            tvOriginName.setVisibility(View.GONE);
        }
        // Runs after the text is set, so it styles the final label; skipped when the department
        // name is null.
        highlightMatches(tvOriginName.getText(), tvOriginName, CommonSelectContactPeopleActivity.selectedOrganization.getName());
        adapter.setList(branchList);
        adapter.notifyDataSetChanged();
        // Check-all state and the department's own checkedNum are recomputed from the children
        // just loaded.
        updateCheckBoxState();
        updateCheckedNum();
        if (CommonUtils.isListEmpty(branchList)) {
            rvDepartmentList.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
        } else {
            rvDepartmentList.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
        }
        // Direct users appear in the member fragment, so the empty view stays hidden even without
        // sub-departments.
        if (CommonSelectContactPeopleActivity.selectedOrganization.getChildUser() != null && !CommonSelectContactPeopleActivity.selectedOrganization.getChildUser().isEmpty()) {
            llEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Copies text into a SpannableStringBuilder, adds a foreground color span taken from the
     * current skin's title bar color for each literal match of tag, then sets the result on view.
     */
    private void highlightMatches( CharSequence text, TextView view, String tag) {
        if (tag == null) {
            return;
        }
        // the name is matched literally, not as a regular expression
        Pattern p = Pattern.compile(Pattern.quote(tag));
        Matcher m = p.matcher(text);
        final SpannableStringBuilder sb = new SpannableStringBuilder(text);
        int end = 0;
        while (m.find()) {
            int start = m.start();
            int color = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
            ForegroundColorSpan boldSpan = new ForegroundColorSpan(color);
            sb.setSpan(boldSpan, end, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setText(sb);
    }

    /**
     * Writes the one-level sum of the children's checkedNum into the current department.
     */
    private void updateCheckedNum() {
        List<BranchOrganization> childList = CommonSelectContactPeopleActivity.selectedOrganization.getChildren();
        int result = 0;
        if (childList != null && childList.size() > 0) {
            result = sumCheckedNum(childList, result);
        }

        CommonSelectContactPeopleActivity.selectedOrganization.setCheckedNum(result);

    }


    private void initViews( Context context,  View viewRoot) {
        if (CommonSelectContactPeopleActivity.selectedOrganization == null) {
            return;
        }
        // Cached here for notifySelectionChanged, which sends nothing while this is still null.
        activity = getActivity();
        List<BranchUser> childUser = CommonSelectContactPeopleActivity.selectedOrganization.getChildUser();
        List<BranchOrganization> childBranch = CommonSelectContactPeopleActivity.selectedOrganization.getChildBranch();
        checkAllBox = viewRoot.findViewById(R.id.cbCheckAll);
        // The member fragment is added only when the department has direct users; selectAll and
        // deselectAll find it by tag.
        if (childUser != null && childUser.size() > 0) {
            llMemberFragment.setVisibility(View.VISIBLE);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.llMemberFragment, new OriginMemberFragment(), MEMBER_FRAGMENT_TAG)
                    .commit();
        } else {
            llMemberFragment.setVisibility(View.GONE);
        }
        if (childBranch != null && childBranch.size() > 0) {
            rvDepartmentList.setVisibility(View.VISIBLE);
        } else {
            rvDepartmentList.setVisibility(View.GONE);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);

        rvDepartmentList.setLayoutManager(layoutManager);
        adapter = new CommonDepartmentListAdapter();

        rvDepartmentList.setAdapter(adapter);

        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(context, layoutManager.getOrientation());
        rvDepartmentList.addItemDecoration(mDividerItemDecoration);
        mDividerItemDecoration.setDrawable(getResources().getDrawable(zenmeto.cn.xiaohui.R.drawable.message_list_divider));

        // openDepartment can be static because it touches only the activity's static state.
        adapter.setListener(CommonOriginDepartFragment::openDepartment);

        adapter.setCaculateTotalListener(this::onCalculateTotal);

        checkAllBox.setOnCheckedChangeListener(this::onCheckAllChanged);

        // Enabled last so that no change made during setup reaches onCheckAllChanged.
        checkListenerEnabled = true;

    }

    /**
     * Replaces selectedOrganization, then swaps a fresh fragment into the activity's container
     * through the static fragmentManager; the new instance reads that department in its own
     * onCreateView.
     */
    private static void openDepartment(BranchOrganization branchOrganization) {
        CommonSelectContactPeopleActivity.selectedOrganization = branchOrganization;
        CommonSelectContactPeopleActivity.fragmentManager.beginTransaction()
                .replace(zenmeto.cn.xiaohui.R.id.li_fragment, CommonOriginDepartFragment.newInstance(),
                        "departfragment").commit();
    }

    /**
     * Adapter callback after a row toggle; both arguments are ignored and the state is recomputed
     * from the shared tree.
     */
    private void onCalculateTotal(int total, boolean isChecked) {
        updateCheckBoxState();
        updateCheckedNum();
        notifySelectionChanged();
    }

    /**
     * Ignores changes made by updateCheckBoxState; a tap cascades through setChildrenChecked.
     */
    private void onCheckAllChanged(CompoundButton buttonView, boolean isChecked) {
        if (!checkListenerEnabled) {
            return;
        }
        if (isChecked) {
            selectAll();
        } else {
            deselectAll();
        }
    }


    /**
     * Filters branchList by checked flag on this level only; true gives the checked
     * sub-departments.
     */
    public List<BranchOrganization> getSelectedList(boolean selected) {
        List<BranchOrganization> result = new ArrayList<>();
        if (CommonUtils.isListEmpty(branchList)) {
            return result;
        }
        for (int i = 0; i < branchList.size(); i++) {
            BranchOrganization org = branchList.get(i);
            if (org.isChecked() == selected) {
                result.add(org);
            }
        }
        return result;
    }

    /**
     * Passes true as the first argument with the number of checked sub-departments, and does
     * nothing when the host does not implement CalculateSelectContactListener.
     */
    private void notifySelectionChanged() {
        Activity activity = this.activity;
        if (activity != null && activity instanceof CalculateSelectContactListener) {
            ((CalculateSelectContactListener) activity).onCalculateChange(true, getSelectedList(true).size());
        }
    }

}
