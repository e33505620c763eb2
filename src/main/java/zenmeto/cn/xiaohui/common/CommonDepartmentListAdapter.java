/*
 * Lists departments as rows that show a name, a count of checked people over the total, and a
 * checkbox that selects the whole subtree. Each bind first recounts checked users through
 * updateCheckedNum, which walks the department's children down to BranchUser leaves. It then
 * derives the department's own checked flag from that count. Ticking the checkbox pushes the new
 * state down the tree with checkChildren, rebinds the row so the counts refresh, and reports the
 * department's total through CaculateTotalListener. Tapping the row hands the department to
 * OnItemClickListener.
 */
package zenmeto.cn.xiaohui.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchOrganization;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser;

public class CommonDepartmentListAdapter extends RecyclerAdapterSafe<CommonDepartmentListAdapter.ViewHolder> {
    /**
     * Held by reference from setList; the adapter writes checked flags and counts back into these
     * objects.
     */
    private List<BranchOrganization> departments;
    private OnItemClickListener itemClickListener;
    private CaculateTotalListener caculateTotalListener;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_department_list, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolderSafe(@NonNull ViewHolder holder, int position) {
        BranchOrganization department = departments.get(position);
        holder.tvDepartname.setText(department.getName());

        int totalNum = department.getNum();
        // Recount before reading getCheckedNum, because clicks elsewhere may have changed the
        // children's flags.
        updateCheckedNum(department);
        int selectNum = department.getCheckedNum();
        Context context = holder.itemView.getContext();
        // A negative count is shown as 0.
        holder.tvSelectNum.setText(context.getString(R.string.selectnum_departlist, selectNum < 0 ? 0 : selectNum, totalNum));
        if(totalNum > 0){
            // A department counts as checked when every user except the non-checkable ones is
            // ticked. Example: num 10 with 2 non-checkable users and 8 checked gives 10 == 8 + 2,
            // so the flag is true; with 7 checked it is false. When num is 0, the stored flag is
            // left as it is.
            department.setChecked(totalNum == selectNum + department.getNotAbleCheckNum());
            holder.cbIsSelected.setEnabled(!department.isNotAbleCheck());
        }
        holder.cbIsSelected.setChecked(department.isChecked());

        holder.cbIsSelected.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                // The toggle reads the model's flag, not the checkbox, because the click has
                // already flipped the checkbox.
                if(department.isChecked()){
                    //已经选中，变成未选中
                    checkChildren(department, false);

                    department.setChecked(false);
                    holder.cbIsSelected.setChecked(false);
                }else{
                    checkChildren(department, true);

                    department.setChecked(true);
                    holder.cbIsSelected.setChecked(true);
                }
                // Rebinding runs updateCheckedNum and rebuilds the count text for this row.
                notifyItemChanged(position);
                if(caculateTotalListener != null){
                    // Reports the department's full num, including users who can't be checked,
                    // together with the new checked state.
                    caculateTotalListener.caculateTotal(department.getNum(), department.isChecked());
                }
            }
        });

        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                if(itemClickListener != null){
                    itemClickListener.itemClick(department);
                }
            }
        });
    }

    /**
     * Sets each organisation's checkedNum to its number of checked BranchUser leaves, recursing
     * into sub-departments first. Example: two checked users plus a sub-department holding three
     * checked users gives 5. Null or empty children give 0.
     */
    private void updateCheckedNum(BranchOrganization department){
        int checked = 0;
        List<BranchOrganization> children = department.getChildren();
        if(children != null && children.size() > 0){
            for(BranchOrganization subBranch : children){
                // Users are leaves and count one each; any other node is a sub-department whose
                // recounted total is added.
                if(subBranch instanceof BranchUser){
                    if(subBranch.isChecked()){
                        ++ checked;
                    }
                }else{
                    updateCheckedNum(subBranch);
                    checked += subBranch.getCheckedNum();
                }
            }
        }
        department.setCheckedNum(checked);
    }

    /**
     * Sets a node and its whole subtree to the given state. Each node's checkedNum becomes its
     * full num when checked and 0 otherwise.
     */
    private void checkChildren(BranchOrganization user, boolean checked){
        user.setChecked(checked);
        if(checked){
            user.setCheckedNum(user.getNum());
        }else{
            user.setCheckedNum(0);
        }
        List<BranchOrganization> children = user.getChildren();
        if(children != null && children.size() > 0){
            for(BranchOrganization subUser : children){
                // A child flagged as not checkable keeps its flag at this step; its count below
                // follows whatever flag it has.
                if(!subUser.isNotAbleCheck()){
                    subUser.setChecked(checked);
                }
                if(subUser.isChecked()){
                    subUser.setCheckedNum(subUser.getNum());
                }else{
                    subUser.setCheckedNum(0);
                }
                // Recurse only into children that have children of their own; leaves were fully
                // set just above.
                if(subUser.getChildren() != null && subUser.getChildren().size()>0){
                    checkChildren(subUser, checked);
                }
            }
        }
    }

    public void setList(List<BranchOrganization> users) {
        this.departments = users;
    }

    public void setListener(OnItemClickListener l) {
        this.itemClickListener = l;
    }

    public void setCaculateTotalListener(CaculateTotalListener caculateTotalListener) {
        this.caculateTotalListener = caculateTotalListener;
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as empty.
        return departments == null ? 0 : departments.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(com.yunbiaoju.online.R.id.tvDepartment)
        TextView tvDepartname;
        @BindView(com.yunbiaoju.online.R.id.cbCheck)
        CheckBox cbIsSelected;
        @BindView(com.yunbiaoju.online.R.id.tvTotalCount)
        TextView tvSelectNum;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnItemClickListener {
        void itemClick(BranchOrganization department);
    }

    public interface CaculateTotalListener {
        /**
         * num is how many people changed and flag is the new checked state.
         */
        void caculateTotal(int num, boolean flag);
    }
}
