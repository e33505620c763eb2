/*
 * Lists the users of the selection activity's current organization in a single-select member
 * adapter, inside the department fragment. Before binding, the logged-in user's entry is marked as
 * not checkable and unchecked. Each selection change refreshes the department fragment's
 * select-all box, rewrites the organization's checkedNum from the checked users, and has the
 * activity recount every selected user.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.yunbiaoju.online.R;

import java.util.List;

import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser;
import zenmeto.cn.xiaohui.user.UserService;

public class OriginMemberSingleFragment extends Fragment {

    @BindView(R.id.rvMemberList)
    RecyclerView rvMemberList;

    private OriginChildMemberSingleAdapter memberAdapter;

    public static OriginMemberSingleFragment newInstance(){
        Bundle args = new Bundle();
        OriginMemberSingleFragment fragment = new OriginMemberSingleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout comes from a different R class than the bound view id.
        View root = inflater.inflate(zenmeto.cn.xiaohui.R.layout.fragment_origin_member,container,false);
        ButterKnife.bind(this,root);
        initRecyclerView(root.getContext());
        bindMembers();
        return root;
    }

    @Override
    public void onResume() {
        // memberAdapter is created in onCreateView, so it exists by the time the fragment resumes.
        notifyAdapter();
        super.onResume();
    }

    private void initRecyclerView(Context context) {
        rvMemberList.setLayoutManager(new LinearLayoutManager(context));
        memberAdapter = new OriginChildMemberSingleAdapter();
        rvMemberList.setAdapter(memberAdapter);
        memberAdapter.setCalculateTotalListener(this::onMemberCalculate);
    }

    private void onMemberCalculate(int checkedNum, boolean isChecked) {
        // Found through the activity's static fragment manager by the tag that openOrganization
        // uses; null when no such fragment is attached there.
        OriginDepartSingleFragment fragment = (OriginDepartSingleFragment) SelectOriginContactPeopleSingleActivity.fragmentManager.findFragmentByTag("departfragment");
        if (fragment != null) {
            fragment.updateCheckBoxState();
        }
        updateCheckedNum();
        if (getActivity()!= null && !(getActivity().isFinishing()) && !(getActivity().isDestroyed()))
        ((SelectOriginContactPeopleSingleActivity)getActivity()).caculateAllSelectedUser();
    }

    /**
     * Counts checked users directly. With three users of which one is checked, the organization's
     * checkedNum becomes 1, replacing any value the department fragment wrote.
     */
    private void updateCheckedNum() {
        List<BranchUser> users = SelectOriginContactPeopleSingleActivity.currentOrganization.getChildUser();
        int userCheckedNum = 0;
        if (users!= null && users.size() > 0) {
            for (BranchUser user : users) {
                if (user.isChecked()){
                    userCheckedNum++;
                }
            }
        }
        SelectOriginContactPeopleSingleActivity.currentOrganization.setCheckedNum(userCheckedNum);
    }

    // 当前登录用户不可选
    private void bindMembers() {
        List<BranchUser> users = SelectOriginContactPeopleSingleActivity.currentOrganization.getChildUser();
        for (BranchUser user : users) {
            // Compares IM user names, so each user's name must be non-null and a current user must
            // be logged in.
            if (user.getImUserName().equals(UserService.getInstance().getCurrentUser().getImUser())){
                user.setNotAbleCheck(true);
                user.setChecked(false);
            }
        }
        memberAdapter.setList(users);
        memberAdapter.notifyDataSetChanged();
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

    /**
     * Called from onResume and from the department fragment's refreshData; onCreateView must have
     * run first.
     */
    public void notifyAdapter(){
        memberAdapter.notifyDataSetChanged();
    }
}
