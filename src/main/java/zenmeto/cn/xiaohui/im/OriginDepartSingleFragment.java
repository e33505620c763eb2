/*
 * Shows one level of the organization tree held in the selection activity's static
 * currentOrganization. The level's full path is shown with the text before the organization's own
 * name highlighted, along with a list of sub-departments, a nested member fragment when the level
 * has users, and a select-all radio button. Tapping a department points currentOrganization at it
 * and replaces this fragment with a new one. Checked counts live in the BranchOrganization
 * objects, and member and department callbacks recompute this level's count, sync the select-all
 * box and ask the activity to recount every selected user.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchOrganization;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser;

public class OriginDepartSingleFragment extends Fragment {

    /**
     * Text color for the path prefix drawn by highlightMatch.
     */
    private static final String highlightColor = "#0FC5B7";
    private static final int defaultLevel = 0;

    @BindView(R.id.li1)
    LinearLayout li1;
    @BindView(R.id.tv_originName)
    TextView tvOriginName;
    @BindView(R.id.rv_departmentList)
    RecyclerView rvDepartmentList;
    @BindView(R.id.li_memberFragment)
    LinearLayout liMemberFragment;
    /**
     * Tag used both to add the member fragment and to find it again in refreshData.
     */
    private final String memberFragmentTag = "memberframent";
    private RadioButton selectAllBox;
    private DepartmentListSingleAdapter departmentAdapter;
    /**
     * False while the code itself sets the select-all box, so onSelectAllChanged ignores those
     * changes instead of running refreshData.
     */
    private boolean checkListenerEnabled;

    public OriginDepartSingleFragment() {
    }

    public static OriginDepartSingleFragment newInstance(){
        Bundle args = new Bundle();
        OriginDepartSingleFragment fragment = new OriginDepartSingleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_origin_department_single,container,false);
        ButterKnife.bind(this,root);
        initViews(root.getContext(),root);
        bindOriginData();
        return root;
    }

    @Override
    public void onResume() {
        // The adapter is null when currentOrganization was null at view creation, because
        // initViews returns early.
        if (departmentAdapter != null) {
            departmentAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    public void updateCheckBoxState() {
        // The box is checked only when the level has members and its direct children's checked
        // counts add up to its total. For example, num 5 with children counting 2 and 3 gives 5
        // and checks the box, while num 0 always leaves it unchecked.
        checkListenerEnabled = false;
        Integer totalNum = SelectOriginContactPeopleSingleActivity.currentOrganization.getNum();
        List<BranchOrganization> children = SelectOriginContactPeopleSingleActivity.currentOrganization.getChildren();
        int checkedNum = totalCheckedNum(children);
        if (totalNum > 0 && totalNum == checkedNum) {
            selectAllBox.setChecked(true);
        } else {
            selectAllBox.setChecked(false);
        }
        checkListenerEnabled = true;
    }

    /**
     * Sums checkedNum over the direct children only; a null or empty list gives 0.
     */
    private static int totalCheckedNum(List<BranchOrganization> children) {
        int result = 0;
        if (children != null && children.size() > 0) {
            result = sumCheckedNum(children,result);
        }
        return result;
    }

    /**
     * Clears the checked state and counts of every descendant organization, redraws the department
     * list and the member list, then has the activity recount its selection.
     */
    private void refreshData() {
        List<BranchOrganization> children = SelectOriginContactPeopleSingleActivity.currentOrganization.getChildren();
        if (children != null && children.size() > 0){
            setChildrenChecked(children,false);
        }
        departmentAdapter.notifyDataSetChanged();

        OriginMemberSingleFragment rightFragment =
                (OriginMemberSingleFragment) getChildFragmentManager().findFragmentByTag(memberFragmentTag);
        if (rightFragment != null) {
            rightFragment.notifyAdapter();
        }
        // The activity is called only while attached and alive, since getActivity returns null
        // after detach.
        if (getActivity() != null && !(getActivity().isFinishing()) && !(getActivity().isDestroyed()))
        ((SelectOriginContactPeopleSingleActivity)getActivity()).caculateAllSelectedUser();
    }

    /**
     * Recurses through the whole subtree: a checked node's checkedNum becomes its full num, and an
     * unchecked node's becomes 0.
     */
    private void setChildrenChecked(List<BranchOrganization> children, boolean checked) {
        for (BranchOrganization child : children) {
            child.setChecked(checked);
            if (child.isChecked()) {
                child.setCheckedNum(child.getNum());
            } else {
                child.setCheckedNum(0);
            }
            List<BranchOrganization> grandChildren = child.getChildren();
            if (grandChildren != null && grandChildren.size() > 0) {
                setChildrenChecked(grandChildren,checked);
            }
        }
    }

    /**
     * Adds each child's own checkedNum to count without descending further, so deeper selections
     * count only once they have been rolled up into each child.
     */
    private static int sumCheckedNum(List<BranchOrganization> children, int count){
        if (children == null || children.size() == 0) return count;
        for (BranchOrganization child : children) {
            int checkedNum = child.getCheckedNum();
            count += checkedNum;
        }
        return count;
    }

    /**
     * Order matters here. The list is bound first, then the select-all box is synced with its
     * listener disabled, then this level's checkedNum is recomputed, and last allowEmptySelect
     * mirrors the box state.
     */
    private void bindOriginData() {
        if (SelectOriginContactPeopleSingleActivity.currentOrganization == null) return;
        List<BranchOrganization> departments = SelectOriginContactPeopleSingleActivity.currentOrganization.getChildBranch();
        tvOriginName.setText(SelectOriginContactPeopleSingleActivity.currentOrganization.getFullpath());
        highlightMatch(tvOriginName.getText(), tvOriginName,
                SelectOriginContactPeopleSingleActivity.currentOrganization.getName());
        departmentAdapter.setList(departments);
        departmentAdapter.notifyDataSetChanged();
        updateCheckBoxState();
        updateCheckedNum();
        SelectOriginContactPeopleSingleActivity.allowEmptySelect = selectAllBox.isChecked();
    }

    // 高亮关键字之前的文本
    private void highlightMatch(CharSequence sequence, TextView textView,String matchKey) {
        // Colors everything from the start of the text up to each occurrence of matchKey. With
        // text "Head/Sales" and key "Sales" the match starts at 5, so "Head/" is colored. The key
        // is quoted, so regex characters in a name match literally.
        if (matchKey == null) return;
        Pattern pattern = Pattern.compile(Pattern.quote(matchKey));
        Matcher matcher = pattern.matcher(sequence);
        SpannableStringBuilder builder = new SpannableStringBuilder(sequence);
        while (matcher.find()) {//直到查找不到追加的内容，跳出循环
            int start = matcher.start();
            builder.setSpan(new ForegroundColorSpan(CommonUtils.parseColor(highlightColor)),0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(builder);
    }


    /**
     * Overwrites this level's checkedNum with the sum of its direct children's counts, or 0 when
     * it has none.
     */
    private void updateCheckedNum() {
        List<BranchOrganization> children = SelectOriginContactPeopleSingleActivity.currentOrganization.getChildren();

        int departCheckedNum = 0;
        if (children != null && children.size() > 0) {
            departCheckedNum = sumCheckedNum(children,0);
        }
        SelectOriginContactPeopleSingleActivity.currentOrganization.setCheckedNum(departCheckedNum);
    }

    private void initViews(Context context, View parent) {
        if (SelectOriginContactPeopleSingleActivity.currentOrganization == null) return;
        li1.setVisibility(SelectOriginContactPeopleSingleActivity.showNoLimit ? View.VISIBLE : View.GONE);
        List<BranchUser> childUser = SelectOriginContactPeopleSingleActivity.currentOrganization.getChildUser();
        List<BranchOrganization> childBranch = SelectOriginContactPeopleSingleActivity.currentOrganization.getChildBranch();
        // Looked up by hand rather than bound, using another resource package's id.
        selectAllBox = parent.findViewById(com.yunbiaoju.online.R.id.cb_allSelect);
        // The member fragment is added only when this level has users; otherwise refreshData finds
        // no fragment under the tag.
        if (childUser != null && childUser.size() > 0){
            liMemberFragment.setVisibility(View.VISIBLE);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.li_memberFragment,new OriginMemberSingleFragment(), memberFragmentTag)
                    .commit();
        }else {
            liMemberFragment.setVisibility(View.GONE);
        }

        if (childBranch != null && childBranch.size() > 0){
            rvDepartmentList.setVisibility(View.VISIBLE);
        }else {
            rvDepartmentList.setVisibility(View.GONE);
        }
        rvDepartmentList.setLayoutManager(new LinearLayoutManager(context));
        departmentAdapter = new DepartmentListSingleAdapter();
        rvDepartmentList.setAdapter(departmentAdapter);

        departmentAdapter.setListener(OriginDepartSingleFragment::openOrganization);
        departmentAdapter.setCalculateTotalListener(this::onCalculateTotal);
        selectAllBox.setOnCheckedChangeListener(this::onSelectAllChanged);
        // Enabled only after setup; updateCheckBoxState turns it off again while it sets the box.
        checkListenerEnabled = true;
    }

    private static void openOrganization(BranchOrganization organization) {
        // currentOrganization must be set before the new fragment's onCreateView reads it; the tag
        // departfragment is how the member fragment finds this fragment.
        SelectOriginContactPeopleSingleActivity.currentOrganization = organization;
        SelectOriginContactPeopleSingleActivity.fragmentManager.beginTransaction()
                .replace(R.id.li_fragment,OriginDepartSingleFragment.newInstance(), "departfragment")
                .commit();
    }

    /**
     * Ignores both arguments and recomputes everything from the shared organization data.
     */
    private void onCalculateTotal(int checkedNum, boolean isChecked) {
        updateCheckBoxState();
        updateCheckedNum();
        if (getActivity() != null && !(getActivity().isFinishing()) && !(getActivity().isDestroyed()))
        ((SelectOriginContactPeopleSingleActivity)getActivity()).caculateAllSelectedUser();
    }

    /**
     * refreshData clears every descendant whichever way the box was switched, and afterwards an
     * empty selection is allowed.
     */
    private void onSelectAllChanged(CompoundButton cb, boolean checked) {
        if (!checkListenerEnabled) return;
        refreshData();
        SelectOriginContactPeopleSingleActivity.allowEmptySelect = true;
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
    }
}
